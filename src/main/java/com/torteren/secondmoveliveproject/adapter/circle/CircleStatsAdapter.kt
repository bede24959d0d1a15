/*
 * Each StatsItem becomes one tile, with its value shown above its title. The caller fills list and
 * notifies the adapter.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.databinding.ItemCircleStatsBinding

/** Income tiles: a value over its title. */
class CircleStatsAdapter : RecyclerView.Adapter<CircleStatsAdapter.Holder>() {
    /**
     * A val, so the caller clears and adds to this instance instead of replacing it, then
     * notifies.
     */
    val list: MutableList<StatsItem> = ArrayList()

    class StatsItem(val title: String, val value: String)

    class Holder(val binding: ItemCircleStatsBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemCircleStatsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.tvValue.text = list[position].value
        holder.binding.tvTitle.text = list[position].title
    }
}
