/*
 * Inflates dialog_circle_set_more, wraps its root in a Dialog from DialogUtils.createDialog and
 * wires only tvCancel, which dismisses it. Because binding and dialog are public, callers attach
 * handlers to the other views themselves and show the dialog through the dialog field.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.app.Dialog
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.databinding.CircleSetMoreBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils

class CircleOptionDialog(activity: AppCompatActivity) {
    private var activity: AppCompatActivity? = null
    lateinit var dialog: Dialog
    lateinit var binding: CircleSetMoreBinding

    init {
        this.activity = activity
        val view = activity.layoutInflater.inflate(R.layout.dialog_circle_set_more, null, false)
        binding = CircleSetMoreBinding.bind(view)
        dialog = DialogUtils.createDialog(binding.root)

        binding.tvCancel.setOnClickListener(View.OnClickListener { v: View -> onCancelClick(v) })
    }

    private fun onCancelClick(v: View) {
        dialog.dismiss()
    }
}
