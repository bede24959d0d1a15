package com.torteren.secondmoveliveproject.utils;

import android.app.Activity;
import android.app.Dialog;

import com.torteren.secondmoveliveproject.dialog.CompleteInfoDialog;

/**
 * The recharge prompt shown when the balance is too low for a call, a match or a chat. The
 * listener hears of a successful recharge.
 */
public class ChargeDialog {
    public PopupListener listener;
    public Dialog dialog;

    public interface PopupListener {
        void onPaySuccess();
    }

    /**
     * A single-button CompleteInfoDialog; the caller shows dialog. The button only closes it.
     */
    public ChargeDialog(Activity activity) {
        CompleteInfoDialog prompt = new CompleteInfoDialog(activity);
        prompt.setSingleButton();
        prompt.binding.tvContent.setText("余额不足，请先充值");
        prompt.binding.tvConfirm.setText("知道了");
        prompt.binding.tvConfirm.setOnClickListener(v -> prompt.dialog.dismiss());
        dialog = prompt.dialog;
    }
}
