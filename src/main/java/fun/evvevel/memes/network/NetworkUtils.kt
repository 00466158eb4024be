/*
 * Helpers for reading connectivity state and the device's Android ID.
 */
package `fun`.evvevel.memes.network

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import io.reactivex.Observable

object NetworkUtils {

    fun isNetworkAvailableObservable(context: Context): Observable<Boolean> {
        // Checks connectivity once at call time, so each subscriber gets that same value rather
        // than a fresh check.
        return Observable.just(NetworkUtils.isNetworkAvailable(context))
    }

    @SuppressLint("HardwareIds")
    fun getDeviceID(context: Context): String {
        // Reads the Settings.Secure ANDROID_ID value; the lint warning about hardware identifiers
        // is suppressed.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    }

    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // Returns false when there is no active network, and also when that network is not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }
}
