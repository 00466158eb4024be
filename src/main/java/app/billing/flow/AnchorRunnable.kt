/*
 * Opens the sliding panel once its content has been laid out. SlidingPanelFragment posts it with a
 * 100 ms delay after committing the child fragment. In portrait it measures the child fragment's
 * view against the initial visible window height and turns that ratio into an anchor point, which
 * the screen type can adjust or replace. It then leaves the panel ANCHORED. In landscape it leaves
 * the panel fully EXPANDED and ignores the anchor point.
 */
package app.billing.flow

import android.view.View
import app.screen.Screen
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlinx.android.synthetic.main.fragment_sliding_panel.*

class AnchorRunnable(private val fragment: SlidingPanelFragment,
                     private val anchorView: View,
                     private val initialHeight: Int) : Runnable {

    override fun run() {
        // The panel's view is gone when the activity closed within the delay: nothing to anchor.
        if (fragment.view == null) return
        anchorView.requestLayout()
        if (fragment.isPortrait()) {

            // An unlaid child view gives height 0, so anchor is 0 and stays below every threshold.
            val height = fragment.childFragment.view?.height?.toFloat() ?: 0f
            val anchor = height / initialHeight

            // Default anchor: fully open, kept when the content is short enough.
            fragment.sliding_layout.anchorPoint = 1.0f

            val maxAnchor = if (fragment.viewType == Screen.SETTINGS) .95f else .9f

            // ANOTHER_USER_MENU and SETTINGS use a 0.95 threshold and other screens use 0.9.
            // Height 1900 against 2000 gives 0.95, which passes for every type.
            if (anchor >= if (fragment.viewType == Screen.ANOTHER_USER_MENU) .95f else maxAnchor) {
                // Scales the anchor so the visible part is about 75% of the window. For example,
                // 0.75 / 0.95 ≈ 0.79.
                var modernAnchor = .75f / anchor
                // If anchoring would hide 50 px or less of the content, the panel opens fully
                // instead.
                if (height - height * modernAnchor <= 50) {
                    modernAnchor = 1.0f
                }

                fragment.sliding_layout.anchorPoint = modernAnchor
            }

            // These two screen types replace whatever anchor was computed above.
            if (fragment.viewType == Screen.DIALOG_WITH_USER) {
                fragment.sliding_layout.anchorPoint = 1.0f
            }

            if (fragment.viewType == Screen.ANOTHER_USER_MENU) {
                fragment.sliding_layout.anchorPoint = 0.6f
            }

            fragment.contentView?.requestLayout()

            // ANCHORED opens the panel to the anchorPoint fraction set above.
            fragment.sliding_layout?.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
        } else {
            fragment.contentView?.requestLayout()

            fragment.sliding_layout?.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        }
    }

}
