package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.AlertDialog
import com.torteren.secondmoveliveproject.databinding.DialogNoticeBinding

/** A circle's notice: title and text, confirmed with btnConfirm (wired by the caller). */
class NoticeDialog(activity: Activity) {
    val binding: DialogNoticeBinding = DialogNoticeBinding.inflate(activity.layoutInflater)
    /**
     * Not cancelable: back and outside taps don't close it, so the caller's btnConfirm has to
     * dismiss it.
     */
    val dialog: AlertDialog = DialogUtils.createAlertDialog(activity, binding.root, false)

    fun setNotice(title: String?, content: String?) {
        binding.tvTitle.text = title ?: ""
        binding.tvContent.text = content ?: ""
    }
}
