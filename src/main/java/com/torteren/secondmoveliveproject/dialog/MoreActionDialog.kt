/*
 * Holds a titled list of action labels in a RecyclerView. setData replaces the labels and then
 * shows the dialog. A tapped row passes its view and index to listener and then closes the dialog.
 * Cancel closes it without calling the listener.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.databinding.DialogMoreActionBinding
import com.torteren.secondmoveliveproject.databinding.ItemMoreActionBinding

/**
 * A bottom sheet of actions under a title: setData lists them and shows the sheet; a pick goes to
 * listener and closes it.
 */
class MoreActionDialog(activity: Activity) {
    val binding: DialogMoreActionBinding = DialogMoreActionBinding.inflate(activity.layoutInflater)
    val dialog: Dialog = DialogUtils.createDialog(binding.root)
    var listener: ClickListener? = null
    /**
     * The adapter reads this list directly, so it must only change through setData, which then
     * notifies the adapter.
     */
    private val items = ArrayList<String>()

    interface ClickListener {
        fun onItemClicked(view: View, index: Int)
    }

    init {
        binding.rvAction.layoutManager = LinearLayoutManager(activity)
        binding.rvAction.adapter = ActionAdapter()
        binding.tvCancel.setOnClickListener { dialog.dismiss() }
    }

    /**
     * The data replaces the old rows instead of being appended. For example,
     * setData(listOf("Copy", "Report")) gives two rows whose indexes are 0 and 1.
     */
    fun setData(data: List<String>) {
        items.clear()
        items.addAll(data)
        binding.rvAction.adapter?.notifyDataSetChanged()
        dialog.show()
    }

    private inner class ActionAdapter : RecyclerView.Adapter<ActionAdapter.Holder>() {
        inner class Holder(val row: ItemMoreActionBinding) : RecyclerView.ViewHolder(row.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemMoreActionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        /**
         * adapterPosition is read at tap time rather than captured at bind time. It is
         * RecyclerView.NO_POSITION (-1) if the row has left the adapter. With no listener set, a
         * tap only closes the dialog.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.row.tvAction.text = items[position]
            holder.row.tvAction.setOnClickListener { v ->
                listener?.onItemClicked(v, holder.adapterPosition)
                dialog.dismiss()
            }
        }
    }
}
