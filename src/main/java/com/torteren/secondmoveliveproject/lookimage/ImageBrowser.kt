/*
 * Collects the pictures, start index, tap-to-close flag and indicator style through chained
 * setters; start, called last, builds a full-screen Dialog whose ViewPager makes one ImageView per
 * page and loads it with Glide. The number indicator follows page changes.
 */
package com.torteren.secondmoveliveproject.lookimage

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.lookimage.bean.ImageViewInfo

/**
 * The full-screen picture viewer: swipe between the pictures from the current index; with
 * singleFling a tap closes it; the Number style shows "n/N".
 */
class ImageBrowser private constructor(private val activity: Activity) {
    /**
     * Number is the only style; with no style set, the indicator stays hidden.
     */
    enum class Style { Number }

    private var data: List<ImageViewInfo> = ArrayList()
    private var index = 0
    private var tapCloses = false
    private var style: Style? = null

    companion object {
        @JvmStatic
        fun from(activity: Activity) = ImageBrowser(activity)
    }

    /** Pictures as ImageViewInfo, or as plain URLs (the personal page's banner). */
    fun setData(list: List<*>) = apply { data = list.map { it as? ImageViewInfo ?: ImageViewInfo().apply { url = it.toString() } } }
    fun singleFling() = apply { tapCloses = true }
    fun disableDrag() = this
    fun setCurrentIndex(i: Int) = apply { index = i }
    fun setIndicatorStyle(s: Style) = apply { style = s }

    fun start() {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.dialog_image_browser)
        val pager = dialog.findViewById<ViewPager>(R.id.vp_images)
        val indicator = dialog.findViewById<TextView>(R.id.tv_indicator)
        indicator.visibility = if (style == Style.Number) View.VISIBLE else View.GONE
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = data.size
            // Each page's key object is its ImageView itself, as instantiateItem returns it.
            override fun isViewFromObject(view: View, o: Any) = view === o
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(activity)
                Glide.with(activity).load(data[position].url).into(image)
                if (tapCloses) image.setOnClickListener { dialog.dismiss() }
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return image
            }
            // Removes a page's view when the pager drops it, so only pages near the current one
            // stay attached.
            override fun destroyItem(container: ViewGroup, position: Int, o: Any) = container.removeView(o as View)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Positions count from 0 and the text from 1: the page at position 2 of 5 reads
                // "3/5".
                indicator.text = "${position + 1}/${data.size}"
            }
        })
        pager.currentItem = index
        // Sets the text for the starting page directly rather than relying on the listener: index
        // 0 of 4 shows "1/4".
        indicator.text = "${index + 1}/${data.size}"
        dialog.show()
    }
}
