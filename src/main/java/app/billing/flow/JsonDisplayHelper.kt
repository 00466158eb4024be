/*
 * Holds screen and layout helpers for the billing screens and a shared Jackson mapper, all as
 * companion members, so callers use them without an instance. The screen checks read the default
 * display's metrics fresh on every call, and the dp conversion uses the system resources' density
 * rather than the context's. applyPanelLayout depends on a fixed view hierarchy and uses dpToPx
 * for every size it sets.
 */
package app.billing.flow

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import android.view.WindowManager

import `fun`.evvevel.memes.R
import `fun`.evvevel.memes.libs.boundedview.BoundedFrameLayout

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class JsonDisplayHelper {
    companion object {
        /**
         * Shared mapper that ignores JSON fields with no matching property and reads or writes
         * dates as "yyyy-MM-dd HH:mm:ss" in UTC, whatever the device time zone is.
         */
        val jsonMapper = ObjectMapper().apply {
            configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            df.timeZone = TimeZone.getTimeZone("UTC")
            setDateFormat(df)
        }

        /**
         * Compares raw pixels, not dp, so a 720x1280 display gives a minimum of 720 and returns
         * false.
         */
        fun isSmallScreen(context: Context): Boolean {
            val displayMetrics = DisplayMetrics()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
            val width: Float = displayMetrics.widthPixels / 1.0f
            val height: Float = displayMetrics.heightPixels / 1.0f
            return minOf(width, height) <= 600
        }

        /**
         * Converts both sides to dp and checks the side that is shorter in the usual orientation.
         * For example, a portrait display of 1200x1920 px at density 2.0 has a width of 600 dp,
         * which is not above 600, so it returns false.
         */
        fun isTablet(context: Context): Boolean {
            val displayMetrics = DisplayMetrics()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
            val width: Int = (displayMetrics.widthPixels / Resources.getSystem().displayMetrics.density).toInt()
            val height: Int = (displayMetrics.heightPixels / Resources.getSystem().displayMetrics.density).toInt()

            val orientation = context.resources?.configuration?.orientation

            return if (orientation !=  null && orientation == Configuration.ORIENTATION_LANDSCAPE)
                height > 600
            else
                width > 600
        }

        /**
         * Height in pixels of the default display, which follows the current orientation.
         */
        fun getScreenHeight(context: Context): Int {
            val displayMetrics = DisplayMetrics()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }

        // The sliding panel sits four levels above the host view.
        fun applyPanelLayout(hostView: View, scrollView: View?, negativeMargin: Int, slidePadding: Int) {
            (((((hostView.parent.parent.parent.parent as SlidingUpPanelLayout).apply {
                // A null scrollView is passed through to the panel unchanged.
                setScrollableView(scrollView)
            }).findViewById(R.id.slideView) as BoundedFrameLayout).apply {
                // Every cast in this chain throws ClassCastException if the hierarchy differs, for
                // example if the first child has no margin layout params.
                setPadding(0.dpToPx(), (slidePadding).dpToPx(), 0.dpToPx(), 0)
            }).getChildAt(0).apply {
                // Reassigning layoutParams, rather than only mutating them, makes the view lay
                // itself out again with the new top margin.
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = negativeMargin.dpToPx()
                }
            })
        }

        /**
         * Truncates toward zero, so 10 dp at density 2.625 gives 26 px and -10 gives -26.
         */
        fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
    }
}
