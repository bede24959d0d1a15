// Stand-in for TUIKit's TUICommonDefine (com.tencent.qcloud.tuikit), which is not served.
package com.tencent.qcloud.tuikit;

public class TUICommonDefine {
    public interface Callback {
        void onSuccess();

        void onError(int code, String msg);
    }
}
