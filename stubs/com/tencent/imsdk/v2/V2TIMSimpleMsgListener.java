// Stand-in for Tencent IM's V2TIMSimpleMsgListener (com.tencent.imsdk.v2), which is not served:
// V2TIMManager calls it for each one-to-one message delivered to this client.
package com.tencent.imsdk.v2;

public abstract class V2TIMSimpleMsgListener {
    public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
    }

    public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
    }
}
