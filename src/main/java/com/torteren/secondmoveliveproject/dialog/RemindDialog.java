/*
 * Builds the destiny-pool reminder on the complete-info layout but does not show it. The caller
 * shows alertDialog.
 */
package com.torteren.secondmoveliveproject.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.databinding.DialogCompleteInfoBinding;

/**
 * The destiny pool's daily reminder.
 */
public class RemindDialog {
    public AlertDialog alertDialog;

    public RemindDialog(BaseActivity activity) {
        DialogCompleteInfoBinding binding = DialogCompleteInfoBinding.inflate(activity.getLayoutInflater());
        alertDialog = DialogUtils.createAlertDialog(activity, binding.getRoot(), true);
        binding.tvContent.setText("缘分池每天都有新的缘分，快来打捞吧");
        // Hiding cancel leaves one button, and that button only dismisses.
        binding.tvCancel.setVisibility(View.GONE);
        binding.tvConfirm.setText("知道了");
        binding.tvConfirm.setOnClickListener(v -> alertDialog.dismiss());
    }
}
