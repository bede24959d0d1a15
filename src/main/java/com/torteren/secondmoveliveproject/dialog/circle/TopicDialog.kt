/*
 * Reuses the more-action layout to list topics under a fixed title. setData replaces the topics
 * but does not show the dialog, so the caller shows dialog. A tapped row hands its bare topic to
 * listener and then closes. Cancel closes without a callback.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.databinding.DialogMoreActionBinding
import com.torteren.secondmoveliveproject.databinding.ItemMoreActionBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils

/** A bottom sheet of topics; a pick goes to listener and closes it. */
class TopicDialog(activity: Activity) {
    /**
     * Unlike MoreActionDialog, the binding is private, so callers can reach only dialog, listener
     * and setData.
     */
    private val binding: DialogMoreActionBinding = DialogMoreActionBinding.inflate(activity.layoutInflater)
    val dialog: Dialog = DialogUtils.createDialog(binding.root)
    var listener: Listener? = null
    private val topics = ArrayList<String>()

    interface Listener {
        fun onTopicSelected(bean: String)
    }

    init {
        binding.tvTitle.text = "选择话题"
        binding.rvAction.layoutManager = LinearLayoutManager(activity)
        binding.rvAction.adapter = TopicAdapter()
        binding.tvCancel.setOnClickListener { dialog.dismiss() }
    }

    /**
     * The old topics are replaced, not appended, and the dialog's visibility is left unchanged.
     */
    fun setData(data: ArrayList<String>) {
        topics.clear()
        topics.addAll(data)
        binding.rvAction.adapter?.notifyDataSetChanged()
    }

    private inner class TopicAdapter : RecyclerView.Adapter<TopicAdapter.Holder>() {
        inner class Holder(val row: ItemMoreActionBinding) : RecyclerView.ViewHolder(row.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemMoreActionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = topics.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // A topic is displayed between hash signs, so "travel" shows as #travel#. The listener
            // still receives the bare string from topics.
            holder.row.tvAction.text = "#" + topics[position] + "#"
            holder.row.tvAction.setOnClickListener {
                // The topic is looked up by the holder's current adapter position at tap time, not
                // by the position it was bound at.
                listener?.onTopicSelected(topics[holder.adapterPosition])
                dialog.dismiss()
            }
        }
    }
}
