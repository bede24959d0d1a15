// Stand-in for TUICallEngine (com.tencent.qcloud.tuikit.tuicallengine), which is not served (no
// media): hangup ends the call the call kit stand-in (TUICallKitImpl) is running.
package com.tencent.qcloud.tuikit.tuicallengine;

import android.content.Context;

import com.tencent.qcloud.tuikit.TUICommonDefine;
import com.tencent.qcloud.tuikit.tuicallkit.TUICallKitImpl;

public class TUICallEngine {
    private static final TUICallEngine INSTANCE = new TUICallEngine();

    public static TUICallEngine createInstance(Context context) {
        return INSTANCE;
    }

    /** Ends the current call (its duration goes to TUICallKitImpl.onHangupListener); an error when there is none. */
    public void hangup(TUICommonDefine.Callback callback) {
        boolean ended = TUICallKitImpl.endCall();
        if (callback == null) return;
        if (ended) {
            callback.onSuccess();
        } else {
            callback.onError(-1, "no call");
        }
    }
}
