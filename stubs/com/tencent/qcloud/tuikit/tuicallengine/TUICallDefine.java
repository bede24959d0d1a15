// Stand-in for TUICallEngine's TUICallDefine (com.tencent.qcloud.tuikit.tuicallengine), which is
// not served.
package com.tencent.qcloud.tuikit.tuicallengine;

public class TUICallDefine {
    public enum MediaType {
        Audio, Video
    }

    public static class CallParams {
        /** Free text handed to the callee with the call. */
        public String userData;
    }
}
