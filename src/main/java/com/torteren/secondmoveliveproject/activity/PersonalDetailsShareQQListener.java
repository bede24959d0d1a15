package com.torteren.secondmoveliveproject.activity;

import android.view.View;

/**
 * The share sheet's QQ item: shares the link to QQ and closes the sheet.
 */
final class PersonalDetailsShareQQListener implements View.OnClickListener {
    final PersonalDetailsActivity activity;

    PersonalDetailsShareQQListener(PersonalDetailsActivity activity) {
        this.activity = activity;
    }

    //分享到QQ
    @Override
    public void onClick(View view) {
        // popupWindow must already be set; it is closed after the QQ share call returns.
        PersonalDetailsActivity.shareToQQ(activity);
        activity.popupWindow.dismiss();
    }
}
