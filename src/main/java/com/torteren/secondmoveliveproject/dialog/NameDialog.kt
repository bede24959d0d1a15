package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.AlertDialog
import com.torteren.secondmoveliveproject.databinding.DialogNameBinding

/** Asks for a name under the title tvContent; it shows at once, btnConfirm is wired by the caller. */
class NameDialog(activity: Activity) {
    val binding: DialogNameBinding = DialogNameBinding.inflate(activity.layoutInflater)
    val alert: AlertDialog = DialogUtils.createAlertDialog(activity, binding.root, true)

    /**
     * Shows as soon as it is built, so set the texts and btnConfirm right after construction.
     */
    init {
        binding.tvCancel.setOnClickListener { alert.dismiss() }
        alert.show()
    }
}
