// Stand-in for TUICallKit (com.tencent.qcloud.tuikit.tuicallkit), which is not served: the entry
// the app places calls through; the work is in TUICallKitImpl.
package com.tencent.qcloud.tuikit.tuicallkit;

import android.content.Context;

import com.tencent.qcloud.tuikit.TUICommonDefine;
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine;

public abstract class TUICallKit {
    public static TUICallKit createInstance(Context context) {
        return TUICallKitImpl.instance(context);
    }

    public abstract void call(String userId, TUICallDefine.MediaType mediaType,
                              TUICallDefine.CallParams params, TUICommonDefine.Callback callback);
}
