/*
 * Sets up process-wide services when the app starts: multidex, Branch, Kotpref preferences, the
 * dependency graph and OneSignal push. The graph and the application instance live in the
 * companion object, so other classes can reach them without a Context. A notification tap reopens
 * MainActivity and passes along any extra data the notification carried.
 */
package `fun`.evvevel.memes.main

import android.app.Application
import android.content.Context
import android.content.Intent
import app.di.AppComponent
import app.di.AppContextHolder
import app.di.NetworkComponent
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import io.branch.referral.Branch

class MyApp : Application() {

    public override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // before anything else is used.
        android.support.multidex.MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        // Set first so ensureInitialized can build the graph from it.
        instance = this

        Branch.enableLogging()
        Branch.getAutoInstance(this)

        com.chibatching.kotpref.Kotpref.init(this.applicationContext)

        val networkComponentBuilder = NetworkComponent.builder()
        networkComponentBuilder.setModule(AppContextHolder(this))

        graph = networkComponentBuilder.build()

        try {
            val oneSignalBuilder = OneSignal.startInit(this)

            oneSignalBuilder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)

            oneSignalBuilder.setNotificationOpenedHandler(object : OneSignal.NotificationOpenedHandler {
                override fun notificationOpened(result: OSNotificationOpenResult) {
                    val intent = Intent(this@MyApp, MainActivity::class.java)
                    // NEW_TASK is needed because the activity is started from the application
                    // context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    val additionalData = result.notification.payload.additionalData

                    // The payload extra is added only when the notification has additional data,
                    // serialized with toString.
                    if (additionalData != null) {
                        intent.putExtra("payload", additionalData.toString())
                    }

                    startActivity(intent)
                }
            })

            oneSignalBuilder.unsubscribeWhenNotificationsAreDisabled(true)

            oneSignalBuilder.init()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }

        // Runs after the try block, so it is applied even if init threw.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)
    }

    companion object {
        lateinit var graph: AppComponent
        lateinit var instance: MyApp

        fun ensureInitialized() {
            // Builds the graph only when onCreate has not already done so; calling this before
            // onCreate has set instance throws UninitializedPropertyAccessException.
            if (!::graph.isInitialized) graph = NetworkComponent.builder().setModule(AppContextHolder(instance)).build()
        }
    }
}
