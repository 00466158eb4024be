/*
 * Checks that the application class and its network graph are in place, and that opening a push
 * notification starts MainActivity. The notification's a object is passed as the payload extra,
 * and a notification without one carries no payload. openPush hands OneSignal a notification open
 * and returns the activity it started. The payload-carrying intent is then run through
 * MainActivity to see which page it opens.
 */
package `fun`.evvevel.memes

import android.content.Intent
import app.di.NetworkComponent
import com.onesignal.OneSignal
import `fun`.evvevel.memes.main.MainActivity
import `fun`.evvevel.memes.main.MyApp
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun openPush(id: String, data: String): Intent {
        // The custom JSON holds the notification id under i. When data is non-empty, it also
        // carries data's fields appended verbatim.
        val custom = JSONObject("""{"i":"$id"$data}""").toString()
        OneSignal.handleNotificationOpen(app, JSONArray().put(JSONObject().put("alert", "Hi").put("title", "T").put("custom", custom)), false, id)
        ShadowLooper.idleMainLooper()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun pushOpenStartsMainActivityWithPayload() {
        assertTrue(app is MyApp)
        assertTrue(MyApp.graph is NetworkComponent)
        val intent = openPush("notif-1", ""","a":{"type":"newPost","postid":"7"}""")
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("7", JSONObject(intent.getStringExtra("payload")!!).getString("postid"))
        val plain = openPush("notif-2", "")
        assertEquals(MainActivity::class.java.name, plain.component!!.className)
        assertFalse(plain.hasExtra("payload"))
        // the started intent creates MainActivity as declared in the manifest, which opens the post
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        // No browser package is installed in this test, so the post opens the install page through
        // a url extra instead of a custom tab.
        assertEquals("https://memes.example/install-chrome-en", shadowOf(activity).nextStartedActivity.getStringExtra("url"))
    }
}
