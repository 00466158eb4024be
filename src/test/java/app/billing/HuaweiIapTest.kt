/*
 * Tests the Huawei in-app purchase path that PayActivity takes when the Play Store package is
 * absent. IapTestHooks seeds two owned purchases, and a saved purchase is then verified through
 * the backend's huawei_callback. Afterwards only the paid purchase has been consumed and the
 * cancelled one is kept. The second half buys a pack the way a row click would, through the
 * presenter and PurchaseCallback. It answers the resulting pay request first with a not-paid
 * result and then with a paid one, and checks that a signature nothing can check leaves the
 * purchase saved and unsent.
 */
package app.billing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.billing.flow.PurchaseCallback
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapTestHooks
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import `fun`.evvevel.memes.model.AppPrefs
import `fun`.evvevel.memes.model.PurchaseItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class HuaweiIapTest {
    private val server = startServer()

    @After
    fun tearDown() = resetShared(server)

    /**
     * Builds purchase data. Going by the test's own comment, purchaseState 0 is the purchased
     * entry that gets consumed and 1 the cancelled entry that is kept.
     */
    private fun data(coins: Int, token: String, state: Int) =
        """{"productId":"fun.evvevel.memes.coins_$coins","purchaseToken":"$token","purchaseState":$state}"""

    @Test
    fun huaweiIapTakesOverWithoutPlayBilling() {
        IapTestHooks.addOwnedPurchase(data(3, "t1", 0))
        IapTestHooks.addOwnedPurchase(data(4, "t2", 1))
        val activity = payLink("session_id=s1", playStore = false).setup().get()
        // A real add_payment call fetches an order id from the server, so the saved item refers to
        // an order the backend knows.
        val order = activity.api.addPayment("fun.evvevel.memes.coins_3", "s1").blockingFirst().result.toString()
        AppPrefs.savedPurchases = mutableListOf(PurchaseItem("fun.evvevel.memes.coins_3", data(3, "t1", 0), "sig", order))
        waitUntil { AppPrefs.savedPurchases.isEmpty() }
        // No Play client exists, because payLink ran without the Play Store package.
        assertNull(activity.billing.billingClient)
        val verify = server.requests().single { it.startsWith("POST /payments/huawei_callback/ ") }
        // The purchase data is sent as the data field, with the signature, the order and the
        // session at the end.
        assertTrue(verify, verify.startsWith("POST /payments/huawei_callback/ data=") && verify.endsWith("&sig=sig&oid=$order&sid=s1"))
        var owned: List<String>? = null // the purchased one consumed, the cancelled one kept
        Iap.getIapClient(activity).obtainOwnedPurchases(OwnedPurchasesReq()).addOnSuccessListener { owned = it.inAppPurchaseDataList }
        waitUntil { owned != null }
        assertEquals(listOf(data(4, "t2", 1)), owned)

        // No pack rows without Play billing: buy as CoinPackClickListener does, once the presenter
        // has the store (what loadCoinPacks records before it finds no Play client).
        assertEquals(0, activity.packRows()!!.childCount)
        val presenter = activity.coinsStoreFragment.mCoinsStorePresenter
        // loadCoinPacks records the billing object in the presenter before it finds no Play
        // client. The purchase call below relies on that.
        presenter.loadCoinPacks(activity.billing)
        val product = "fun.evvevel.memes.coins_5"
        // This mirrors a row click: add_payment runs on a computation thread, and its result
        // reaches PurchaseCallback on the main thread with an empty purchase JSON.
        presenter.networkService.addPayment(product, "s1").subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(PurchaseCallback(presenter, product, "", presenter.viewState))
        // The pay request is only started after add_payment answers, hence the wait.
        waitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val pay = shadowOf(activity).nextStartedActivityForResult
        assertEquals(4002, pay.requestCode)
        assertEquals(Iap.ACTION_PAY, pay.intent.action)
        assertEquals(product, pay.intent.getStringExtra(Iap.EXTRA_PRODUCT_ID))

        fun answer(code: Int) = shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_OK, Intent()
            .putExtra(Iap.EXTRA_RETURN_CODE, code).putExtra(Iap.EXTRA_PURCHASE_DATA, data(5, "t3", 0))
            .putExtra(Iap.EXTRA_DATA_SIGNATURE, "c2ln"))
        // Return code 60000 counts as not paid, so nothing is logged under the CipherUtil tag.
        answer(60000) // not paid: never reaches the signature check
        assertTrue(ShadowLog.getLogsForTag("HMS_LOG_CipherUtil").isEmpty())
        // Return code 0 reaches the signature check, which logs that no public key is set.
        answer(0) // paid, but no key checks its signature
        assertEquals(listOf("publicKey is null"), ShadowLog.getLogsForTag("HMS_LOG_CipherUtil").map { it.msg })
        shadowOf(Looper.getMainLooper()).idle()
        // The purchase stays saved with order ord-2, an empty signature and an empty original
        // message. No request with that order ever reached the server.
        assertEquals(listOf("$product ord-2  "),
            AppPrefs.savedPurchases.map { "${it.productId} ${it.order_id} ${it.signature} ${it.originalMessage}" })
        assertTrue(server.requests().none { it.contains("oid=ord-2") })
    }
}
