/*
 * Draws each tab title, with selectIndex in the highlight colour and the rest in grey. A tap
 * updates selectIndex, redraws so the old highlight clears, and passes the tapped title to the
 * listener.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.databinding.ItemCircleTabBinding

/** The topic tabs of a circle; the selected one is highlighted and handed to the listener. */
class TabAdapter : RecyclerView.Adapter<TabAdapter.Holder>() {
    val list: MutableList<String> = ArrayList()
    /**
     * Starts at 0, so the first tab is highlighted before any tap. Setting it from outside needs a
     * notify.
     */
    var selectIndex: Int = 0
    private var selectListener: ((String) -> Unit)? = null

    class Holder(val binding: ItemCircleTabBinding) : RecyclerView.ViewHolder(binding.root)

    fun setSelectListener(listener: (String) -> Unit) {
        selectListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemCircleTabBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.tvTab.text = list[position]
        holder.binding.tvTab.setTextColor(if (position == selectIndex) Color.parseColor("#FF28AC") else Color.parseColor("#666666"))
        holder.binding.tvTab.setOnClickListener {
            // Set before the redraw and the callback, so that both see the new selection.
            selectIndex = holder.adapterPosition
            notifyDataSetChanged()
            // Sends the tab's text, not its index; with duplicate titles the receiver can't tell
            // them apart.
            selectListener?.invoke(list[selectIndex])
        }
    }
}
