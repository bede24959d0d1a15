/*
 * Starts the new version's download when the update dialog's upgrade button is tapped. It hands
 * DownloadHelper's shared instance the URL, the activity and the button's text view, all fixed
 * when the listener is built.
 */
package com.torteren.secondmoveliveproject.activity;

import android.view.View;
import android.widget.TextView;

import com.torteren.secondmoveliveproject.utils.download.DownloadHelper;

/**
 * The update dialog's upgrade button: downloads the new version from the given URL.
 */
final class MjMainUpgradeClickListener implements View.OnClickListener {
    final MjMainActivity activity;
    final String url;
    final TextView tvVersionSJ;

    MjMainUpgradeClickListener(MjMainActivity activity, String url, TextView tvVersionSJ) {
        this.activity = activity;
        this.url = url;
        this.tvVersionSJ = tvVersionSJ;
    }

    @Override
    public void onClick(View v) {
        DownloadHelper.getInstance().download(url, activity, tvVersionSJ);
    }
}
