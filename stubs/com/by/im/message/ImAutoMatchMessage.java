// Small replacement for the maker's IM module bean (com.by.im.message), which is not served: the
// auto-match invitation, businessID "custom_matching", read with Gson.
package com.by.im.message;

public class ImAutoMatchMessage {
    private String icon;
    private String name;
    /** 1 video, otherwise voice. */
    private int type;
    /** The inviter's IM user id. */
    private String chatID;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getChatID() {
        return chatID;
    }
}
