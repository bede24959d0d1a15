/*
 * Inflates the detail layout and wraps it through DialogUtils.createAlertDialog into a centred
 * dialog with the default 40 dp side margin. It fills the views from the bean; the constructor
 * never shows the dialog, so the caller must call show on alertDialog.
 */
package com.torteren.secondmoveliveproject.dialog;

import android.app.AlertDialog;

import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.bean.DestinyPoolBean;
import com.torteren.secondmoveliveproject.databinding.DialogDestinyDetailBinding;
import com.torteren.secondmoveliveproject.utils.ImageLoader;

/**
 * What a VIP sees of a caught user: avatar, name, message and the unlocked image.
 */
public class DestinyDetailDialog {
    public AlertDialog alertDialog;

    public DestinyDetailDialog(BaseActivity activity, DestinyPoolBean bean) {
        DialogDestinyDetailBinding binding = DialogDestinyDetailBinding.inflate(activity.getLayoutInflater());
        // Because it is cancelable, back closes it as well as tvClose.
        alertDialog = DialogUtils.createAlertDialog(activity, binding.getRoot(), true);
        ImageLoader.loadPicture(bean.pic, binding.ivAvatar);
        ImageLoader.loadPicture(bean.image, binding.ivImage);
        binding.tvName.setText(bean.nick);
        binding.tvContent.setText(bean.message);
        binding.tvClose.setOnClickListener(v -> alertDialog.dismiss());
    }
}
