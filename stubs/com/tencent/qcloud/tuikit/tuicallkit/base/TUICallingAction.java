// Stand-in for the maker's fork of TUICallKit's TUICallingAction
// (com.tencent.qcloud.tuikit.tuicallkit.base), which is not served: the call screen's actions.
// A hangup by this user calls the static onHangupListener first, then ends the call through
// TUICallEngine, which reports the duration to TUICallKitImpl.onHangupListener.
package com.tencent.qcloud.tuikit.tuicallkit.base;

import com.tencent.qcloud.tuikit.TUICommonDefine;
import com.tencent.qcloud.tuikit.tuicallengine.TUICallEngine;

public class TUICallingAction {
    public interface OnHangupListener {
        void onHangup();
    }

    /** Set by the app; told when this user hangs up on the call screen. */
    public static OnHangupListener onHangupListener;

    public void hangup(TUICommonDefine.Callback callback) {
        if (onHangupListener != null) {
            onHangupListener.onHangup();
        }
        TUICallEngine.createInstance(null).hangup(callback);
    }
}
