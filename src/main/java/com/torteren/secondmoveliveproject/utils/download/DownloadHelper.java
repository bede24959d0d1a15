/*
 * Streams a URL to a file in the app's private files folder on a new thread. Each progress step,
 * the result or the failure is posted to the main thread, where it updates the button text and
 * calls the listener. The one shared instance holds the listener, which is called right away for
 * the start, so it must be set before download runs. The posted steps call whatever listener is
 * set when they run.
 */
package com.torteren.secondmoveliveproject.utils.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new app version into the app's files folder, reporting start, progress (0–100),
 * failure and the finished file to the listener on the main thread; the button shows the percent.
 */
public class DownloadHelper {
    private static final DownloadHelper INSTANCE = new DownloadHelper();
    private final Handler main = new Handler(Looper.getMainLooper());
    public downloadListener listener;

    public interface downloadListener {
        void starDownload();

        void unableDownload();

        void inDownload(int progress);

        void downloadDone(File apkFile);
    }

    public static DownloadHelper getInstance() {
        return INSTANCE;
    }

    public void download(String url, Activity activity, TextView button) {
        // The file is named after the last path part of the URL, so ".../app-2.apk" gives
        // "app-2.apk". An existing file with that name is overwritten.
        File target = new File(activity.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
        listener.starDownload();
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                long total = conn.getContentLengthLong();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // The content length is -1 when unknown; max then gives done, and every
                        // step reads 100. With a known length, 250 of 1000 bytes gives 25.
                        int progress = (int) (done * 100 / Math.max(total, done));
                        main.post(() -> {
                            button.setText(progress + "%");
                            listener.inDownload(progress);
                        });
                    }
                }
                main.post(() -> {
                    button.setText("下载完成");
                    listener.downloadDone(target);
                });
            } catch (Exception e) {
                main.post(() -> {
                    button.setText("下载失败，点击重试");
                    listener.unableDownload();
                });
            }
        }).start();
    }
}
