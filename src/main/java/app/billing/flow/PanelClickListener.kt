/*
 * Handles taps on the panel's dim view by publishing a ScreenUtils event on RxBus, but only while
 * the panel is EXPANDED.
 */
package app.billing.flow

import android.view.View
import app.screen.ScreenUtils
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlinx.android.synthetic.main.fragment_sliding_panel.*

class PanelClickListener(private val fragment: SlidingPanelFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val panelState = fragment.sliding_layout.panelState
        if (SlidingUpPanelLayout.PanelState.EXPANDED == panelState) {
            event.rx.bus.RxBus.publish(ScreenUtils())
        }
    }
}
