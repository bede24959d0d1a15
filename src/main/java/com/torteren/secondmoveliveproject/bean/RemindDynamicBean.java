package com.torteren.secondmoveliveproject.bean;

/**
 * How often the destiny-pool reminder has been shown on a day.
 */
public class RemindDynamicBean {
    public String date;
    /**
     * count belongs to date only and says nothing about any other day.
     */
    public int count;
}
