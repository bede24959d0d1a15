/*
 * Wraps the invite layout in an AlertDialog that the caller shows through dialog. The circle
 * fields come from circleBean, while title and content are set separately through their own
 * setters. The close button only dismisses.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.AlertDialog
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.DialogInviteBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader

/** An invitation card: who invites, the circle (head, name, ID) and its introduction. */
class InviteDialog(activity: Activity) {
    val binding: DialogInviteBinding = DialogInviteBinding.inflate(activity.layoutInflater)
    val dialog: AlertDialog = DialogUtils.createAlertDialog(activity, binding.root, true)
    /**
     * Each assignment refreshes head, name and ID at once. With null, loadPicture gets null, the
     * name goes blank and the ID line shows only its "ID: " prefix.
     */
    var circleBean: CircleBean? = null
        set(value) {
            field = value
            ImageLoader.loadPicture(value?.groupHeads, binding.ivCircleHead)
            binding.tvCircleName.text = value?.minGroupName ?: ""
            binding.tvCircleId.text = "ID: " + (value?.shortId ?: "")
        }

    init {
        binding.tvClose.setOnClickListener { dialog.dismiss() }
    }

    fun setTitle(title: String) {
        binding.tvTitle.text = title
    }

    fun setContent(content: String) {
        binding.tvContent.text = content
    }
}
