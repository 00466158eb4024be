/*
 * Tests WebViewActivity. It loads the url extra with mixed content never allowed. Its
 * WebViewClient handles an intent: link by loading the fallback URL when no app takes the scheme,
 * and by starting that app once one is registered. The back key steps through history before it
 * finishes the activity.
 */
package `fun`.evvevel.memes.main

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.KeyEvent
import android.webkit.WebSettings
import android.webkit.WebView
import `fun`.evvevel.memes.R
import `fun`.evvevel.memes.ui.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    @Test
    fun loadsUrlOpensIntentLinksAndGoesBackThroughHistory() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, WebViewActivity::class.java).putExtra("url", "https://memes.example/x")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val web = shadowOf(activity.findViewById<WebView>(R.id.webView))
        assertEquals("https://memes.example/x", web.lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.findViewById<WebView>(R.id.webView).settings.mixedContentMode)

        // An intent URI with scheme memesx and a URL-encoded browser_fallback_url.
        val link = "intent://open/1#Intent;scheme=memesx;S.browser_fallback_url=https%3A%2F%2Ffb.example%2F;end"
        val view = activity.findViewById<WebView>(R.id.webView)
        // No activity handles memesx yet, so the client loads the decoded fallback URL. It returns
        // true so the WebView does not load the link itself.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(view, link))
        assertEquals("https://fb.example/", web.lastLoadedUrl)
        val handler = ComponentName("com.other.app", "com.other.app.Main")
        // Registering a browsable VIEW activity for memesx makes the same link start that
        // activity. Its data is rebuilt from the scheme, host and path.
        shadowOf(app.packageManager).addActivityIfNotPresent(handler)
        shadowOf(app.packageManager).addIntentFilterForActivity(handler, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("memesx")
        })
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(view, link))
        assertEquals("memesx://open/1", shadowOf(app).nextStartedActivity.data.toString())

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        web.setCanGoBack(true)
        // While history exists, back is consumed and calls goBack once without finishing the
        // activity. Without history, back finishes it.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals(1, web.goBackInvocations)
        assertFalse(activity.isFinishing)
        web.setCanGoBack(false)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(activity.isFinishing)
    }
}
