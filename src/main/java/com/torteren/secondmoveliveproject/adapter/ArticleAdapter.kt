/*
 * One row per DynamicBean, bound directly from the caller's list, so the caller changes the list
 * and then notifies the adapter. The like row calls back with the row's current position and the
 * bean it was bound with. Nothing here changes the like state itself.
 */
package com.torteren.secondmoveliveproject.adapter

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.bean.DynamicBean
import com.torteren.secondmoveliveproject.databinding.ItemArticleBinding

/**
 * A user's posts over the caller's own list (the same instance): text, time and like count; the
 * like button hands the row to onItemActionListener.
 */
class ArticleAdapter(private val activity: FragmentActivity, val list: MutableList<DynamicBean>) :
    RecyclerView.Adapter<ArticleAdapter.Holder>() {

    /**
     * lateinit: it must be assigned before the first like tap, or the click throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onItemActionListener: OnItemActionListener

    interface OnItemActionListener {
        fun onItemAction(position: Int, bean: DynamicBean)
    }

    class Holder(val binding: ItemArticleBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemArticleBinding.inflate(activity.layoutInflater, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.binding.tvContent.text = bean.content
        holder.binding.tvTime.text = bean.createTime
        holder.binding.tvLaud.text = bean.laudCount.toString()
        // action 1 shows the liked icon, and any other value shows the unliked one.
        holder.binding.ivLaud.setImageResource(if (bean.action == 1) R.drawable.ic_circle_like else R.drawable.ic_circle_no_like)
        // adapterPosition is read when the click happens, not when the row is bound, so it stays
        // correct after items above the row are inserted or removed.
        holder.binding.llLaud.setOnClickListener { onItemActionListener.onItemAction(holder.adapterPosition, bean) }
    }
}
