package com.torteren.secondmoveliveproject.activity;

import android.view.View;

/**
 * The share sheet's WeChat friend item: shares the link to a WeChat chat and closes the sheet.
 */
final class PersonalDetailsShareWeChatFriendListener implements View.OnClickListener {
    final PersonalDetailsActivity activity;

    PersonalDetailsShareWeChatFriendListener(PersonalDetailsActivity activity) {
        this.activity = activity;
    }

    //分享给微信好友
    @Override
    public void onClick(View view) {
        // 0 sends the link to a chat; the Moments item passes 1.
        PersonalDetailsActivity.shareToWeChat(activity, 0);
        activity.popupWindow.dismiss();
    }
}
