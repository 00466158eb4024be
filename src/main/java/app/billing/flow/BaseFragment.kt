package app.billing.flow

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.AppCompatImageView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.support.v4.view.ViewCompat
import com.arellomobile.mvp.MvpAppCompatFragment
import `fun`.evvevel.memes.translate.TranslateManager

/**
 * Localizes its views and helps manage them.
 *
 * This class supports layouts, including many views, for each view it checks it's type.
 * If view is instance of TextView with a String tag - in that case it sets the translation
 * for that tag as the view's text
 */
@Suppress("DEPRECATION")
abstract class BaseFragment : MvpAppCompatFragment(), CoinsStoreView {
    private val handler = Handler()

    /**
     * Indicates if device is Tablet or Phone
     * @return false when device is Phone and true for Tablet
     */
    fun isTablet(): Boolean {
        // A null context falls through to false, so a detached fragment reports itself as a phone.
        return context?.let {
            return@let JsonDisplayHelper.isTablet(it)
        } ?: false
    }

    /**
     * Indicates if current screen is on portrait orientation or landscape
     * @return true for portrait and false for landscape mode
     */
    fun isPortrait(): Boolean {
        // Any orientation other than landscape counts as portrait, including undefined orientation
        // and a null chain.
        return context?.resources?.configuration?.orientation != Configuration.ORIENTATION_LANDSCAPE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are localized on every view creation. The extra refresh runs only when saved
        // translations exist, and subclasses override it to redraw their own content.
        localizeViews(view)
        // A clickable root consumes touch events, so taps on empty areas are not passed to views
        // behind it.
        view.isClickable = true
        if (TranslateManager.instance.hasSavedTranslations()) {
            updateView()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping cached views here means a recreated layout is looked up afresh instead of being
        // served from stale references.
        clearViewCache()
    }

    /**
     * Clears the views cached by subclasses
     */
    open fun clearViewCache() {
        // Default implementation does nothing
    }

    override fun onRetry() {
        // Default implementation does nothing
    }

    override fun showMessage(message: String?) {
        // Default implementation does nothing
    }

    override fun showError(message: String?) {
        // Default implementation does nothing
    }

    override fun showEmpty() {
        // Default implementation does nothing
    }

    override fun showLoading() {
        // Default implementation does nothing
    }

    override fun hideLoading() {
        // Default implementation does nothing
    }

    /**
     * Converts DP to PX
     * @param value Dp value to convert
     * @return Px value
     */
    protected fun dpToPx(value: Int): Int {
        val metrics = Resources.getSystem().displayMetrics
        // The result is truncated toward zero: 10 dp at density 2.625 gives 26 px. It uses system
        // metrics rather than the fragment's own resources.
        return (value * metrics.density).toInt()
    }

    /**
     * Responsible for localisation layout elements and aplying layoutDirection
     * to the entire screen.
     */
    protected fun localizeViews(view: View) {
        val intVersion = Build.VERSION.SDK_INT
        val layoutDirection = if (TranslateManager.instance.isRtl()) {
            View.LAYOUT_DIRECTION_RTL
        } else {
            View.LAYOUT_DIRECTION_LTR
        }
        val textDirection = if (TranslateManager.instance.isRtl()) {
            View.TEXT_DIRECTION_RTL
        } else {
            View.TEXT_DIRECTION_LTR
        }
        ViewCompat.setLayoutDirection(view, layoutDirection)
        // Only leaf views are visited. Intermediate ViewGroups get no explicit direction and
        // inherit it from the root.
        for (child in collectViews(view)) {
            if (child is ImageView) {
                child.layoutDirection = layoutDirection
            } else if (child is AppCompatImageView) {
                child.layoutDirection = layoutDirection
            }
            if (child is TextView) {
                child.textDirection = textDirection
                val tag = child.tag
                // Only String tags are treated as translation keys. Views with other tags keep
                // their text.
                if (tag is String) {
                    Log.d("XXX", "setTextLocalised $tag")
                    val newText = TranslateManager.instance.translate(tag)
                    // Skipping equal text avoids a needless relayout each time localization
                    // reruns.
                    if (child.text != newText) {
                        child.text = newText
                    }
                }
            }
            if (child is EditText) {
                // An EditText is also a TextView, so this runs after the branch above and
                // overrides the direction it set.
                child.textDirection = View.TEXT_DIRECTION_INHERIT
                child.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                // The flag is OR-ed in, so flags already set on the field are kept.
                child.imeOptions = child.imeOptions or EditorInfo.IME_FLAG_NO_EXTRACT_UI
            }
        }
    }

    /**
     * Shortcut to get translation for key
     * @param key String key to which translation is needed
     * @return Translated string
     */
    protected fun translate(key: String): String? {
        return TranslateManager.instance.getTranslationOrKey(key)
    }

    override fun updateView() {
        // Does nothing when there is no root view.
        val rootView = view ?: return
        localizeViews(rootView)
    }

    private fun collectViews(view: View): List<View> {
        // A non-group view yields just itself. An empty ViewGroup contributes nothing. Order is
        // depth-first in child order.
        if (view !is ViewGroup) {
            return ArrayList<View>().apply { this.add(view) }
        }
        val result = ArrayList<View>()
        val childCount = view.childCount
        for (i in 0 until childCount) {
            val child = view.getChildAt(i)
            result.addAll(collectViews(child))
        }
        return result
    }
}
