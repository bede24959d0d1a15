package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.Dialog
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.databinding.DialogPermissionTipBinding

/**
 * Explains why a permission is asked before it is requested. The caller sets the title and text,
 * shows dialog and wires binding.tvConfirm; cancel closes it.
 */
class PermissionTipDialog(activity: Activity) {
    /**
     * Inflated with a null parent, so the root's layout params are dropped and createAlertDialog
     * sets the width.
     */
    val binding: DialogPermissionTipBinding =
        DialogPermissionTipBinding.bind(activity.layoutInflater.inflate(R.layout.dialog_permission_tip, null, false))
    /**
     * Not cancelable: only cancel or the caller's confirm closes it.
     */
    val dialog: Dialog = DialogUtils.createAlertDialog(activity, binding.root, false)

    init {
        binding.tvCancel.setOnClickListener { dialog.dismiss() }
    }

    fun setTitle(title: String) {
        binding.tvTitle.text = title
    }

    fun setContent(content: String) {
        binding.tvContent.text = content
    }
}
