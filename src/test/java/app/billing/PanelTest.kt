/*
 * Tests the sliding panels that PayActivity hosts. It covers closing by back, closing before a
 * panel anchors, the shop panel's size rules across orientation and connectivity, and which panels
 * a tap on the dim area closes. panels() lists the SlidingPanelFragments in the fragment manager,
 * state() reads each one's SlidingUpPanelLayout state, and panelSize() reads the shop panel's
 * bounded slideView. goOffline clears the active network, and setQualifiers changes orientation
 * for stores opened after it.
 */
package app.billing

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import app.billing.flow.CoinsStoreFragment
import app.billing.flow.SlidingPanelFragment
import app.screen.Screen
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.EXPANDED
import `fun`.evvevel.memes.R
import `fun`.evvevel.memes.libs.boundedview.BoundedFrameLayout
import `fun`.evvevel.memes.main.PayActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PanelTest {
    private val server = startServer()

    @After
    fun tearDown() = resetShared(server)

    private fun PayActivity.panels() = supportFragmentManager.fragments.filterIsInstance<SlidingPanelFragment>()
    private fun SlidingPanelFragment.state() = view!!.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState
    /**
     * Converts dp to pixels with the system density and truncates, the same way the expectations
     * are computed.
     */
    private fun dp(value: Int) = (value * Resources.getSystem().displayMetrics.density).toInt()

    /** maxWidth, height, topMargin and the right-side rule of the shop panel's slideView. */
    private fun PayActivity.panelSize(): List<Int> {
        val slide = panels().single().view!!.findViewById<BoundedFrameLayout>(R.id.slideView)
        val params = slide.layoutParams as RelativeLayout.LayoutParams
        // The rule reads RelativeLayout.TRUE when the view is aligned right and 0 when it is not.
        return listOf(slide.maxWidth, params.height, params.topMargin, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT))
    }

    private fun goOffline() = shadowOf(RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

    @Test
    fun backClosesThePanel() {
        val activity = openStore("session_id=s1&lng=en")
        val panel = activity.panels().single()
        activity.onBackPressed()
        // Back collapses the panel first. The activity is finishing only after the following 300
        // ms.
        assertTrue(panel.wasCollapsed)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun closingBeforeThePanelAnchorsDoesNotCrash() {
        val controller = payLink("session_id=s1").setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // handleIntent adds the panel
        assertEquals(1, controller.get().panels().size)
        // Destroying right after the panel is added leaves its anchor delay pending. Idling 100 ms
        // then runs that delay against a destroyed activity, and the test passes as long as
        // nothing throws.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the anchor's delay
    }

    @Test
    fun panelSizeFollowsOrientationAndConnection() {
        val portrait = openStore("session_id=s1")
        val height = portrait.resources.displayMetrics.heightPixels
        // In portrait the top margin is 40% of the screen height. For example, with 1000 px the
        // margin is 1000 - 600 = 400 px.
        assertEquals(listOf(dp(480), WRAP_CONTENT, height - (height * 0.6f).toInt(), 0), portrait.panelSize())
        // Landscape, connected: a full-height panel on the right.
        RuntimeEnvironment.setQualifiers("+land")
        // Landscape while connected gives a 400 dp wide, full-height panel on the right with no
        // top margin.
        assertEquals(listOf(dp(400), MATCH_PARENT, 0, RelativeLayout.TRUE), openStore("session_id=s1").panelSize())
        goOffline()
        // Offline in landscape falls back to the 480 dp width with a 24 dp top margin.
        assertEquals(listOf(dp(480), WRAP_CONTENT, dp(24), 0), openStore("session_id=s1").panelSize())
        RuntimeEnvironment.setQualifiers("+port")
        // Offline in portrait leaves the width unbounded, which is why maxWidth reads
        // Int.MAX_VALUE.
        assertEquals(listOf(Int.MAX_VALUE, WRAP_CONTENT, dp(24), 0), openStore("session_id=s1").panelSize())
    }

    @Test
    fun dimTapLeavesUpdateAndLockedPanels() {
        goOffline() // a landscape panel that opens EXPANDED without the connected-landscape layout
        RuntimeEnvironment.setQualifiers("+land")
        val activity = openStore("session_id=s1")
        val shop = activity.panels().single()
        // Adds an unlocked UPDATE panel and a locked SHOP panel on top of the store's own shop
        // panel.
        val kept = listOf(Screen.UPDATE to false, Screen.SHOP to true).map { (screen, locked) ->
            val child = CoinsStoreFragment.newInstance(CoinsStoreFragment.CoinsStoreData(null, 0, "s1"))
            SlidingPanelFragment.newInstance(screen, child, locked).also {
                activity.supportFragmentManager.beginTransaction().add(R.id.panelContainer, it).commitNow()
            }
        }
        // Passing the activity draws its window on each step, so the panels' expand animations
        // advance.
        waitUntil(activity) { activity.panels().all { it.state() == EXPANDED } }
        shop.view!!.findViewById<View>(R.id.dimView).performClick()
        // The dim tap closes only the store's shop panel and finishes the activity. The two added
        // panels remain in order and are never collapsed.
        waitUntil(activity) { activity.isFinishing && activity.panels() == kept }
        assertTrue(kept.none { it.wasCollapsed })
    }
}
