package com.torteren.secondmoveliveproject.activity;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.torteren.secondmoveliveproject.utils.download.DownloadHelper;

import java.io.File;

/**
 * Shows the new version's download in the update dialog: the button is disabled while it runs and
 * the bar follows the progress.
 */
final class MjMainUpdateDownloadListener implements DownloadHelper.downloadListener {
    final MjMainActivity activity;
    final TextView tvVersionSJ;
    final ProgressBar progressBar;

    MjMainUpdateDownloadListener(MjMainActivity activity, TextView tvVersionSJ, ProgressBar progressBar) {
        this.activity = activity;
        this.tvVersionSJ = tvVersionSJ;
        this.progressBar = progressBar;
    }

    @Override
    public void starDownload() {
        // The button is disabled while the download runs, so a second tap cannot start a second
        // download.
        tvVersionSJ.setText("正在下载中...");
        tvVersionSJ.setEnabled(false);
    }

    @Override
    public void unableDownload() {
        // A refused download re-enables the button so the user can try again.
        tvVersionSJ.setEnabled(true);
    }

    @Override
    public void inDownload(int progress) {
        // progress goes straight to the bar, so it must be on the bar's scale (0 to 100 by
        // default).
        progressBar.setProgress(progress);
    }

    @Override
    public void downloadDone(File apkFile) {
        // Re-enabled when done; the apk file is not opened from here.
        tvVersionSJ.setEnabled(true);
    }
}
