package com.torteren.secondmoveliveproject.bean;

/**
 * One post of a user's post list; action 1 when the viewer liked it.
 */
public class DynamicBean {
    public int id;
    public String content;
    public String createTime;
    public int laudCount;
    /**
     * The post counts as liked only when this is exactly 1.
     */
    public int action;
}
