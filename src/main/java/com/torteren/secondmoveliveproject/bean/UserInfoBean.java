package com.torteren.secondmoveliveproject.bean;

/**
 * Another user's profile as the server sends it (APP_lookTinfo): the contact fields the circle
 * owner's contact dialog reads.
 */
public class UserInfoBean {
    /**
     * Only the nested data shape is declared. The outer class has no fields of its own.
     */
    public static class DataBean {
        public String nanid;
        public String nvid;
        public String wechatNum;
    }
}
