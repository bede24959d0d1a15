/*
 * Each row shows the applicant, the time, a status label and action buttons that depend on status.
 * Every button passes the bound MapBean to itemActionListener, and the adapter changes no status
 * itself. The caller updates list and notifies so that the row shows its new state.
 */
package com.torteren.secondmoveliveproject.adapter.group

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.activity.group.MapBean
import com.torteren.secondmoveliveproject.databinding.ItemGroupMemberBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/**
 * The join applications of a group: who, when and the review status, with the actions the status
 * allows: a waiting one is allowed or rejected (status "2"), an allowed one cancelled, a rejected or
 * cancelled one put back to waiting.
 */
class GroupMemberAdapter(private val context: Context) : RecyclerView.Adapter<GroupMemberAdapter.Holder>() {
    var list: ArrayList<MapBean> = ArrayList()
    var itemActionListener: ItemActionListener? = null

    interface ItemActionListener {
        fun onDefault(bean: MapBean)
        fun onAllow(bean: MapBean)
        fun onReject(bean: MapBean, type: String)
        fun onCancel(bean: MapBean)
    }

    class Holder(val binding: ItemGroupMemberBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemGroupMemberBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        val b = holder.binding
        ImageLoader.loadAvatar(bean.pic, b.ivAvatar)
        b.tvNick.text = bean.nick
        b.tvTime.text = bean.createTime
        // The label maps 1, 2 and 5 to their own texts, and every other value gets the pending
        // text.
        b.tvStatus.text = when (bean.status) {
            1 -> "已通过"
            2 -> "已拒绝"
            5 -> "已取消"
            else -> "待审核"
        }
        // Only status 3 shows both allow and reject.
        val waiting = bean.status == 3
        b.tvAllow.visibility = if (waiting) View.VISIBLE else View.GONE
        b.tvReject.visibility = if (waiting) View.VISIBLE else View.GONE
        // Example: status 1 shows only cancel, status 2 or 5 shows only the button that puts it
        // back, and status 3 shows allow and reject.
        b.tvCancel.visibility = if (bean.status == 1) View.VISIBLE else View.GONE
        b.tvDefault.visibility = if (bean.status == 2 || bean.status == 5) View.VISIBLE else View.GONE
        b.tvAllow.setOnClickListener { itemActionListener?.onAllow(bean) }
        // The reject callback always gets the type "2".
        b.tvReject.setOnClickListener { itemActionListener?.onReject(bean, "2") }
        b.tvCancel.setOnClickListener { itemActionListener?.onCancel(bean) }
        b.tvDefault.setOnClickListener { itemActionListener?.onDefault(bean) }
    }
}
