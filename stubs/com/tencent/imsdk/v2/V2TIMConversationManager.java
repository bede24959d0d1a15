// Stand-in for Tencent IM's V2TIMConversationManager (com.tencent.imsdk.v2), which is not served:
// keeps one conversation object per id for this client.
package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.Map;

public class V2TIMConversationManager {
    private final Map<String, V2TIMConversation> conversations = new HashMap<>();

    V2TIMConversationManager() {
    }

    /** Answers the conversation with this id, made on first use; an id of another form is an error. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        if (conversationID == null || !(conversationID.startsWith("c2c_") || conversationID.startsWith("group_"))) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "invalid conversationID: " + conversationID);
            return;
        }
        V2TIMConversation conversation = conversations.get(conversationID);
        if (conversation == null) {
            conversation = new V2TIMConversation(conversationID);
            conversations.put(conversationID, conversation);
        }
        // This answers before returning; the real SDK answers later, from a lookup.
        callback.onSuccess(conversation);
    }
}
