package com.torteren.secondmoveliveproject.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.torteren.secondmoveliveproject.databinding.DialogCompleteInfoBinding;

/**
 * A message with cancel and confirm; callers set the texts and the confirm action. Cancel closes
 * it unless the caller rewires it.
 */
public class CompleteInfoDialog {
    public DialogCompleteInfoBinding binding;
    public Dialog dialog;

    /**
     * Non-cancelable, so back and outside taps never close it; only the buttons do. Nothing is
     * shown here, so callers call dialog.show().
     */
    public CompleteInfoDialog(Activity activity) {
        binding = DialogCompleteInfoBinding.inflate(activity.getLayoutInflater());
        dialog = DialogUtils.createAlertDialog(activity, binding.getRoot(), false);
        binding.tvCancel.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Leaves confirm as the only button.
     */
    public void setSingleButton() {
        binding.tvCancel.setVisibility(View.GONE);
    }
}
