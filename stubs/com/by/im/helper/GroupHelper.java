// Small replacement for the maker's IM module GroupHelper (com.by.im.helper; MjMainActivity imported
// it from com.by.im.group), which is not served: keeps the conversation group of active users, the
// conversations the server's "group_active_user" tips name, in the order they were added.
package com.by.im.helper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GroupHelper {
    private static final Set<String> conversationIDs = new LinkedHashSet<>();

    public static synchronized void addConversationGroup(String conversationID) {
        conversationIDs.add(conversationID);
    }

    /** The conversation ids in the group. */
    public static synchronized List<String> getConversationGroup() {
        return new ArrayList<>(conversationIDs);
    }
}
