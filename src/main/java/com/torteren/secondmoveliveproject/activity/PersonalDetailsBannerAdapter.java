/*
 * Draws each page of the profile banner for XBanner, reading the image URL at that position from
 * the activity's bannerImages. A page is loaded center-cropped through Glide, or blurred through
 * ImageLoader with the argument 30.
 */
package com.torteren.secondmoveliveproject.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torteren.secondmoveliveproject.utils.ImageLoader;
import com.stx.xhb.xbanner.XBanner;

final class PersonalDetailsBannerAdapter implements XBanner.XBannerAdapter {
    final PersonalDetailsActivity activity;

    PersonalDetailsBannerAdapter(PersonalDetailsActivity activity) {
        this.activity = activity;
    }

    //会员或第一张图显示原图，否则显示模糊图
    @Override
    public void loadBanner(View view, int position) {
        // With loginUsers empty only position 0 is drawn clear, since the VIP test needs a first
        // stored user.
        if ((!activity.loginUsers.isEmpty() && TextUtils.equals(activity.loginUsers.get(0).isVip, "1")) || position == 0) {
            Glide.with(activity).load(activity.bannerImages.get(position)).apply(new RequestOptions().centerCrop()).into((ImageView) view);
        } else {
            ImageLoader.INSTANCE.loadBlur(activity.bannerImages.get(position), (ImageView) view, 30);
        }
    }
}
