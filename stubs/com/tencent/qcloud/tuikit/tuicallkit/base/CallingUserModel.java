// Stand-in for TUICallKit's CallingUserModel (com.tencent.qcloud.tuikit.tuicallkit.base), which is
// not served: the other party of a call.
package com.tencent.qcloud.tuikit.tuicallkit.base;

public class CallingUserModel {
    /** The other party's IM user id. */
    public String userId;
}
