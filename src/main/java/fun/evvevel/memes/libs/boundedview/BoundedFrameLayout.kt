/*
 * Caps the measure specs passed to FrameLayout at maxWidth and maxHeight, both read from the
 * layout's attributes, so the children and the layout are measured within those bounds.
 */
package `fun`.evvevel.memes.libs.boundedview

import android.content.Context
import android.util.AttributeSet
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import app.ui.widget.BoundedViewAttributes

/**
 * A FrameLayout whose measured size never exceeds maxWidth and maxHeight.
 */
class BoundedFrameLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val attributes = BoundedViewAttributes(context, attrs)
    var maxWidth = attributes.maxWidth
    var maxHeight = attributes.maxHeight

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(bound(widthMeasureSpec, maxWidth), bound(heightMeasureSpec, maxHeight))
    }

    private fun bound(measureSpec: Int, max: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        return when {
            // UNSPECIFIED becomes AT_MOST max, unless max is Int.MAX_VALUE. Otherwise only a
            // larger size is cut and the mode is kept: EXACTLY 300 with max 100 gives EXACTLY 100,
            // while AT_MOST 40 stays as it is.
            mode == MeasureSpec.UNSPECIFIED ->
                if (max == Int.MAX_VALUE) measureSpec else MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST)
            MeasureSpec.getSize(measureSpec) > max -> MeasureSpec.makeMeasureSpec(max, mode)
            else -> measureSpec
        }
    }
}
