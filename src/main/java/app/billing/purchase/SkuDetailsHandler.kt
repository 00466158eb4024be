/*
 * Turns Play SKU details into coin packs for the store screen and prices each later pack as a
 * discount against the first. The first entry sets the base coins-per-price rate. Each later
 * pack's discount is how far its price falls below that rate applied to its coin count. A non-OK
 * response produces no callback.
 */
package app.billing.purchase

import app.billing.flow.CoinsStoreFragment
import app.util.coinsAmount
import app.util.coinsCount
import app.util.priceAmount
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import kotlin.math.roundToInt

class SkuDetailsHandler(val listener: (List<CoinsStoreFragment.CoinPack>) -> Unit) : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val packs = ArrayList<CoinsStoreFragment.CoinPack>()

            // coins and price of the first pack, used as the base rate for discounts
            var baseCoins: Float = 0f
            var basePrice: Float = 0f

            skuDetailsList.forEachIndexed { index, skuDetails ->
                val pack = CoinsStoreFragment.CoinPack()

                pack.productId = skuDetails.sku
                pack.originalJson = skuDetails.originalJson
                // The third entry, at index 2, is preselected.
                pack.selected = index == 2

                if (index > 0) {
                    // For example, a base of 100 coins for 1.00 gives 100 coins per unit. At that
                    // rate 500 coins cost 5.00, so a price of 4.00 yields (1 - 4/5) * 100 = 20,
                    // shown as "-20%".
                    val fullPrice = skuDetails.coinsAmount / (baseCoins / basePrice)
                    val discountPercent = (1f - skuDetails.priceAmount / fullPrice) * 100f
                    pack.discount = "-${discountPercent.roundToInt()}%"
                    pack.price = skuDetails.price
                    pack.coinsCount = skuDetails.coinsCount
                } else {
                    basePrice = skuDetails.priceAmount
                    baseCoins = skuDetails.coinsAmount
                    pack.price = skuDetails.price
                    pack.coinsCount = skuDetails.coinsCount
                }

                packs.add(pack)
            }

            listener(packs)
        }
    }

}
