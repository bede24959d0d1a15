package com.torteren.secondmoveliveproject.activity;

import com.torteren.secondmoveliveproject.TXLive.TXLiveManager;

/**
 * The outcome of the live login; both outcomes are ignored. It keeps the IM code, the signature
 * reply and the nickname it was started with.
 */
final class MjMainLiveLoginCallBack implements TXLiveManager.LoginCallback {
    final MjMainActivity activity;
    final String id;
    final String info;
    final String extra;

    MjMainLiveLoginCallBack(MjMainActivity activity, String id, String info, String extra) {
        this.activity = activity;
        this.id = id;
        this.info = info;
        this.extra = extra;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int code, String msg) {
    }
}
