package com.torteren.secondmoveliveproject.bean;

/**
 * The user caught from the destiny pool, with the message and image they left there.
 */
public class DestinyPoolBean {
    public int userid;
    public String nick;
    /**
     * The user's own picture; image is the one left in the pool.
     */
    public String pic;
    public String image;
    public String message;
}
