/*
 * Shows the avatar, nick and sign-in time of each sign-in; the caller fills list and notifies.
 */
package com.torteren.secondmoveliveproject.adapter.group

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.group.GroupPreviewBean
import com.torteren.secondmoveliveproject.databinding.ItemGroupSignBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/** A group's sign-ins: avatar, nick and when. */
class SignAdapter(private val context: Context) : RecyclerView.Adapter<SignAdapter.Holder>() {
    /**
     * A val, so the caller refills this same instance and then notifies.
     */
    val list: MutableList<GroupPreviewBean.SignIn> = ArrayList()

    class Holder(val binding: ItemGroupSignBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemGroupSignBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Avatars go through loadAvatar, not loadPicture.
        ImageLoader.loadAvatar(list[position].pic, holder.binding.ivAvatar)
        holder.binding.tvNick.text = list[position].nick
        holder.binding.tvTime.text = list[position].createTime
    }
}
