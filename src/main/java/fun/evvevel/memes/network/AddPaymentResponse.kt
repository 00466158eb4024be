/*
 * Server reply to add_payment; result is loosely typed and defaults to zero.
 */
package `fun`.evvevel.memes.network

class AddPaymentResponse : BaseResponse() {
    var result: Any = 0
}
