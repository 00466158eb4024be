package `fun`.evvevel.memes.network

open class BaseResponse {
    /**
     * Set by the server when the request failed.
     */
    var error: String? = null
}
