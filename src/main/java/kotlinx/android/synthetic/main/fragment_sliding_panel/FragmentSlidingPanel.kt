/*
 * Extension properties that look up the sliding panel layout and its content frame by id in a
 * fragment's view. Reading them before the view exists throws.
 */
package kotlinx.android.synthetic.main.fragment_sliding_panel

import android.support.v4.app.Fragment
import android.widget.FrameLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import `fun`.evvevel.memes.R

// Views of fragment_sliding_panel, looked up in the fragment's view.

val Fragment.sliding_layout: SlidingUpPanelLayout
    get() = view!!.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)

val Fragment.contentSliding: FrameLayout
    get() = view!!.findViewById<FrameLayout>(R.id.contentSliding)
