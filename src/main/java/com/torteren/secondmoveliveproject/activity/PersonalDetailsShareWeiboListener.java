package com.torteren.secondmoveliveproject.activity;

import android.view.View;

/**
 * The share sheet's Weibo item: shares the link to Weibo and closes the sheet.
 */
final class PersonalDetailsShareWeiboListener implements View.OnClickListener {
    final PersonalDetailsActivity activity;

    PersonalDetailsShareWeiboListener(PersonalDetailsActivity activity) {
        this.activity = activity;
    }

    //分享到微博
    @Override
    public void onClick(View view) {
        // popupWindow must already be set; it is closed after the Weibo share call returns.
        PersonalDetailsActivity.shareToWeibo(activity);
        activity.popupWindow.dismiss();
    }
}
