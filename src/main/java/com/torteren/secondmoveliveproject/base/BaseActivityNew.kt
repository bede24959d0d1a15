package com.torteren.secondmoveliveproject.base

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import kotlin.math.abs

/**
 * Base of the view-binding screens (circle, group, authentication): status bar fitting, the
 * waiting spinner, and closing the screen by swiping right from its left edge.
 */
open class BaseActivityNew : AppCompatActivity() {
    private var loadingDialog: LoadingDialog? = null
    /**
     * -1 means no swipe is being tracked: the finger went down outside the left edge.
     */
    private var swipeStartX = -1f
    private var swipeStartY = 0f

    /** Whether a swipe right from the left edge closes the screen. */
    open fun isSwipeBackEnabled() = true

    /**
     * Draws the screen under a transparent status bar with dark icons and pads [root] by the
     * status bar's height, so the title bar sits just below it.
     */
    fun initTitleBar(root: View) {
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        // 0 when the system has no status_bar_height dimen; then no padding is added.
        val height = if (id > 0) resources.getDimensionPixelSize(id) else 0
        // Adds to the current top padding, so each call pads the view again.
        root.setPadding(root.paddingLeft, root.paddingTop + height, root.paddingRight, root.paddingBottom)
    }

    @JvmOverloads
    fun showLoading(text: String? = null) {
        val dialog = loadingDialog ?: LoadingDialog(this).also { loadingDialog = it }
        dialog.show(text)
    }

    fun hideLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isSwipeBackEnabled()) {
            // 24 dp in pixels, e.g. 72 px at density 3.
            val edge = 24 * resources.displayMetrics.density
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    swipeStartX = if (ev.x <= edge) ev.x else -1f
                    swipeStartY = ev.y
                }
                MotionEvent.ACTION_UP -> {
                    val dx = ev.x - swipeStartX
                    // Closes only when the touch began at the edge and moved right more than a
                    // third of the window (over 360 px on a 1080 px window). It must also move
                    // further sideways than up or down.
                    if (swipeStartX >= 0 && dx > window.decorView.width / 3 && dx > abs(ev.y - swipeStartY)) {
                        finish()
                    }
                    swipeStartX = -1f
                }
            }
        }
        // The touch still reaches the views, including the one that closes the screen.
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        hideLoading()
        super.onDestroy()
    }
}
