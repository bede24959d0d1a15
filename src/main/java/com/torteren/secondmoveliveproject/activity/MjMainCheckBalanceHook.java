package com.torteren.secondmoveliveproject.activity;

import com.tencent.qcloud.tuikit.tuicallkit.base.CallingUserModel;
import com.tencent.qcloud.tuikit.tuicallkit.base.TUICallingAction;
import com.tencent.qcloud.tuikit.tuicallkit.view.function.TUICallingWaitFunctionView;

/**
 * The call kit's check before a placed call goes on: the blacklist check of the callee.
 */
final class MjMainCheckBalanceHook implements TUICallingWaitFunctionView.ICheckBalance {
    final MjMainActivity activity;

    MjMainCheckBalanceHook(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void checkBalance(CallingUserModel model, TUICallingAction action) {
        // model and action are passed on so that the answer can hang up this same call.
        activity.checkBlacklist(model, action);
    }
}
