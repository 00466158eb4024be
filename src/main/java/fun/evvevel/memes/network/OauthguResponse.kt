/*
 * Session reply; result is null when absent, and its string fields default to empty strings.
 */
package `fun`.evvevel.memes.network

class OauthguResponse : BaseResponse() {
    var result: OauthguResponseResult? = null

    class OauthguResponseResult {
        var sid: String = ""
        var session_id: String = ""
        var userid: String = ""
    }
}
