/*
 * Binds the name and cover of each circle from the list it was given. A tap passes the bound
 * CircleBean to the optional listener. Each row uses the activity's inflater.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.ItemCircleListBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/**
 * One row per circle (cover and name); a tap hands the circle to the listener.
 */
class CircleListAdapter(private val activity: AppCompatActivity, private val list: ArrayList<CircleBean>) :
    RecyclerView.Adapter<CircleListAdapter.Holder>() {

    /**
     * Optional: while it is null, taps on rows do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onCircleSelected(circle: CircleBean)
    }

    class Holder(val binding: ItemCircleListBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemCircleListBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val circle = list[position]
        // The name comes from minGroupName, and the cover is loaded from the groupHeads URL.
        holder.binding.tvName.text = circle.minGroupName
        ImageLoader.loadPicture(circle.groupHeads, holder.binding.ivCover)
        // Captures the bean from bind time, which is fine because rows are rebound when the list
        // changes and notify is called.
        holder.itemView.setOnClickListener { onItemClickListener?.onCircleSelected(circle) }
    }
}
