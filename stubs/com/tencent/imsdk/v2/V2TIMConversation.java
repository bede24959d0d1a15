// Stand-in for Tencent IM's V2TIMConversation (com.tencent.imsdk.v2), which is not served: a
// conversation "c2c_<userID>" (one-to-one) or "group_<groupID>".
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    private final String conversationID;

    V2TIMConversation(String conversationID) {
        this.conversationID = conversationID;
    }

    public String getConversationID() {
        return conversationID;
    }

    /** The other user of a one-to-one conversation; null for a group one. */
    public String getUserID() {
        return conversationID.startsWith("c2c_") ? conversationID.substring(4) : null;
    }
}
