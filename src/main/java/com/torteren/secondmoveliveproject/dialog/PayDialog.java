/*
 * Builds a transparent-background Dialog from the pay layout and shows it with the price. The
 * WeChat and Alipay choices each dismiss the dialog and then call their listener method. Cancel
 * only dismisses.
 */
package com.torteren.secondmoveliveproject.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.torteren.secondmoveliveproject.databinding.DialogPayBinding;

/**
 * Asks how to pay a price, WeChat or Alipay, and hands the choice to the listener.
 */
public class PayDialog {

    public interface PayDialogListener {
        void onWechatPay();

        void onAlipay();
    }

    /**
     * The price is shown as given after the yen sign, with no formatting. For example, "30" reads
     * ￥30.
     */
    public static void show(Activity activity, String price, PayDialogListener listener) {
        DialogPayBinding binding = DialogPayBinding.inflate(activity.getLayoutInflater());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(binding.getRoot());
        // Clearing the window background lets only the layout's own drawn shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        binding.tvPayPrice.setText("￥" + price);
        binding.tvPayWechat.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onWechatPay();
        });
        binding.tvPayAlipay.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onAlipay();
        });
        binding.tvPayCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
