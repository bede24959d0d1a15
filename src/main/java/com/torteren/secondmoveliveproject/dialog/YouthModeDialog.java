package com.torteren.secondmoveliveproject.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.torteren.secondmoveliveproject.databinding.DialogYouthModeBinding;

/**
 * The youth-mode prompt: close, "I know" and a link that opens the youth-mode settings. Each
 * closes the prompt and tells the listener.
 */
public class YouthModeDialog {

    public interface YouthModeListener {
        void onCancel();

        void onConfirm();

        void onOpenYouthMode();
    }

    public static Dialog showDialog(Activity activity, YouthModeListener listener) {
        DialogYouthModeBinding binding = DialogYouthModeBinding.inflate(activity.getLayoutInflater());
        // Not cancelable, so back and outside taps never close it. Every exit runs through one of
        // the three buttons and reaches the listener, and each dismisses before its callback.
        Dialog dialog = DialogUtils.createAlertDialog(activity, binding.getRoot(), false);
        binding.tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onCancel();
        });
        binding.tvConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onConfirm();
        });
        binding.tvOpen.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onOpenYouthMode();
        });
        dialog.show();
        return dialog;
    }
}
