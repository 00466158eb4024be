package app.util

import com.android.billingclient.api.SkuDetails

/**
 * The coin count that the product's title starts with: "550 coins (Memes)" gives "550".
 */
val SkuDetails.coinsCount: String
    get() = title.takeWhile { it.isDigit() }

val SkuDetails.coinsAmount: Float
    get() = coinsCount.toFloat()

val SkuDetails.priceAmount: Float
    get() = priceAmountMicros / 1_000_000f
