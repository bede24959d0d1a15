package com.torteren.secondmoveliveproject.bean;

/**
 * One match announced on the destiny-pool barrage.
 */
public class DestinyPoolMsgBean {
    /**
     * The two matched users; one barrage line names both.
     */
    public String userNick;
    public String otherNick;
}
