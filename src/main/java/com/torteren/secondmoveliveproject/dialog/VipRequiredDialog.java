/*
 * Builds the VIP-required prompt on the complete-info layout without showing it. Cancel dismisses
 * it. Confirm dismisses it and then opens VipActivity from the activity passed in.
 */
package com.torteren.secondmoveliveproject.dialog;

import android.app.AlertDialog;
import android.content.Intent;

import com.torteren.secondmoveliveproject.activity.mine.VipActivity;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.databinding.DialogCompleteInfoBinding;

/**
 * Says that catching from the destiny pool needs VIP; confirm opens the VIP page.
 */
public class VipRequiredDialog {
    public AlertDialog alertDialog;

    public VipRequiredDialog(BaseActivity activity) {
        DialogCompleteInfoBinding binding = DialogCompleteInfoBinding.inflate(activity.getLayoutInflater());
        alertDialog = DialogUtils.createAlertDialog(activity, binding.getRoot(), true);
        binding.tvContent.setText("开通VIP后才能打捞缘分");
        binding.tvConfirm.setText("去开通");
        binding.tvCancel.setOnClickListener(v -> alertDialog.dismiss());
        binding.tvConfirm.setOnClickListener(v -> {
            alertDialog.dismiss();
            activity.startActivity(new Intent(activity, VipActivity.class));
        });
    }
}
