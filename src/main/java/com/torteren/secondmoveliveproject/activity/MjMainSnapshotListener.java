package com.torteren.secondmoveliveproject.activity;

import android.graphics.Bitmap;

import com.tencent.trtc.TRTCCloudListener;

/**
 * The snapshot of the call peer's video; the picture is not used.
 */
final class MjMainSnapshotListener implements TRTCCloudListener.TRTCSnapshotListener {
    final MjMainActivity activity;

    MjMainSnapshotListener(MjMainActivity activity) {
        this.activity = activity;
    }

    /**
     * The bitmap is neither stored nor recycled here; this parameter is its only reference.
     */
    @Override
    public void onSnapshotComplete(Bitmap bitmap) {
    }
}
