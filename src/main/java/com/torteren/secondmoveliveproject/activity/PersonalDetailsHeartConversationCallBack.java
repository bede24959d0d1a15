package com.torteren.secondmoveliveproject.activity;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil;

/**
 * The heart's first step: once the one-to-one conversation with the shown user is at hand, asks
 * whether the viewer may chat with that user.
 */
final class PersonalDetailsHeartConversationCallBack implements V2TIMValueCallback<V2TIMConversation> {
    final PersonalDetailsActivity activity;

    PersonalDetailsHeartConversationCallBack(PersonalDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(V2TIMConversation conversation) {
        // The conversation object itself is not read; reaching onSuccess is the only condition for
        // going on.
        PersonalDetailsActivity.checkChatStatus(activity);
    }

    @Override
    public void onError(int code, String desc) {
        // The SDK's description is shown as it is, and the chain stops here.
        ToastUtil.toastShortMessage(desc);
    }
}
