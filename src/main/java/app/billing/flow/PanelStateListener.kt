/*
 * Watches panel state and tears the panel down when it reaches COLLAPSED. The collapse callback
 * runs first, then the fragment is removed synchronously with commitNow. Slide offsets are
 * ignored.
 */
package app.billing.flow

import android.view.View
import com.sothree.slidinguppanel.SlidingUpPanelLayout

class PanelStateListener(private val fragment: SlidingPanelFragment) : SlidingUpPanelLayout.PanelSlideListener {
    override fun onPanelSlide(panel: View, slideOffset: Float) {}

    override fun onPanelStateChanged(
            panel: View,
            previousState: SlidingUpPanelLayout.PanelState,
            newState: SlidingUpPanelLayout.PanelState
    ) {
        if (SlidingUpPanelLayout.PanelState.COLLAPSED == newState) {
            fragment.collapseCallback?.invoke()
            // With no activity attached, only the callback runs and the fragment stays.
            fragment.activity?.let { activity ->
                activity.supportFragmentManager.beginTransaction().also {
                    it.remove(fragment)
                    it.commitNow()
                }
            }
        }
    }

}
