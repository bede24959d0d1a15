// Stand-in for Tencent IM's V2TIMUserInfo (com.tencent.imsdk.v2), which is not served: the sender
// of a delivered message.
package com.tencent.imsdk.v2;

public class V2TIMUserInfo {
    private final String userID;
    private final String faceUrl;

    public V2TIMUserInfo(String userID, String faceUrl) {
        this.userID = userID;
        this.faceUrl = faceUrl;
    }

    public String getUserID() {
        return userID;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
