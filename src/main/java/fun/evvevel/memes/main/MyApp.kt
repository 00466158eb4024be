package `fun`.evvevel.memes.main

import android.app.Application
import android.content.Context
import android.content.Intent
import app.di.AppComponent
import app.di.AppContextHolder
import app.di.NetworkComponent
import f.i.a1
import f.i.p1
import h.a.b.d_2

class MyApp : Application() {

    public override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        c.b.f.a.b(this)
    }

    override fun onCreate() {
        super.onCreate()

        instance = this

        d_2.j()
        d_2.a(this)

        f.d.a.d_2.a = this.applicationContext.applicationContext

        val networkComponentBuilder = NetworkComponent.builder()
        networkComponentBuilder.setModule(AppContextHolder(this))

        graph = networkComponentBuilder.build()

        try {
            val notificationManager = p1.d(this)

            notificationManager.a(p1.o_2.Notification)

            notificationManager.a(object : p1.m_2 {
                override fun a(result: a1) {
                    val intent = Intent(this@MyApp, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // NEW_TASK is required because startActivity is called from the Application
                    // context, not from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    val additionalData = result.a.a.e

                    // The payload extra is added only when additional data exists; MainActivity
                    // opens either way.
                    if (additionalData != null) {
                        intent.putExtra("payload", additionalData.toString())
                    }

                    startActivity(intent)
                }
            })

            notificationManager.a(true)

            notificationManager.a()
        } catch (ex: java.lang.Exception) {
            // A failure anywhere in the setup above is only logged, and app start continues.
            ex.printStackTrace()
        }

        // This runs even when the setup above threw.
        p1.a(p1.l_2.VERBOSE, p1.l_2.NONE)
    }

    companion object {
        /**
         * Both properties are lateinit, so reading them before onCreate reaches these assignments
         * throws; PayActivity reads graph.
         */
        lateinit var graph: AppComponent
        lateinit var instance: MyApp
    }
}
