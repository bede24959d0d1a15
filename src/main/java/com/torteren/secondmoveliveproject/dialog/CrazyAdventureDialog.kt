/*
 * Holds a dialog built from its own layout whose only wired action is the cancel button, which
 * dismisses it. The caller shows it through dialog.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.databinding.DialogCrazyAdventureBinding

class CrazyAdventureDialog(act:Activity) {
    var dialog:Dialog
    val binding:DialogCrazyAdventureBinding
    init {
        val rootView = act.layoutInflater.inflate(R.layout.dialog_crazy_adventure, null, false)
        binding =
            DialogCrazyAdventureBinding.bind(rootView)

        // Unlike the other dialogs, createDialog is called here with only the view and no second
        // argument.
        dialog = DialogUtils.createDialog(binding.root)

        binding.tvCancel.setOnClickListener { v -> onCancelClick(v) }
    }

    private fun onCancelClick(v: View?) {
        dialog.dismiss()
    }


}
