/*
 * An Rx observer for server responses that splits each reply into a success or an error shown on a
 * store view. onNext checks the response's error field and passes failed replies to onError, which
 * picks a view reaction by exception type. Subclasses implement only onSuccess.
 */
package `fun`.evvevel.memes.network

import app.billing.flow.CoinsStoreView
import `fun`.evvevel.memes.translate.TranslateManager
import io.reactivex.observers.DisposableObserver
import okhttp3.ResponseBody
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException

abstract class CallbackWrapper<T : BaseResponse>(view: CoinsStoreView?) : DisposableObserver<T>() {

    /**
     * Held weakly so a pending request does not keep the view alive; every view call is skipped
     * once it is collected.
     */
    private val weakReference: WeakReference<CoinsStoreView> = WeakReference(view)

    override fun onError(e: Throwable) {
        val view = weakReference.get()

        // SocketTimeoutException is a subclass of IOException, so its branch must come first or
        // timeouts would trigger onRetry.
        when (e) {
            is HttpException -> {
                val responseBody = e.response()!!.errorBody()
                view?.showError(getErrorMessage(responseBody))
            }
            is SocketTimeoutException -> {
                view?.showEmpty()
            }
            is IOException -> {
                view?.onRetry()
            }
            else -> {
                view?.showError(e.message)
            }
        }
    }

    private fun getErrorMessage(responseBody: ResponseBody?): String {
        // Appends the raw error body on a new line after the translated generic error text.
        return TranslateManager.instance.getTranslationOrKey(Strings.UNKNOWN_ERROR) + "\n" + responseBody?.string()
    }

    override fun onComplete() {}

    override fun onNext(t: T) {
        val error = t.error
        // Server errors become UnknownDataException, which reaches the else branch in onError and
        // shows the error text.
        if (error != null) {
            onError(UnknownDataException(error))
        } else {
            onSuccess(t)
        }
    }

    abstract fun onSuccess(response: T)
}
