package com.torteren.secondmoveliveproject.activity;

import android.view.View;

import com.stx.xhb.xbanner.XBanner;

/**
 * A tap on a banner image opens the banner's images full screen at that image.
 */
final class PersonalDetailsBannerClickListener implements XBanner.OnItemClickListener {
    final PersonalDetailsActivity activity;

    PersonalDetailsBannerClickListener(PersonalDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
        // position is used as the start index into bannerImages, so the banner's data and
        // bannerImages must be in the same order.
        PersonalDetailsActivity.previewImages(activity, position, activity.bannerImages);
    }
}
