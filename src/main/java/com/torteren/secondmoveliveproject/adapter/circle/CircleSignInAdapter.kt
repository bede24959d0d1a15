/*
 * Each bind sets every text and visibility, so a recycled row never keeps an earlier post's lock,
 * image or marks. A post is locked when it costs money and hasn't been bought, and a locked post
 * hides its text, image and media line. The click handlers read the current list entry at tap time
 * and report it to itemCallback.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicBean
import com.torteren.secondmoveliveproject.databinding.ItemCircleDynamicBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/**
 * The posts of a circle: author, text, first image or media length, top/essence marks, likes and
 * more; a paid post the viewer hasn't bought shows a lock that asks to buy it.
 */
class CircleSignInAdapter(private val activity: Activity) : RecyclerView.Adapter<CircleSignInAdapter.Holder>() {
    /**
     * setData swaps in a copy. Assigning this field directly keeps the caller's instance and
     * requires a notify.
     */
    var list: MutableList<CircleDynamicBean> = ArrayList()
    var itemCallback: CircleItemCallback? = null
    /**
     * Shows or hides the share view on every row at once; it is read at bind time.
     */
    var isShare: Boolean = false

    interface CircleItemCallback {
        /** isLaud: the viewer already likes the post. */
        fun onLaudClicked(position: Int, isLaud: Boolean)
        fun onMoreClicked(bean: CircleDynamicBean)
        /** The lock of a paid post was tapped. */
        fun onDynamicItemClicked(position: Int, bean: CircleDynamicBean)
    }

    class Holder(val binding: ItemCircleDynamicBinding) : RecyclerView.ViewHolder(binding.root)

    fun setData(data: List<CircleDynamicBean>) {
        /**
         * Copies data into a new list, so later edits to the caller's list don't reach the adapter
         * until setData is called again.
         */
        list = ArrayList(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemCircleDynamicBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        val b = holder.binding
        ImageLoader.loadPicture(bean.pic, b.ivAvatar)
        b.tvNick.text = bean.nick
        b.tvTime.text = bean.createTime
        // The top and essence marks appear only when the value is 2, so 0 or 1 hides them.
        b.tvTop.visibility = if (bean.isTop == 2) View.VISIBLE else View.GONE
        b.tvEssence.visibility = if (bean.isEssence == 2) View.VISIBLE else View.GONE
        b.tvTitle.text = bean.title
        b.tvTitle.visibility = if (bean.title.isBlank()) View.GONE else View.VISIBLE
        // Example: isMoney 1 with isBuy 0 is locked, isMoney 1 with isBuy 1 is unlocked, and
        // isMoney 0 is never locked whatever isBuy holds.
        val locked = bean.isMoney == 1 && bean.isBuy != 1
        b.llLock.visibility = if (locked) View.VISIBLE else View.GONE
        // The lock text is set even when llLock is hidden, which is harmless.
        b.tvLock.text = "付费内容 ¥" + bean.moneyNum + "，点击解锁"
        b.tvContent.text = bean.content
        b.tvContent.visibility = if (locked || bean.content.isBlank()) View.GONE else View.VISIBLE
        // image is a comma-separated string and only the first non-blank entry is shown:
        // ",a.jpg,b.jpg" gives a.jpg, while "" or "," gives null and hides the view.
        val firstImage = bean.image.split(",").firstOrNull { it.isNotBlank() }
        b.ivImage.visibility = if (locked || firstImage == null) View.GONE else View.VISIBLE
        if (!locked && firstImage != null) ImageLoader.loadPicture(firstImage, b.ivImage)
        // A video takes precedence over a voice clip, and with neither the text stays empty, which
        // hides the view below.
        b.tvMedia.text = when {
            bean.video.isNotBlank() -> "[视频] " + bean.videoTime + "s"
            bean.voice.isNotBlank() -> "[语音] " + bean.voiceTime + "s"
            else -> ""
        }
        b.tvMedia.visibility = if (locked || b.tvMedia.text.isEmpty()) View.GONE else View.VISIBLE
        b.tvLaudCount.text = bean.laudCount.toString()
        b.tvLaud.text = if (bean.action == 1) "已赞" else "赞"
        b.tvShare.visibility = if (isShare) View.VISIBLE else View.GONE
        // isLaud is read from the list when the tap happens, so a like state changed in the list
        // after binding is still reported correctly.
        b.tvLaud.setOnClickListener { itemCallback?.onLaudClicked(holder.adapterPosition, list[holder.adapterPosition].action == 1) }
        b.ivMore.setOnClickListener { itemCallback?.onMoreClicked(list[holder.adapterPosition]) }
        b.llLock.setOnClickListener { itemCallback?.onDynamicItemClicked(holder.adapterPosition, list[holder.adapterPosition]) }
    }
}
