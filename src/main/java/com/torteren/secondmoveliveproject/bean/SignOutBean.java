package com.torteren.secondmoveliveproject.bean;

/**
 * Posted on EventBus when the user signs out; the main screens close on one carrying TAG.
 */
public class SignOutBean {
    /**
     * Screens close only when eventMsg equals this text. Any other text posted is ignored by them.
     */
    public static final String TAG = "SignOut";
    private final String eventMsg;

    public SignOutBean(String eventMsg) {
        this.eventMsg = eventMsg;
    }

    public String getEventMsg() {
        return eventMsg;
    }
}
