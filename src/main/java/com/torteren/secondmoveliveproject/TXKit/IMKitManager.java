package com.torteren.secondmoveliveproject.TXKit;

/**
 * Holds what the chat kit shows for the logged-in user.
 */
public class IMKitManager {
    /**
     * One instance per process, made when the class loads; avatar starts as null.
     */
    private static final IMKitManager INSTANCE = new IMKitManager();
    private String avatar;

    public static IMKitManager getInstance() {
        return INSTANCE;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
