/*
 * When the Custom Tabs service binds, warms up the browser and opens the URL as a trusted web
 * activity in a new session, then asks MainActivity to finish. It shares state with the activity:
 * session holds the client until disconnect, and finishRequested with installChecked decides when
 * finish happens.
 */
package app.ui

import android.content.ComponentName
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.core.content.ContextCompat

import `fun`.evvevel.memes.main.MainActivity

class CustomTabsConnection(val activity: MainActivity, val url: String) : CustomTabsServiceConnection() {
    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        activity.session = client
        activity.session?.warmup(0L)
        val callback = CustomTabsCallback()
        // If no session can be made, nothing is launched and finishRequested stays unchanged.
        val session = activity.session?.newSession(callback) ?: return
        val intent = CustomTabsIntent.Builder(session).build().intent
        intent.data = Uri.parse(url)
        intent.putExtra("android.support.customtabs.extra.LAUNCH_AS_TRUSTED_WEB_ACTIVITY", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        ContextCompat.startActivity(activity, intent, null)
        activity.finishRequested = true
        // The activity finishes here only when installChecked is already true. Otherwise only
        // finishRequested is set.
        if (activity.installChecked) {
            activity.finish()
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName) {
        activity.session = null
    }

    class CustomTabsCallback : androidx.browser.customtabs.CustomTabsCallback()
}
