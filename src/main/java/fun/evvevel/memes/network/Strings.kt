/*
 * Translation keys used in error messages, plus a test purchase product id; all can be reassigned.
 */
package `fun`.evvevel.memes.network

object Strings {
    var LOST_CONNECTION = "connection_lost"
    var INVALID_PASSWORD = "password_mistake"
    var INVALID_EMAIL = "sr_invalid_email"
    var UNKNOWN_ERROR = "internal_error"
    var SHORT_PASSWORD = "length"
    var EMPTY_EMAIL = "enter_email"
    var TEST_PURCHASE = "android.test.purchased"
}
