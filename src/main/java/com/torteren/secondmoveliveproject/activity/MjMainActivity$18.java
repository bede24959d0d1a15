package com.torteren.secondmoveliveproject.activity;

import android.graphics.Bitmap;

import com.tencent.trtc.TRTCCloudListener;

/**
 * The snapshot of the call peer's video; the picture is not used.
 */
final class MjMainActivity$18 implements TRTCCloudListener.TRTCSnapshotListener {
    final MjMainActivity activity;

    MjMainActivity$18(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSnapshotComplete(Bitmap bitmap) {
    }
}
