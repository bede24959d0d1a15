/*
 * A plain list of orders, each row showing an avatar, nick, title, amount and time. The caller
 * replaces or fills list and then notifies, because the adapter neither loads nor refreshes
 * anything itself.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.circle.CircleOrderBean
import com.torteren.secondmoveliveproject.databinding.ItemCircleOrderBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/** Orders paid to a circle: buyer, what was bought, amount and time. */
class CircleOrderAdapter : RecyclerView.Adapter<CircleOrderAdapter.Holder>() {
    /**
     * Replacing this list doesn't trigger a redraw; the caller has to call a notify method
     * afterwards.
     */
    var list: ArrayList<CircleOrderBean> = ArrayList()

    class Holder(val binding: ItemCircleOrderBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemCircleOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val order = list[position]
        ImageLoader.loadPicture(order.pic, holder.binding.ivAvatar)
        holder.binding.tvNick.text = order.nick
        holder.binding.tvTitle.text = order.title
        // The amount is shown as it comes, after a yuan sign: money 9.9 shows as ¥9.9.
        holder.binding.tvMoney.text = "¥" + order.money
        holder.binding.tvTime.text = order.createTime
    }
}
