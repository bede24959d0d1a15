/*
 * Shows a sign-in prompt built from dialog_circle_sign_in and, on confirm, opens
 * CircleSignInListActivity. The sign-in info and the optional circle given to the constructor are
 * held only to be passed as Intent extras when tvConfirm is tapped. Nothing else in the dialog
 * reads them, and the caller shows it through the dialog field.
 */
package com.torteren.secondmoveliveproject.dialog.circle

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.circle.CircleSignInListActivity
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean
import com.torteren.secondmoveliveproject.databinding.CircleSignInBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils

class CircleSignInDialog {
    private lateinit var activity: AppCompatActivity
    private lateinit var binding: CircleSignInBinding
    private lateinit var signInInfo: CircleSignInInfoBean
    private var circle: CircleBean? = null
    lateinit var dialog: AlertDialog

    constructor(activity: AppCompatActivity, signInInfo: CircleSignInInfoBean, circle: CircleBean?) {
        this.circle = circle
        this.activity = activity
        this.signInInfo = signInInfo
        val view = activity.layoutInflater.inflate(R.layout.dialog_circle_sign_in, null, false)
        binding = CircleSignInBinding.bind(view)
        dialog = DialogUtils.createAlertDialog(activity, binding.root, 20, true)

        binding.tvConfirm.setOnClickListener(View.OnClickListener { v: View -> onConfirmClick(v) })
    }

    /**
     * The receiving activity must read the "signInData" key.
     */
    private fun onConfirmClick(view: View) {
        // circle may be null, so the receiving screen has to cope with a null "data" extra.
        activity.startActivity(
            Intent(
                activity,
                CircleSignInListActivity::class.java
            ).putExtra("signInData", signInInfo).putExtra("data", circle)
        )
        // Dismissing after startActivity closes the prompt as the list screen opens, so returning
        // from that screen does not show the prompt again.
        dialog.dismiss()
    }
}
