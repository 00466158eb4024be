/*
 * Server reply to payment verification; verify defaults to zero.
 */
package `fun`.evvevel.memes.network

class VerifyPaymentResponse : BaseResponse() {
    var verify: Int = 0
}
