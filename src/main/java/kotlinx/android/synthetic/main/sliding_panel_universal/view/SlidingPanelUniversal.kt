package kotlinx.android.synthetic.main.sliding_panel_universal.view

import android.view.View
import android.widget.FrameLayout
import `fun`.evvevel.memes.R

// Views of sliding_panel_universal, looked up in a view that holds them.

val View.slidingContent: FrameLayout
    get() = findViewById<FrameLayout>(R.id.slidingContent)
