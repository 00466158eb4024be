package `fun`.evvevel.memes

import app.di.NetworkComponent
import `fun`.evvevel.memes.main.MainActivity
import `fun`.evvevel.memes.main.MyApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun applicationBuildsGraphAndMainActivityStarts() {
        assertTrue(RuntimeEnvironment.getApplication() is MyApp)
        assertTrue(MyApp.graph is NetworkComponent)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        println("started: " + shadowOf(activity).nextStartedActivity)
    }
}
