// Stand-in for TRTC's TRTCCloud (com.tencent.trtc), which is not served (no media): a snapshot of a
// user's video is a small blank frame, handed to the listener on the main thread.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class TRTCCloud {
    private static final TRTCCloud INSTANCE = new TRTCCloud();

    public static TRTCCloud sharedInstance(Context context) {
        return INSTANCE;
    }

    public void snapshotVideo(String userId, int streamType, int sourceType,
                              TRTCCloudListener.TRTCSnapshotListener listener) {
        Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSnapshotComplete(frame));
    }
}
