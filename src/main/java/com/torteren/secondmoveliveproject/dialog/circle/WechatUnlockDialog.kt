package com.torteren.secondmoveliveproject.dialog.circle

import android.app.Activity
import android.app.AlertDialog
import com.torteren.secondmoveliveproject.databinding.DialogWechatUnlockBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils

/** Offers to unlock the circle owner's WeChat for its price; btnConfirm is wired by the caller. */
class WechatUnlockDialog(activity: Activity) {
    val binding: DialogWechatUnlockBinding = DialogWechatUnlockBinding.inflate(activity.layoutInflater)
    /**
     * Cancelable: cancel, back or a tap outside close it. The caller wires btnConfirm and shows
     * dialog.
     */
    val dialog: AlertDialog = DialogUtils.createAlertDialog(activity, binding.root, true)

    init {
        binding.tvCancel.setOnClickListener { dialog.dismiss() }
    }
}
