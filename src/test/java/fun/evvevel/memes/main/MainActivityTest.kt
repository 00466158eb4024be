/*
 * Tests how MainActivity chooses the page it opens. Push payloads map to paths, Branch deep-link
 * data adds the session and source, a first start reads the session from a stored file or falls
 * back to the user, and saved Play purchases are verified once the store connects. browser()
 * installs a browser package with a bound custom tabs service, so pages open in a custom tab. With
 * no browser, or an older one, the install page opens in WebViewActivity instead. opened() drains
 * the started activities and reports the last one's URL.
 */
package `fun`.evvevel.memes.main

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import host.StartApp
import app.billing.resetShared
import app.billing.startServer
import app.billing.waitUntil
import app.di.NetworkComponent
import `fun`.evvevel.memes.model.AppPrefs
import `fun`.evvevel.memes.model.PurchaseItem
import `fun`.evvevel.memes.model.User
import `fun`.evvevel.memes.network.AddPaymentResponse
import io.branch.referral.BranchError
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.BackendServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pm = shadowOf(app.packageManager)
    /**
     * This query ends every expected page URL, after any of the page's own parameters.
     */
    private val q = "appid=fun.evvevel.memes&ageRating=12&v=1.0.1&name=Memes&installer=installation_from_the_site&"
    private var server: BackendServer? = null

    @Before fun reset() {
        // There is no server here for resetShared to stop. User.clear empties the session that
        // some tests set.
        resetShared(null); User.clear()
    }

    /**
     * Only the savedPurchases test sets server. backend.url is cleared so its address does not
     * reach later tests.
     */
    @After fun stop() { server?.stop(); System.clearProperty("backend.url") }

    private fun install(pkg: String, version: String) =
        pm.installPackage(PackageInfo().apply { packageName = pkg; versionName = version })

    private fun browser() {
        install("com.android.chrome", "96.0.4664.45")
        val action = Intent("android.support.customtabs.action.CustomTabsService").setPackage("com.android.chrome")
        // The app's own ChromeTabsService binder answers the custom tabs action for the installed
        // browser package, so the custom tab connection succeeds.
        val binder = Robolectric.setupService(StartApp.ChromeTabsService::class.java).onBind(action)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(action, ComponentName("com.android.chrome", "Tabs"), binder)
    }

    private fun start(payload: String? = null): MainActivity {
        val intent = Intent(app, MainActivity::class.java)
        if (payload != null) intent.putExtra("payload", payload)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** The url of the last page opened: a custom tab's data or WebViewActivity's url extra. */
    private fun opened(): String? {
        var last: Intent? = null
        // Pops every started activity and keeps only the last one.
        while (true) last = shadowOf(app).nextStartedActivity ?: break
        // A custom tab carries its URL as intent data, while WebViewActivity gets it as the url
        // extra.
        return last?.data?.toString() ?: last?.getStringExtra("url")
    }

    @Test
    fun pushOpensPostInCustomTabAndFinishesAfterPurchaseCheck() {
        browser(); install("com.android.vending", "1.0")
        User.session_id = "s1"
        val activity = start("""{"type":"newPost","postid":"42"}""")
        waitUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // The push for post 42 opens p/42 with the user's session s1 in front of q.
        assertEquals("https://memes.example/en/p/42?sid=s1&$q", opened())
    }

    @Test
    fun eachPayloadTypeOpensItsPageOrTheDefaultOne() {
        browser()
        // With firstStart off and no session set, the URLs carry no sid.
        AppPrefs.firstStart = false
        // A blank postid or a privateMsg without uid falls back to the bare p path. An unknown
        // type that has a postid still opens p/id, while goLive and privateOffer use the id alone
        // as the path.
        mapOf("""{"type":"newComment","postid":"9"}""" to "p/9", """{"type":"privateMsg","uid":"u1"}""" to "m/u1",
            """{"type":"goLive","uid":"u2"}""" to "u2", """{"type":"privateOffer","modelUid":"m7"}""" to "m7",
            """{"type":"other","postid":"5"}""" to "p/5", """{"type":"newPost","postid":" "}""" to "p",
            """{"type":"privateMsg"}""" to "p").forEach { (payload, path) ->
            val activity = start(payload)
            waitUntil { activity.isFinishing }
            assertTrue(payload, activity.isFinishing)
            assertEquals(payload, "https://memes.example/en/$path?$q", opened())
        }
    }

    @Test
    fun oldOrNoBrowserOpensInstallPageInWebView() {
        // null installs no browser at all, while the older version is installed and still gets the
        // install page.
        for (version in listOf(null, "71.0.3578.99")) {
            if (version != null) install("com.android.chrome", version)
            start("""{"type":"newPost","postid":"42"}""")
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("https://memes.example/install-chrome-en", opened())
        }
    }

    @Test
    fun branchCallbackBuildsUrlAndErrorOpensDefaultPage() {
        browser()
        AppPrefs.firstStart = false
        val activity = start()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://memes.example/en/p?$q", opened())
        // deepLinkCallback is private, so reflection invokes it as Branch would, with a session, a
        // source and a uid.
        val field = MainActivity::class.java.getDeclaredField("deepLinkCallback").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field.get(activity) as (JSONObject?, BranchError?) -> Unit)(JSONObject().put("session_id", "s9").put("from", "mail").put("uid", "u5"), null)
        shadowOf(Looper.getMainLooper()).idle()
        // uid becomes the path, session_id and from become parameters, and the session is also
        // stored as paySid.
        assertEquals("https://memes.example/en/u5?sid=s9&from=mail&$q", opened())
        assertEquals("s9", AppPrefs.paySid)
    }

    @Test
    fun firstStartTakesSessionFromAppSolElseUser() {
        browser()
        // The file sits beside the app's files directory, under a folder named after the package.
        val sol = File(app.filesDir.parent + "/fun.evvevel.memes/Local Store/#SharedObjects/fun.evvevel.memes.swf/app.sol")
        sol.parentFile!!.mkdirs()
        sol.writeText("xx session_id\u0000\u0006abc\u0001yy")
        User.session_id = "u9"
        // The first pass takes abc from the file and deletes it. The second pass finds no file and
        // falls back to User.session_id, u9. Both passes clear firstStart and store the sid as
        // paySid.
        for (sid in listOf("abc", "u9")) {
            AppPrefs.firstStart = true
            start()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("https://memes.example/en/p?sid=$sid&$q", opened())
            assertFalse(sol.exists())
            assertFalse(AppPrefs.firstStart)
            assertEquals(sid, AppPrefs.paySid)
        }
    }

    @Test
    fun savedPurchasesAreVerifiedWhenStoreConnects() {
        val backend = startServer().also { server = it }
        install("com.android.vending", "1.0")
        // The app's own network service, taken from the dependency graph, creates an order that
        // the backend knows.
        val api = (MyApp.graph as NetworkComponent).networkServiceProvider.get()
        val order = (api.addPayment("coins_100", "s1").blockingFirst() as AddPaymentResponse).result.toString()
        AppPrefs.savedPurchases = mutableListOf(PurchaseItem("coins_100", """{"productId":"coins_100"}""", "sig", order))
        User.session_id = "s1"
        start()
        waitUntil { AppPrefs.savedPurchases.isEmpty() }
        assertTrue(AppPrefs.savedPurchases.isEmpty())
        // The request list is the failure message, so a mismatch shows what was actually sent.
        assertTrue(backend.requests().toString(), backend.requests().any { it.startsWith("POST /payments/verify_play_in_app") && "oid=$order" in it && "sid=s1" in it })
    }
}
