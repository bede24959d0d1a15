/*
 * Fills a grid with each member's avatar over their nick. The caller adds to list and notifies.
 */
package com.torteren.secondmoveliveproject.adapter.group

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.group.GroupPreviewBean
import com.torteren.secondmoveliveproject.databinding.ItemGroupUserBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/** A group's members in a grid: avatar over nick. */
class UserAdapter : RecyclerView.Adapter<UserAdapter.Holder>() {
    /**
     * A val, so the caller clears and refills this instance before notifying.
     */
    val list: MutableList<GroupPreviewBean.GroupUser> = ArrayList()

    class Holder(val binding: ItemGroupUserBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemGroupUserBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        ImageLoader.loadAvatar(list[position].pic, holder.binding.ivAvatar)
        holder.binding.tvNick.text = list[position].nick
    }
}
