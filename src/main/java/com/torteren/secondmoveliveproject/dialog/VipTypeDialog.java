/*
 * Shows one VIP benefit's title and description in a transparent-background Dialog. Both texts are
 * taken from two string arrays at the same index, which is derived from type. The close button
 * dismisses it.
 */
package com.torteren.secondmoveliveproject.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.databinding.DialogVipTypeBinding;

/**
 * Tells what one VIP benefit gives; type "1".."6" is the benefit's place on the VIP page.
 */
public class VipTypeDialog {

    public static void show(Activity activity, String type) {
        // type is 1-based, so "3" reads index 2 of both arrays. A non-numeric type throws
        // NumberFormatException. A number outside 1 to the array length throws
        // ArrayIndexOutOfBoundsException.
        int index = Integer.parseInt(type) - 1;
        DialogVipTypeBinding binding = DialogVipTypeBinding.inflate(activity.getLayoutInflater());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(binding.getRoot());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The titles and contents arrays must list benefits in the same order, or a title is
        // paired with another benefit's text.
        binding.tvVipTypeTitle.setText(activity.getResources().getStringArray(R.array.vip_type_titles)[index]);
        binding.tvVipTypeContent.setText(activity.getResources().getStringArray(R.array.vip_type_contents)[index]);
        binding.tvVipTypeClose.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
