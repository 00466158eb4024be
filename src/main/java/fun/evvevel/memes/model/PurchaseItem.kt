/*
 * A purchase record: product id, message, signature and order id.
 */
package `fun`.evvevel.memes.model

class PurchaseItem(var productId: String, var originalMessage: String = "", var signature: String = "", var order_id: String) {
    constructor(order_id: String) : this("", "", "", order_id)
}
