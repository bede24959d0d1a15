package com.torteren.secondmoveliveproject.activity;

import android.view.View;

/**
 * The share sheet's WeChat Moments item: shares the link to Moments and closes the sheet.
 */
final class PersonalDetailsShareMomentsListener implements View.OnClickListener {
    final PersonalDetailsActivity activity;

    PersonalDetailsShareMomentsListener(PersonalDetailsActivity activity) {
        this.activity = activity;
    }

    //分享到朋友圈
    @Override
    public void onClick(View view) {
        // 1 sends the link to Moments; the friend item passes 0.
        PersonalDetailsActivity.shareToWeChat(activity, 1);
        // popupWindow must already be set; it is closed after the share call returns.
        activity.popupWindow.dismiss();
    }
}
