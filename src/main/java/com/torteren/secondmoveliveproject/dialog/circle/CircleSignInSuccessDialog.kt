/*
 * Shows a sign-in success message with the given diamond amount written into tvDiamondNumber. It
 * sets no click handlers, so closing it is left to the dialog itself or to the caller through the
 * public dialog and binding fields.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.databinding.CircleSignInSuccessBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils

class CircleSignInSuccessDialog {
    private lateinit var activity: AppCompatActivity
    lateinit var binding: CircleSignInSuccessBinding
    private val diamond: String
    lateinit var dialog: AlertDialog

    constructor(activity: AppCompatActivity, diamond: String) {
        this.activity = activity
        this.diamond = diamond
        val view =
            activity.layoutInflater.inflate(R.layout.dialog_circle_sign_in_success, null, false)
        binding = CircleSignInSuccessBinding.bind(view)
        dialog = DialogUtils.createAlertDialog(activity, binding.root, 20, false)

        // The string is displayed exactly as passed, with no formatting or number check.
        binding.tvDiamondNumber.text = diamond
    }

}
