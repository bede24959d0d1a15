/*
 * Shows each online member's avatar and nick, using the activity's inflater; list is replaced by
 * the caller, who then notifies the adapter.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.circle.CircleOnlineUserBean
import com.torteren.secondmoveliveproject.databinding.ItemCircleOnlineUserBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/** The members online now: avatar and nick in a row. */
class OnlineUserAdapter(private val activity: Activity) : RecyclerView.Adapter<OnlineUserAdapter.Holder>() {
    /**
     * Reassigning this list doesn't redraw anything until the caller notifies.
     */
    var list: ArrayList<CircleOnlineUserBean> = ArrayList()

    class Holder(val binding: ItemCircleOnlineUserBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemCircleOnlineUserBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The avatar goes through loadPicture with the pic URL, unlike the group adapters, which
        // use loadAvatar.
        ImageLoader.loadPicture(list[position].pic, holder.binding.ivAvatar)
        holder.binding.tvNick.text = list[position].nick
    }
}
