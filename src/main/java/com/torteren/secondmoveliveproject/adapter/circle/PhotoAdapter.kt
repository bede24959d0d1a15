/*
 * Binds the paths list it shares with the caller, and a blank entry is drawn as the add tile. The
 * adapter never edits paths. On delete it reports the position, then redraws everything, so the
 * listener has to remove the entry from the shared list first.
 */
package com.torteren.secondmoveliveproject.adapter.circle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.databinding.ItemReleasePhotoBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/** The photos of a new post; a blank path is the add tile. */
class PhotoAdapter(private val paths: ArrayList<String>) : RecyclerView.Adapter<PhotoAdapter.Holder>() {
    /**
     * Optional: while it is null, the add and delete taps do nothing.
     */
    var listener: Listener? = null

    interface Listener {
        fun onPhotoRemoved(pos: Int)
        fun onAddPhotoClick()
    }

    class Holder(val binding: ItemReleasePhotoBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemReleasePhotoBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = paths.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A blank path such as "" or " " counts as the add tile, which shows the add text and no
        // delete button.
        val add = paths[position].isBlank()
        holder.binding.tvAdd.visibility = if (add) View.VISIBLE else View.GONE
        holder.binding.ivDelete.visibility = if (add) View.GONE else View.VISIBLE
        // The add tile clears the image so that a recycled photo row doesn't keep showing its old
        // picture.
        if (add) holder.binding.ivPhoto.setImageDrawable(null) else ImageLoader.loadPicture(paths[position], holder.binding.ivPhoto)
        holder.binding.tvAdd.setOnClickListener { listener?.onAddPhotoClick() }
        holder.binding.ivDelete.setOnClickListener {
            // The listener is expected to remove paths[pos] before the redraw below, because the
            // count comes from paths.
            listener?.onPhotoRemoved(holder.adapterPosition)
            notifyDataSetChanged()
        }
    }
}
