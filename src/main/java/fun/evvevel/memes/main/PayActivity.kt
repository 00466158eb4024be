/*
 * Hosts a coin shop opened from a deep link and handles the in-app purchase result that returns to
 * it. onCreate gets the NetworkService from MyApp.graph and loads translations in the background.
 * It then schedules handleIntent after 300 ms. handleIntent finishes the activity unless the link
 * has a session_id; otherwise it subscribes to bus events, adds a sliding panel wrapping
 * CoinsStoreFragment, and initializes PurchaseManager. onActivityResult verifies a Huawei IAP
 * result against an RSA key, updates the matching saved purchase and re-queries owned purchases.
 * onDestroy cancels the pending handleIntent, disconnects billing and unregisters from the bus.
 */
package `fun`.evvevel.memes.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import app.billing.flow.CoinsStoreFragment
import app.billing.flow.SlidingPanelFragment
import app.billing.purchase.PurchaseManager
import app.di.NetworkComponent
import app.screen.Screen
import app.screen.ScreenUtils
import app.ui.PayResultHandler
import app.ui.PayStartAction
import app.ui.ResultActionAdapter
import app.ui.ShopTaskListener
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.InAppPurchaseData
import `fun`.evvevel.memes.R
import `fun`.evvevel.memes.model.AppPrefs
import `fun`.evvevel.memes.model.PurchaseItem
import `fun`.evvevel.memes.network.NetworkService
import `fun`.evvevel.memes.translate.TranslateManager
import android.support.v7.app.AppCompatActivity
import event.rx.bus.RxBus
import `fun`.evvevel.memes.network.applySchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.Callable
import org.json.JSONException

class PayActivity  : AppCompatActivity() {

    /**
     * Assigned only in handleIntent, so reading it before that delayed call has run throws.
     */
    lateinit var coinsStoreFragment: CoinsStoreFragment

    /**
     * Created with the activity, but initialize is called only in handleIntent.
     */
    val billing = PurchaseManager()

    /**
     * Assigned in onCreate from the component graph.
     */
    lateinit var api: NetworkService

    // Runs the delayed handleIntent; its callbacks are removed in onDestroy.
    private val handler = Handler()

    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

        // When true, super.onActivityResult is skipped.
        var handled = false

        val billingClient = this.billing.billingClient

        // The billingClient branch takes precedence: any result is marked handled and only logged.
        if (billingClient != null) {
            handled = true
            Log.d("BILLING", "billingClient")
        }

        else if (this.billing.iapClient != null) {
            // Only request code 4002 is parsed. Other codes are marked handled, while a 4002
            // result leaves handled false, so it also reaches super after processing.
            if (requestCode == 4002) {
                if (data != null) {
                    val inAppPurchaseDataBean =
                        Iap.getIapClient(this.billing.activity).parsePurchaseResultInfoFromIntent(
                            data
                        )
                    // Any return code other than 0 drops the result without further action.
                    if (inAppPurchaseDataBean.returnCode == 0) {
                        val inAppPurchaseData = inAppPurchaseDataBean.inAppPurchaseData
                        // Despite its name, this variable holds the Base64 signature, not the
                        // purchase data.
                        val inAppPurchaseDataStr =
                            inAppPurchaseDataBean.inAppDataSignature

                        // The !! throws if the billing manager has no activity.
                        val publicKey = this.billing.activity!!.getString(R.string.inapp_huawei)

                        // verify the purchase data signature with the app's RSA public key
                        var checkRes = false
                        // If the key resource is empty, verification is skipped and checkRes stays
                        // false, so the purchase is ignored.
                        if (TextUtils.isEmpty(publicKey)) {
                            Log.e("HMS_LOG_CipherUtil", "publicKey is null")
                        } else {
                            try {
                                val keyFactory = KeyFactory.getInstance("RSA")
                                val encodedKey = Base64.decode(publicKey, Base64.DEFAULT)
                                val pubKey = keyFactory.generatePublic(X509EncodedKeySpec(encodedKey))
                                val signature = Signature.getInstance("SHA256WithRSA")
                                signature.initVerify(pubKey)
                                // The signature covers the UTF-8 bytes of the purchase JSON
                                // string; the key and the signature are both Base64-decoded.
                                signature.update(inAppPurchaseData.toByteArray(charset("utf-8")))
                                checkRes = signature.verify(Base64.decode(inAppPurchaseDataStr, Base64.DEFAULT))
                            } catch (e: NoSuchAlgorithmException) {
                                // Each caught failure is only logged and leaves checkRes false, so
                                // the purchase is never recorded.
                                Log.e("HMS_LOG_CipherUtil", "doCheck NoSuchAlgorithmException$e")
                            } catch (e: InvalidKeySpecException) {
                                Log.e("HMS_LOG_CipherUtil", "doCheck InvalidKeySpecException$e")
                            } catch (e: InvalidKeyException) {
                                Log.e("HMS_LOG_CipherUtil", "doCheck InvalidKeyException$e")
                            } catch (e: SignatureException) {
                                Log.e("HMS_LOG_CipherUtil", "doCheck SignatureException$e")
                            } catch (e: UnsupportedEncodingException) {
                                Log.e("HMS_LOG_CipherUtil", "doCheck UnsupportedEncodingException$e")
                            }
                        }

                        if (checkRes) {

                            val inAppPurchaseDataBean: InAppPurchaseData?
                            try {
                                inAppPurchaseDataBean = InAppPurchaseData(inAppPurchaseData)

                                // Only purchaseState 0 updates stored purchases; any other state
                                // is ignored.
                                if (inAppPurchaseDataBean.purchaseState == 0) {

                                    val purchaseToken = inAppPurchaseDataBean.purchaseToken
                                    val productId = inAppPurchaseDataBean.productId

                                    var savedPurchases = AppPrefs.savedPurchases

                                    var savedPurchase: PurchaseItem? = null;

                                    // Takes the first saved purchase with the same productId;
                                    // later duplicates are left unchanged.
                                    for (purchase in savedPurchases) {
                                        if (purchase.productId == productId) {
                                            savedPurchase = purchase
                                            break
                                        }
                                    }

                                    // If nothing matched, no item changes, but the list is still
                                    // written back below.
                                    if (savedPurchase != null) {
                                        savedPurchase?.signature = inAppPurchaseDataStr
                                        savedPurchase?.originalMessage = inAppPurchaseData
                                    }

                                    AppPrefs.savedPurchases = savedPurchases

                                    // Owned purchases are re-queried only after the saved list has
                                    // been written.
                                    this.billing.queryOwnedPurchases()
                                }
                            } catch (e: JSONException) {

                            }
                        }
                    }
                }
            } else handled = true
        }

        if (!handled)
            super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {

        val fragmentManager = this.supportFragmentManager
        // Walks fragments from the last added to the first, so the top-most panel is handled
        // first. The first expanded SlidingPanelFragment is collapsed and consumes the back press.
        for (i in fragmentManager.fragments.indices.reversed()) {
            val fragment = this.supportFragmentManager.fragments[i]
            if (fragment is SlidingPanelFragment && !fragment.wasCollapsed) {
                fragment.collapsePanel();

                // The activity finishes 300 ms after the collapse starts. This Handler is not the
                // field, so onDestroy does not cancel it; the isFinishing check prevents a second
                // finish.
                Handler().postDelayed(
                    {
                        if (!isFinishing) {
                            this.finish()
                        }
                    },
                    300
                )

                return
            }
        }

        // Reached only when no expanded sliding panel exists.
        super.onBackPressed()
    }

    @SuppressLint("CheckResult")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)

        // Requires MyApp.graph to be built and to be a NetworkComponent; otherwise this throws.
        this.api = (MyApp.graph as NetworkComponent).networkServiceProvider.get()

        // A lng query parameter in the link overrides the current language.
        var currentLanguage: String? = intent.data?.getQueryParameter("lng")

        if (currentLanguage == null)
            currentLanguage = TranslateManager.getCurrentLanguage()

        val translateInteractor =
            Observable
                .fromCallable<Unit>(TranslateCallable(currentLanguage))

        // The returned Disposable is discarded; the CheckResult lint suppression on onCreate
        // covers this.
        translateInteractor
            .applySchedulers()
            .subscribe(ResultConsumer)

        // The 300 ms delay is cancelled in onDestroy, so handleIntent cannot run on a destroyed
        // activity.
        handler.postDelayed({
            handleIntent(this)
        }, 300)
    }

    public override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        this.billing.onDisconnected()

        // Pairs with handleIntent, which stores its bus subscription in RxBus.subscriptions under
        // this activity.
        RxBus.unregister(this)

        super.onDestroy()
    }

    public override fun onPause() {
        super.onPause()

        if (this.isFinishing)
            // Removes the exit animation when the activity is closing.
            overridePendingTransition(0, 0)
    }

    /**
     * Ignores the emitted value and supplies no error handler.
     */
    object ResultConsumer : Consumer<Unit> {
        override fun accept(value: Unit) {

        }
    }

    class TranslateCallable(private val lang: String?) :
        Callable<Unit?> {
        /**
         * Loads the language and returns Unit when lang is set; returns null when it is not.
         */
        override fun call(): Unit? {
            if (this.lang != null) {
                TranslateManager.instance.loadLanguage(this.lang)
                return Unit
            }

            return null
        }
    }

    companion object {
        @JvmStatic
        fun closeActivity(activity: PayActivity) {
            activity.finish()
        }

        @JvmStatic
        fun dismissFragments(activity: PayActivity) {

            val fragmentManager = activity.supportFragmentManager
            for (fragment in fragmentManager.fragments) {
                if (fragment is SlidingPanelFragment) {
                    try {
                        if (fragment.viewType != Screen.UPDATE && !fragment.locked)
                            fragment.collapsePanel();
                    } catch (ex: Exception) {

                    }
                }
            }
        }

        @JvmStatic
        fun handleIntent(activity: PayActivity) {

            val msg = activity.intent.data?.getQueryParameter("msg")

            val sessionId = activity.intent.data?.getQueryParameter("session_id")

            // A link without session_id closes the activity immediately.
            if (sessionId == null) {
                activity.finish()
            } else {
                // The session id is persisted before the shop is built.
                AppPrefs.paySid = sessionId

                val intent = activity.intent

                val uri = intent.data

                // uri is non-null here, because a non-null sessionId could only come from non-null
                // intent data.
                val paramNames = uri.queryParameterNames

                var selectedCoins = 0

                if (paramNames.contains("coins"))
                    // A non-numeric value falls back to 0. For example, coins=50 gives 50, while
                    // coins=abc or coins= gives 0.
                    selectedCoins = activity.intent.data.getQueryParameter("coins")?.toIntOrNull() ?: 0

                // Events of type ScreenUtils on the bus are routed to PayResultHandler through the
                // adapter.
                val observable = RxBus.bus.ofType(ScreenUtils::class.java)

                val resultAdapter = ResultActionAdapter(PayResultHandler(activity))

                val subscription = observable.subscribe(resultAdapter)

                // One CompositeDisposable is kept per activity and created on first use.
                var subscriptions = RxBus.subscriptions.get(activity)

                if (subscriptions == null) {
                    subscriptions = CompositeDisposable()

                    RxBus.subscriptions.put(activity, subscriptions)
                }

                subscriptions.add(subscription)

                val data = CoinsStoreFragment.CoinsStoreData(msg, selectedCoins, sessionId)

                activity.coinsStoreFragment = CoinsStoreFragment.newInstance(data)

                val panel =
                    SlidingPanelFragment.FACTORY.newInstance(
                        Screen.SHOP,
                        activity.coinsStoreFragment,
                        false
                    )

                // PayStartAction for this activity is called when the panel collapses.
                panel.collapseCallback = PayStartAction(activity)

                try {
                    val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
                    fragmentTransaction.add(R.id.panelContainer, panel)
                    fragmentTransaction.disallowAddToBackStack()
                    // commit throws if the activity state is already saved; the exception is only
                    // printed, and billing is still initialized below.
                    fragmentTransaction.commit()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                // Billing is initialized last, after the shop panel has been added.
                activity.billing.initialize(activity, activity.api, ShopTaskListener(activity))
            }
        }
    }
}
