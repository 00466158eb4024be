/*
 * Stores app settings in a shared-preferences model, including a list of purchases kept as one
 * JSON array string. The savedPurchases property turns that string into PurchaseItem objects on
 * each read and rewrites the whole string on each write. The getter builds a new list every time,
 * so editing the returned list changes nothing stored; assign the list back to save it.
 */
package `fun`.evvevel.memes.model

import com.chibatching.kotpref.KotprefModel
import org.json.JSONArray
import org.json.JSONObject

object AppPrefs : KotprefModel() {

    // SHARED PREFERENCES

    var firstStart by booleanPref(true)

    /**
     * Raw JSON for savedPurchases, stored under the key "savedPurchases" and starting as an empty
     * array.
     */
    private var savedPurchasesJson by nullableStringPref("[]", "savedPurchases", true)

    // PURCHASES

    var savedPurchases: MutableList<PurchaseItem>
    get() {
        val savedPurchases = ArrayList<PurchaseItem>()
        // Parses the stored text fresh on every read; getString throws if an entry lacks any of
        // the four keys the setter writes.
        val jsonArray = JSONArray(this.savedPurchasesJson)
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val productId = jsonObject.getString("productId")
            val originalMessage = jsonObject.getString("originalMessage")
            val signature = jsonObject.getString("signature")
            val order_id = jsonObject.getString("order_id")
            savedPurchases.add(PurchaseItem(productId, originalMessage, signature, order_id))
        }

        return savedPurchases
    }

    set(list) {
        val jsonArray = JSONArray()

        for (purchase in list) {
            val jsonObject = JSONObject()
            jsonObject.put("order_id", purchase.order_id)
            jsonObject.put("originalMessage", purchase.originalMessage)
            jsonObject.put("signature", purchase.signature)
            jsonObject.put("productId", purchase.productId)
            jsonArray.put(jsonObject)
        }
        // Replaces the whole stored array, so entries left out of the list are dropped.
        savedPurchasesJson = jsonArray.toString()
    }

    var paySid by nullableStringPref()
    /**
     * Holds null until assigned, and has no default.
     */
    var defaultAgeRating by nullableStringPref("12")
}
