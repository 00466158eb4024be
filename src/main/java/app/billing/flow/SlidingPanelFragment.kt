/*
 * Hosts a child fragment inside a bottom sliding panel. The FACTORY sets viewType, childFragment
 * and locked on the instance before it is attached. onViewCreated swaps in the universal panel
 * layout, wires the click and state listeners, sizes the panel, commits the child fragment and
 * schedules AnchorRunnable to open it. configurePanel runs again on every configuration change.
 * collapsePanel drives the panel to COLLAPSED, which makes PanelStateListener remove this
 * fragment.
 */
package app.billing.flow

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.screen.Screen
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import `fun`.evvevel.memes.R
import `fun`.evvevel.memes.libs.boundedview.BoundedFrameLayout
import `fun`.evvevel.memes.network.NetworkUtils
import kotlinx.android.synthetic.main.fragment_sliding_panel.*
import kotlinx.android.synthetic.main.sliding_panel_universal.view.*

class SlidingPanelFragment : BaseFragment(), PanelHost {
    // Set only by collapsePanel.
    var wasCollapsed: Boolean = false
    @JvmField var mSlidingPanelPresenter: ComponentInjector? = null

    // Set only through newInstance. Without it, onViewCreated shows no content and never opens the
    // panel.
    lateinit var childFragment: BaseFragment
    var panelView: ViewGroup? = null
    var contentView: ViewGroup? = null
    // True blocks dragging and makes collapsePanel ignore calls unless fromForegroundSetting is
    // passed.
    var locked: Boolean = false
    // Read by AnchorRunnable, so it must be set before that runs.
    lateinit var viewType: Screen

    // Invoked by PanelStateListener on collapse, just before this fragment is removed.
    var collapseCallback: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sliding_panel, container, false)
    }

    // Orientation decides which branch of configurePanel applies, so the layout is rebuilt here.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        configurePanel(activity!!.window, activity!!)
    }

    // Hides the soft keyboard first. With no focused view, the resulting exception is swallowed.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //hideSoftInputFromWindow
        try {
            (activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(activity!!.currentFocus!!.windowToken,
                            InputMethodManager.RESULT_UNCHANGED_SHOWN)
        } catch (e: Exception) {
        }

        // The sliding layout treats its second child as the panel. Removing it lets panelView,
        // added next, take that slot.
        sliding_layout.removeView(sliding_layout.getChildAt(1))

        // Inflating against sliding_layout without attaching gives the view the layout's own
        // LayoutParams type, which the cast below relies on.
        panelView = layoutInflater
                .inflate(R.layout.sliding_panel_universal, sliding_layout, false) as ViewGroup


        sliding_layout.addView(panelView)
        panelView?.apply {
            layoutParams = layoutParams as SlidingUpPanelLayout.LayoutParams
        }
        // An empty listener makes the view clickable, so taps on it are consumed and do not reach
        // the dim view listener.
        panelView?.setOnClickListener { }

        panelView?.findViewById<View>(R.id.dimView)?.setOnClickListener(PanelClickListener(this))

        sliding_layout.addPanelSlideListener(PanelStateListener(this))
        // Must run after panelView is added, because configurePanel looks up slideView inside it.
        configurePanel(activity!!.window, activity!!)

        contentView = panelView?.findViewById<FrameLayout>(R.id.slidingContent)
        contentView?.background = null
        contentView?.alpha = 1.0f
        // WRAP_CONTENT lets the child fragment's height decide the panel height that
        // AnchorRunnable measures.
        contentView?.layoutParams = contentView?.layoutParams?.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        sliding_layout.setTouchEnabled(true)
        sliding_layout.setScrollableView(null)
        // The final touch state follows locked.
        sliding_layout.setTouchEnabled(!locked)

        val slideView = panelView?.findViewById<View>(R.id.slideView) as BoundedFrameLayout
        slideView.setPadding(dpToPx(24), 0, dpToPx(24), 0)
        val subView = slideView.getChildAt(0)
        subView.layoutParams = (subView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = dpToPx(32)
        }
        // The commit is asynchronous, so anchoring waits 100 ms for the child to lay out. The
        // visible window height becomes the ratio's denominator.
        if (::childFragment.isInitialized) {
            childFragmentManager.beginTransaction().apply {
                replace(R.id.slidingContent, childFragment)
                disallowAddToBackStack()
                commit()
            }

            val window = activity!!.window
            val rect = Rect()
            window.decorView.getWindowVisibleDisplayFrame(rect)

            sliding_layout.postDelayed(AnchorRunnable(this, slideView, rect.height()), 100)
        }

        // Consumes taps on the sliding content.
        contentSliding.setOnClickListener { }
    }

    // Uses the top of the visible display frame as the status bar height.
    fun getStatusBarHeight(window: Window): Int {
        val rect = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rect)
        val statusBarHeight: Int = rect.top
        return statusBarHeight
    }


    // Sizes and places slideView. With a network connection in portrait, its top margin leaves 60%
    // of the screen: 2000 px gives a margin of 800. With a network connection in landscape, it
    // fills the height against the right edge, below the status bar. Without a network connection,
    // the top margin is the status bar height plus 24 dp. newParams is the same LayoutParams
    // object as slideView's, so the margin edits below land on it.
    private fun configurePanel(window: Window, ctx: Context) {
        val slideView = panelView?.findViewById<View>(R.id.slideView) as BoundedFrameLayout
        slideView.maxWidth = resources.getDimension(R.dimen.max_width_sliding_panel).toInt()
        val newParams = (slideView.layoutParams as RelativeLayout.LayoutParams).apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            // Clears right alignment left over from an earlier landscape pass.
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
        }
        slideView.setBackgroundResource(R.drawable.rounded_corners_bg)
        if (NetworkUtils.isNetworkAvailable(requireContext())) {
            if(isPortrait()) {
                val screenHeight = JsonDisplayHelper.getScreenHeight(ctx)
                val maxHeight = (screenHeight * 0.6f).toInt()

                slideView.layoutParams = (slideView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = screenHeight - maxHeight
                }
            } else {
                    slideView.setBackgroundDrawable(ColorDrawable(Color.WHITE))
                    // Removes any height cap in landscape.
                    slideView.maxHeight = Int.MAX_VALUE
                    newParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    newParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    slideView.maxWidth = resources.getDimension(R.dimen.max_width_sliding_panel_tablet_right).toInt()
                    slideView.layoutParams = (slideView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        topMargin = getStatusBarHeight(window)
                    }
            }
        } else {

            val screenHeight = JsonDisplayHelper.getScreenHeight(ctx)

            slideView.layoutParams = (slideView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                val statusBarHeight = getStatusBarHeight(window)
                val defaultMargin = dpToPx(24)
                val proposedMargin = statusBarHeight + defaultMargin
                topMargin = proposedMargin
            }
            if(isPortrait()) {
                slideView.maxWidth = Int.MAX_VALUE
            }
        }

        // Reassigns the shared params object so the rules and margins changed above take effect.
        slideView.layoutParams = newParams
        // Small screens get an extra content offset: 32 dp in portrait and 16 dp in landscape.
        if (JsonDisplayHelper.isSmallScreen(context!!)) {
            if(isPortrait()) {
                slideView.slidingContent.apply {
                    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                        topMargin = dpToPx(32)
                    }
                }
            } else {
                slideView.slidingContent.apply {
                    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                        topMargin = dpToPx(16)
                    }
                }
            }
        }

        // The panel slides from the bottom in every case: the sliding layout takes only a top or
        // bottom gravity, and a connected landscape panel already sits on the right (see above).

        sliding_layout.setGravity(Gravity.BOTTOM)
    }

    // A locked panel collapses only when fromForegroundSetting is true. Collapsing ends with this
    // fragment being removed.
    fun collapsePanel(fromForegroundSetting: Boolean = false) {
        if (!locked || fromForegroundSetting) {
            sliding_layout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            wasCollapsed = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object FACTORY {
        /**
         * The arguments Bundle stays empty. The three values live only in this instance's fields.
         */
        fun newInstance(viewType: Screen, childFragment: BaseFragment, locked: Boolean): SlidingPanelFragment {
            val fragment = SlidingPanelFragment()
            fragment.arguments = Bundle()
            fragment.viewType = viewType
            fragment.childFragment = childFragment
            fragment.locked = locked
            return fragment
        }
    }
}
