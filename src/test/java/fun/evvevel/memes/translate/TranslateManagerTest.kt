/*
 * Tests TranslateManager. It covers loading a language from the locale server, saving it and
 * refreshing views, expanding %key% placeholders, keeping the current strings when a load fails,
 * right-to-left detection, and restoring a saved set on first use. Every test starts a local
 * BackendServer and points both URL properties at it before anything loads. tearDown stops the
 * server through resetShared and puts back the default locale. events() collects
 * LocaleChangedEvents from the RxBus.
 */
package `fun`.evvevel.memes.translate

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.billing.payLink
import app.billing.resetShared
import app.billing.waitUntil
import app.screen.LocaleChangedEvent
import event.rx.bus.RxBus
import io.reactivex.disposables.CompositeDisposable
import `fun`.evvevel.memes.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.BackendServer
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TranslateManagerTest {
    private val server = BackendServer.start(0)
    /**
     * Captured so tearDown can undo the Locale.setDefault calls in the RTL test.
     */
    private val locale = Locale.getDefault()
    /**
     * Read on each use rather than stored when the test is constructed.
     */
    private val tm get() = TranslateManager.instance

    // The translations and Kotpref's preferences object outlive a test: empty both.
    private fun forget() = tm.run { applyTranslations(JSONObject()); clear() }

    @Before
    fun setUp() {
        System.setProperty("locales.url", server.baseUrl())
        System.setProperty("backend.url", server.baseUrl())
    }

    @After
    fun tearDown() {
        resetShared(server)
        Locale.setDefault(locale)
    }

    /**
     * Registering under this test as the key lets resetShared's unregister loop dispose the
     * subscription.
     */
    private fun events() = mutableListOf<Any>().also { l -> RxBus.subscriptions[this] = CompositeDisposable(
        RxBus.bus.ofType(LocaleChangedEvent::class.java).subscribe { l.add(it) }) }

    private fun openPay(lng: String): View {
        val pay = payLink("session_id=s1&coins=5&msg=not_enough_coins&lng=$lng").setup().get()
        // Waits only until the fragment has a view. The store's packs are not awaited.
        waitUntil { pay.supportFragmentManager.fragments.isNotEmpty() && pay.coinsStoreFragment.view != null }
        return pay.coinsStoreFragment.view!!
    }

    @Test
    fun payLinkLoadsLanguageSavesItAndRefreshesViews() {
        val root = openPay("ru")
        val buy = root.findViewById<TextView>(R.id.txtByCoins)
        // The ru strings arrive asynchronously, and the button text changes when they land. The
        // fetch carries a rand parameter.
        waitUntil { buy.text == "Купить монеты" }
        assertTrue(server.requests().any { it.startsWith("GET /prod/output/bases/fm/ru.json?rand=") })
        assertEquals("Купить монеты", JSONObject(tm.getSavedTranslations()).getString("buy_coins"))
        // A later load reaches the presenters as a ScreenEvent; String-tagged TextViews follow.
        val tagged = TextView(root.context).apply { tag = "title" }
        (root as ViewGroup).addView(tagged)
        // The second load reaches both the store's button and the title-tagged view added above.
        Thread { tm.loadLanguage("en") }.start() // off the main thread, as the app does
        waitUntil { buy.text == "Buy coins" }
        // title expands to %greeting%! and then greeting expands in turn, giving the welcome text
        // followed by !.
        assertEquals("Welcome to Memes!", tagged.text)
    }

    @Test
    fun placeholdersExpandAndUnknownKeysStay() {
        tm.loadLanguage("en")
        assertEquals("Buy coins", tm.translate("buy_coins"))
        // appid is not among the loaded strings (getTranslationOrKey returns the key), yet it
        // translates to Memes.
        assertEquals("Memes", tm.translate("appid"))
        assertEquals("Welcome to Memes", tm.translate("greeting"))
        assertEquals("Welcome to Memes!", tm.translate("title"))
        // Unknown keys, whether bare or inside %…%, come back unchanged.
        assertEquals("nope", tm.translate("nope"))
        assertEquals("a nope b", tm.translate("a %nope% b"))
        // getTranslationOrKey returns the raw string without expanding placeholders.
        assertEquals("%greeting%!", tm.getTranslationOrKey("title"))
        assertEquals("appid", tm.getTranslationOrKey("appid"))
    }

    @Test
    fun failedLoadKeepsTranslationsAndStillNotifies() {
        forget()
        tm.loadLanguage("en")
        shadowOf(Looper.getMainLooper()).idle()
        val events = events()
        tm.loadLanguage("xx")
        shadowOf(Looper.getMainLooper()).idle()
        // The failed xx load leaves both the loaded and the saved en strings in place.
        assertEquals(2, events.size) // the saved strings at once, then after the failed load
        assertEquals("Buy coins", tm.translate("buy_coins"))
        assertEquals("Buy coins", JSONObject(tm.getSavedTranslations()).getString("buy_coins"))
    }

    @Test
    fun rtlLanguagesLayOutRightToLeft() {
        Locale.setDefault(Locale("en"))
        assertFalse(tm.isRtl())
        Locale.setDefault(Locale("ar"))
        // isRtl follows the default locale, and an ar pay link lays its store out right to left.
        assertTrue(tm.isRtl())
        val root = openPay("ar")
        assertEquals(View.LAYOUT_DIRECTION_RTL, root.rawLayoutDirection)
    }

    // A sandbox of its own (its config differs): TranslateManager's companion init runs afresh.
    @Test
    @Config(instrumentedPackages = ["translate.restore"])
    fun savedSetIsRestoredOnFirstUse() {
        // Writes a saved set straight into the TranslateManager preferences before anything
        // touches the manager.
        RuntimeEnvironment.getApplication().getSharedPreferences("TranslateManager", Context.MODE_PRIVATE)
            .edit().putString("saved", """{"buy_coins":"Saved","title":"%greeting%!","greeting":"Hi"}""").commit()
        val events = events()
        assertEquals("Saved", tm.translate("buy_coins"))
        // The first translate call restores the saved set and expands placeholders inside it:
        // %greeting%! becomes Hi!.
        assertEquals("Hi!", tm.translate("title"))
        shadowOf(Looper.getMainLooper()).idle()
        // The restore posts one LocaleChangedEvent, and it is delivered once the main looper runs.
        assertEquals(1, events.size)
    }
}
