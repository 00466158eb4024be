/*
 * Robolectric tests of the coin store opened from PayActivity's pay link, together with helpers
 * that the other billing, panel, main-activity and translation tests import. payLink resolves a
 * pay intent through the manifest and returns an unstarted controller. openStore drives that
 * controller to a shown store with five pack rows. waitUntil advances the main looper in step with
 * real time until a condition holds. startServer points the backend and locale URLs at a local
 * BackendServer, and resetShared stops that server and empties the process-wide state that would
 * otherwise carry from one test into the next.
 */
package app.billing

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.billing.flow.CoinsStoreFragment.CoinPack
import app.billing.flow.CoinsStorePresenter
import app.billing.flow.PurchaseCallback
import app.billing.flow.PurchaseListener
import app.billing.purchase.SkuDetailsHandler
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingTestHooks
import com.android.billingclient.api.SkuDetails
import com.huawei.hms.iap.IapTestHooks
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import event.rx.bus.RxBus
import `fun`.evvevel.memes.R
import `fun`.evvevel.memes.main.PayActivity
import `fun`.evvevel.memes.model.AppPrefs
import `fun`.evvevel.memes.network.AddPaymentResponse
import `fun`.evvevel.memes.translate.TranslateManager
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import retrofit2.Response
import standin.BackendServer
import java.net.SocketTimeoutException
import java.time.Duration

/** A PayActivity link, resolved through the manifest as the system does; the Play Store installed or not. */
internal fun payLink(query: String, playStore: Boolean = true): ActivityController<PayActivity> {
    val app = RuntimeEnvironment.getApplication()
    // Installing this package is what makes Play billing available. HuaweiIapTest passes false and
    // then finds no billing client.
    if (playStore) shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("evvevelmemes://pay?$query"))
    val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
    assertEquals(PayActivity::class.java.name, info.name)
    // setClassName fixes the resolved component on the intent, so the activity receives the same
    // intent the system would deliver.
    return Robolectric.buildActivity(PayActivity::class.java, intent.setClassName(info.packageName, info.name))
}

/**
 * Opens the store and waits for its packs. The main looper is held until the language has loaded
 * (as a device's network answers within handleIntent's 300 ms): the banner is filled only once.
 */
internal fun openStore(query: String) = payLink(query).setup().get().also { a ->
    repeat(1000) { if (TranslateManager.instance.getTranslationOrKey("buy_coins") == "buy_coins") Thread.sleep(10) }
    // The poll above waits at most 1000 × 10 ms = 10 s without touching the main looper. It treats
    // buy_coins still coming back as its own key as "language not loaded yet". Only then does this
    // line wait for the five pack rows.
    waitUntil { a.packRows()?.childCount == 5 }
}

/**
 * Runs the main looper no faster than real time (the app's delays race its network threads) until
 * [done]; [frames] draws that activity's window each step, as a display would (panel animations).
 */
internal fun waitUntil(frames: Activity? = null, done: () -> Boolean) {
    // The deadline is 10 s. check throws IllegalStateException("timed out"), so a condition that
    // never holds fails the test instead of hanging it.
    val end = System.currentTimeMillis() + 10_000
    // This offscreen 1000×1000 canvas is only a drawing target. Its pixels are never read.
    val screen = Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888))
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Sleeping 10 ms and then advancing the looper by the same 10 ms keeps virtual time from
        // running ahead of wall time. Without this, posted delays could fire before a background
        // network thread had a chance to answer.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        // The draw pass runs only when frames is given and has a decor view.
        frames?.window?.decorView?.draw(screen)
    }
}

/**
 * Port 0 lets the server take a free port, and the app reads its base URLs from these properties.
 * resetShared(null) clears leftovers from earlier tests without stopping any server.
 */
internal fun startServer(): BackendServer = BackendServer.start(0).also {
    System.setProperty("backend.url", it.baseUrl())
    System.setProperty("locales.url", it.baseUrl())
    resetShared(null)
}

/** Kotlin objects and statics outlive a test: the bus, the loaded language, the stores' accounts, the prefs. */
internal fun resetShared(server: BackendServer?) {
    server?.stop()
    // The keys are copied with toList before each one is unregistered, so the loop never iterates
    // the live map while unregister works on it.
    RxBus.subscriptions.keys.toList().forEach(RxBus::unregister)
    IapTestHooks.reset()
    // An empty JSONObject replaces the loaded strings, then clear() empties the stored ones.
    // TranslateManagerTest's forget does the same pair.
    TranslateManager.instance.applyTranslations(JSONObject())
    TranslateManager.instance.clear()
    BillingTestHooks.reset()
    AppPrefs.clear()
}

/**
 * Any exception thrown while reaching the fragment becomes null, as does a fragment that has no
 * view yet. This lets waitUntil conditions poll the helper from the activity's first moments.
 */
internal fun PayActivity.packRows(): LinearLayout? =
    runCatching { coinsStoreFragment.view?.findViewById<LinearLayout>(R.id.containerCoins) }.getOrNull()

/** A view of the coin store that records what it is told to show. */
internal class Recorder : PurchaseListener {
    // Each callback appends one tagged entry, so a test can assert both the order and the content
    // of what the presenter reported. The loading, update and product callbacks record nothing.
    val shown = mutableListOf<String>()
    override fun showMessage(message: String?) { shown += "message $message" }
    override fun showError(message: String?) { shown += "error $message" }
    override fun onRetry() { shown += "retry" }
    override fun showEmpty() { shown += "empty" }
    override fun showLoading() {}
    override fun hideLoading() {}
    override fun updateView() {}
    override fun onProductsLoaded(products: List<CoinPack>) {}
}

@RunWith(RobolectricTestRunner::class)
class CoinStoreTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own server. tearDown stops
     * it.
     */
    private val server = startServer()

    @After
    fun tearDown() = resetShared(server)

    @Test
    fun payLinkShowsBannerAndPacks() {
        val noSession = payLink("coins=150").setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Without session_id the activity finishes by itself within the 300 ms the looper was
        // advanced.
        assertTrue(noSession.isFinishing)

        // Play billing connects before the panel's view exists (handleIntent's order)...
        val activity = openStore("session_id=s1&coins=150&msg=not_enough_coins&lng=en")
        // In this ordering shouldLoadCoins is expected to be false. The late case below instead
        // waits for it to become true before it starts the activity.
        assertFalse(activity.coinsStoreFragment.shouldLoadCoins)
        val view = activity.coinsStoreFragment.view!!
        assertEquals("You need \ua920150 coins to continue", view.findViewById<TextView>(R.id.txtTitle).text.toString())
        // An invisible TextView reads as _, so each expected string encodes visibility as well as
        // text. Only the first pack has no discount, and only the third shows Bestseller.
        fun TextView.shown() = if (visibility == View.VISIBLE) text.toString() else "_"
        val rows = activity.packRows()!!
        // Each row joins price, coins, discount and badge. For example, row two reads $3.99, 550
        // coins, -27%, and no badge.
        assertEquals(
            listOf("\$0.99 \ua920100 _ _", "\$3.99 \ua920550 -27% _", "\$7.99 \ua9201200 -33% Bestseller",
                "\$14.99 \ua9202500 -39% _", "\$34.99 \ua9206500 -46% _"),
            (0 until 5).map { i ->
                listOf(R.id.txtPrice, R.id.txtCoinsCount, R.id.txtDiscount, R.id.txtBestseller)
                    .joinToString(" ") { rows.getChildAt(i).findViewById<TextView>(it).shown() }
            })

        // ...or after it: the activity is only created when the store connects.
        val late = payLink("session_id=s2&lng=ru").create()
        // The controller is only created at this point. runCatching tolerates the fragment not
        // existing yet, and the rest of the lifecycle runs once shouldLoadCoins turns true.
        waitUntil { runCatching { late.get().coinsStoreFragment.shouldLoadCoins }.getOrDefault(false) }
        late.start().postCreate(null).resume().visible()
        waitUntil { late.get().packRows()?.childCount == 5 }
        // lng=ru makes the app fetch the ru locale file from the local server.
        assertTrue(server.requests().any { it.startsWith("GET /prod/output/bases/fm/ru.json") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the panel settles
        // recreate destroys and rebuilds the activity. The following wait checks that the rebuilt
        // store shows five rows again.
        late.recreate() // a rotation: the system re-creates the fragments with their arguments
        waitUntil { late.get().packRows()?.childCount == 5 }
    }

    @Test
    fun buyingAPackSavesAndVerifiesIt() {
        val rows = openStore("session_id=s1&lng=en").packRows()!!
        // The first row buys coins_3. The purchase is saved as soon as add_payment answers, with
        // an empty signature because this flow ends unpaid.
        rows.getChildAt(0).performClick()
        waitUntil { AppPrefs.savedPurchases.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idle() // the purchase flow ends unpaid
        // add_payment carries the product, the session and mode gp. The server's order id, ord-1,
        // is stored with the saved purchase.
        assertTrue(server.requests().contains("POST /apifa/add_payment product_id=fun.evvevel.memes.coins_3&sid=s1&mode=gp"))
        assertEquals(listOf("fun.evvevel.memes.coins_3 ord-1 "),
            AppPrefs.savedPurchases.map { "${it.productId} ${it.order_id} ${it.signature}" })

        // payNextFlow makes the next flow pay with signature sig. The third row buys coins_5, and
        // its verification empties savedPurchases.
        BillingTestHooks.payNextFlow("sig")
        rows.getChildAt(2).performClick()
        waitUntil { AppPrefs.savedPurchases.isEmpty() }
        val verify = server.requests().single { it.startsWith("POST /payments/verify_play_in_app ") }
        // The purchase JSON is URL-encoded in the body, which is why coins_5 is followed by %22,
        // an encoded quote. The tail carries the signature, order ord-2 and session.
        assertTrue(verify, verify.contains("coins_5%22") && verify.endsWith("&sig=sig&oid=ord-2&sid=s1"))
    }

    @Test
    fun purchaseErrorsAreShown() {
        // An empty session_id still opens the store, but the backend refuses add_payment.
        val activity = openStore("session_id=&lng=en")
        // The Recorder is attached to the fragment's presenter, so what the presenter reports from
        // here on is captured.
        val shown = Recorder().also { activity.coinsStoreFragment.mCoinsStorePresenter.attachView(it) }.shown
        activity.packRows()!!.getChildAt(0).performClick() // the backend refuses a blank session
        // The refusal yields two entries: the server's error text, then the generic Unknown error
        // message.
        waitUntil { shown.size == 2 }
        // With the server stopped, the next click fails at the connection and reports retry, then
        // Connection lost.
        server.stop()
        activity.packRows()!!.getChildAt(0).performClick()
        waitUntil { shown.size == 4 }
        assertEquals(listOf("error no session", "message Unknown error", "retry", "message Connection lost"), shown)
        assertTrue(AppPrefs.savedPurchases.isEmpty())
    }

    @Test
    fun networkErrorsReachTheView() {
        val presenter = CoinsStorePresenter()
        val shown = Recorder().also { presenter.attachView(it) }.shown
        // Each ready-made Observable delivers its error during subscribe, so the presenter's
        // reports arrive synchronously, with no network or looper involved.
        fun answer(response: Observable<AddPaymentResponse>) =
            response.subscribe(PurchaseCallback(presenter, "p", "{}", presenter.viewState))
        // Only internal_error is given a translation, which is why the timeout below reports the
        // raw key connection_lost.
        TranslateManager.instance.applyTranslations(JSONObject("""{"internal_error":"Unknown error"}"""))
        // An HTTP 500 gives the translated error, a newline and the response body, followed by the
        // generic message. The timeout then gives empty and connection_lost.
        answer(Observable.error(HttpException(Response.error<Any>(500, ResponseBody.create(null, "busy")))))
        answer(Observable.error(SocketTimeoutException()))
        assertEquals(listOf("error Unknown error\nbusy", "message Unknown error", "empty", "message connection_lost"), shown)
    }

    @Test
    fun failedProductQueryGivesNoPacks() {
        // Prices use micros, so 990000 stands for 0.99.
        fun sku(coins: Int, micros: Int) = SkuDetails(
            """{"productId":"p$coins","type":"inapp","title":"$coins coins","price_amount_micros":$micros}""")
        fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()
        var packs: List<CoinPack>? = null
        val handler = SkuDetailsHandler { packs = it }
        // An ERROR response code means the handler never calls its callback, even though a product
        // is present, so packs stays null.
        handler.onSkuDetailsResponse(result(BillingResponseCode.ERROR), mutableListOf(sku(100, 990000)))
        assertNull(packs)
    }
}
