/*
 * Shows purchasable coin packs, optionally under a banner message, and starts a payment when a
 * pack is tapped. The store data comes from newInstance and is rebuilt from the arguments in
 * onCreate. onViewCreated lays out the panel, fills the banner, shows the loading overlay and,
 * when shouldLoadCoins and billingProvider are set, asks mCoinsStorePresenter to load packs. The
 * packs come back through onProductsLoaded, which keeps them so that updateView can rebuild the
 * rows after a translation change. Views are found through a per-fragment cache, which
 * clearViewCache empties when the view is destroyed.
 */
package app.billing.flow

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.res.ResourceIds
import app.billing.purchase.PurchaseManager
import com.jcminarro.roundkornerlayout.RoundKornerFrameLayout
import `fun`.evvevel.memes.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CoinsStoreFragment : BaseFragment(), PurchaseListener {

    /**
     * Must be assigned before onViewCreated starts loading or any pack row is clicked, since
     * reading an unassigned lateinit property throws.
     */
    lateinit var mCoinsStorePresenter: CoinsStorePresenter

    private lateinit var typeface: Typeface
    /**
     * Loading starts in onViewCreated only when this is true and billingProvider is non-null, so
     * both must be set before the view is created.
     */
    var shouldLoadCoins: Boolean = false
    var billingProvider: PurchaseManager? = null
    /**
     * The last loaded packs, kept so that updateView can redraw the rows in the current language.
     */
    private var coinPacks: List<CoinPack>? = null
    /**
     * Set by newInstance and again in onCreate from the arguments bundle, so it is assigned
     * before the view callback reads msg.
     */
    private lateinit var data: CoinsStoreData
    /**
     * Maps a view id to the view found for it. The map is created on first use.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An instance re-created by the system has only its arguments.
        arguments?.let { data = CoinsStoreData(it.getString("msg"), it.getSerializable("coins") as Int?, it.getString("sid")!!) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_coins_store, container, false)
    }

    override fun hideLoading() {
        val pbLoading = findCachedViewById(ResourceIds.pbLoading) as FrameLayout
        pbLoading.visibility = View.GONE
    }

    override fun updateView() {
        super.updateView()
        (findCachedViewById(ResourceIds.txtByCoins) as TextView).text = translate("buy_coins");
        coinPacks?.let {
            onProductsLoaded(it)
        }
    }

    /**
     * Looks up a view of the root view, caching the result
     */
    fun findCachedViewById(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        // A null entry counts as a miss, so an id that was not found is looked up again on the
        // next call.
        var view = cache[id]
        if (view == null) {
            // While the fragment has no view, this returns null and caches nothing.
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            cache[id] = view
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or blank msg passes 16 to applyPanelLayout and hides the banner, while any other
        // msg passes 32 and keeps the banner.
        if (data.msg.isNullOrBlank()) {
            JsonDisplayHelper.applyPanelLayout(view, findCachedViewById(ResourceIds.scrollView) as ScrollView?, 16, 0)
            (findCachedViewById(ResourceIds.banner) as FrameLayout).visibility = View.GONE
        } else {
            JsonDisplayHelper.applyPanelLayout(view, findCachedViewById(ResourceIds.scrollView) as ScrollView?, 32, 0)
        }
        // Must be set before onProductsLoaded reads it, and the presenter is only asked for packs
        // further down.
        typeface = Typeface.createFromAsset(context?.assets, "frankenstein.ttf")
        // The message is used as a translation key, then "%coins%" is replaced by a prefix
        // character and the count. For example, coins = 50 yields that character followed by "50".
        data.msg?.let { message ->
            val translated =
                translate(message)?.replace("%coins%", "\ua920" + data.coins.toString(), false)
            (findCachedViewById(ResourceIds.banner) as FrameLayout).findViewById<AppCompatTextView>(ResourceIds.txtTitle).text =
                translated
            (findCachedViewById(ResourceIds.banner) as FrameLayout).findViewById<AppCompatTextView>(ResourceIds.txtTitle).typeface =
                typeface
            (findCachedViewById(ResourceIds.banner) as FrameLayout).findViewById<AppCompatImageView>(ResourceIds.imgIcon)
                .setImageResource(R.drawable.img_u_coin)
        }
        // Within this class, the overlay is hidden only by onProductsLoaded, so it stays up until
        // packs arrive.
        showLoading()
        if (shouldLoadCoins) {
            billingProvider?.let {
                mCoinsStorePresenter.loadCoinPacks(it)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onProductsLoaded(coinPacks: List<CoinPack>) {
        this.coinPacks = coinPacks
        hideLoading()
        val containerView = findCachedViewById(ResourceIds.containerCoins) as LinearLayout
        // Old rows are removed first, so repeated calls from updateView do not duplicate them.
        containerView.removeAllViews()
        for (pack in coinPacks) {
            val coinPackView = layoutInflater.inflate(R.layout.coin_item_layout, containerView, false)
            coinPackView.findViewById<TextView>(ResourceIds.txtCoinsCount).typeface = typeface
            coinPackView.findViewById<TextView>(ResourceIds.txtBestseller).text = translate("bestseller")
            containerView.addView(coinPackView)
            // The selected pack gets highlight colours and a visible bestseller label. Other packs
            // get plain colours and an INVISIBLE label, which keeps its space in the row.
            if (pack.selected) {
                coinPackView.background =
                    ColorDrawable(coinPackView.context.resources.getColor(R.color.coin_item_selected_bg))
                coinPackView.findViewById<RoundKornerFrameLayout>(ResourceIds.roundedBg).background =
                    ColorDrawable(coinPackView.context.resources.getColor(R.color.coin_item_selected_icon_bg))
                coinPackView.findViewById<TextView>(ResourceIds.txtBestseller).visibility = View.VISIBLE
            } else {
                coinPackView.background = ColorDrawable(coinPackView.context.resources.getColor(R.color.white))
                coinPackView.findViewById<RoundKornerFrameLayout>(ResourceIds.roundedBg).background =
                    ColorDrawable(coinPackView.context.resources.getColor(R.color.coin_item_bg))
                coinPackView.findViewById<TextView>(ResourceIds.txtBestseller).visibility = View.INVISIBLE
            }
            coinPackView.findViewById<TextView>(ResourceIds.txtPrice).text = pack.price
            coinPackView.findViewById<TextView>(ResourceIds.txtCoinsCount).text = "\ua920" + pack.coinsCount
            coinPackView.findViewById<TextView>(ResourceIds.txtDiscount).visibility = View.GONE
            // The discount label is shown only when the pack has non-blank discount text.
            if (pack.discount.isNotBlank()) {
                coinPackView.findViewById<TextView>(ResourceIds.txtDiscount).visibility = View.VISIBLE
                coinPackView.findViewById<TextView>(ResourceIds.txtDiscount).text = pack.discount
            }
            // Each row gets its own listener that holds its pack.
            coinPackView.setOnClickListener(CoinPackClickListener(pack, this))
        }
    }

    override fun showLoading() {
        val pbLoading = findCachedViewById(ResourceIds.pbLoading) as FrameLayout
        pbLoading.visibility = View.VISIBLE
    }

    override fun clearViewCache() {
        // BaseFragment calls this from onDestroyView, so lookups on a new view do not return views
        // from the destroyed one.
        viewCache?.clear()
    }

    /**
     * A plain holder for one product. All text fields default to empty and selected defaults to
     * false.
     */
    class CoinPack {
        var coinsCount: String = ""
        var price: String = ""
        var discount: String = ""
        var selected: Boolean = false
        var productId: String = ""
        /**
         * Passed unchanged to PurchaseCallback when the pack is clicked.
         */
        var originalJson: String = ""
    }


    /**
     * Runs the payment request in the scope of the fragment's presenter, using the pack's product
     * id and the store's sid.
     */
    private class CoinPackClickListener internal constructor(
        private val coinPack: CoinPack,
        private val fragment: CoinsStoreFragment
    ) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            with(fragment.mCoinsStorePresenter) {
                val pId: String = coinPack.productId
                val sid: String = fragment.data.sid
                val originalJson: String = coinPack.originalJson
                // Loading is shown before the request. PurchaseCallback then receives the
                // presenter, product id, original JSON and view state to handle the result.
                viewState.showLoading()
                // The request runs on the computation scheduler, and its result is delivered on
                // the main thread.
                val disposable = networkService.addPayment(pId, sid)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(
                        PurchaseCallback(
                            fragment.mCoinsStorePresenter,
                            pId,
                            originalJson,
                            fragment.mCoinsStorePresenter.viewState
                        )
                    )
                // Added to the presenter's disposables, so the subscription can be disposed
                // together with them.
                disposables.add(disposable)
            }
        }
    }

    /**
     * sid is non-null, so onCreate throws through its non-null assertion if the arguments lack
     * "sid".
     */
    data class CoinsStoreData(val msg: String?, val coins: Int?, val sid: String)

    companion object {
        /**
         * The bundle keys "msg", "coins" and "sid" must match those that onCreate reads.
         */
        fun newInstance(data: CoinsStoreData): CoinsStoreFragment {
            val fragment = CoinsStoreFragment()
            // The store data is kept in the field set next and in the arguments, for a re-created instance.
            fragment.arguments = Bundle()
            fragment.data = data
            fragment.arguments!!.putString("msg", data.msg)
            fragment.arguments!!.putSerializable("coins", data.coins)
            fragment.arguments!!.putString("sid", data.sid)
            return fragment
        }
    }
}
