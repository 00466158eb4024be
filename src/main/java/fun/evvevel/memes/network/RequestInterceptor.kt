package `fun`.evvevel.memes.network

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class RequestInterceptor() : Interceptor {

    override fun intercept(chain: Interceptor.Chain?): Response {
        // Rebuilds the request unchanged before passing it on
        val interceptedRequest: Request? = chain?.request()?.newBuilder()
            ?.build()

        // A null chain throws here instead of producing a response.
        return chain!!.proceed(interceptedRequest!!)
    }
}
