package com.torteren.secondmoveliveproject.activity;

import com.torteren.secondmoveliveproject.TXLive.TXLiveManager;

/**
 * The outcome of the live login; both outcomes are ignored. It keeps the IM code, the signature
 * reply and the nickname it was started with.
 */
final class MjMainLiveLoginCallBack implements TXLiveManager.LoginCallback {
    final MjMainActivity activity;
    final String userId;
    final String userSig;
    final String nickname;

    MjMainLiveLoginCallBack(MjMainActivity activity, String userId, String userSig, String nickname) {
        this.activity = activity;
        this.userId = userId;
        this.userSig = userSig;
        this.nickname = nickname;
    }

    @Override
    public void onSuccess() {
    }

    /**
     * A failed live login is neither retried nor shown to the user; the code and message are
     * dropped here.
     */
    @Override
    public void onError(int code, String msg) {
    }
}
