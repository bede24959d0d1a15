/*
 * Holds the server's gift-list reply as public fields: code and msg wrap data, whose giftList
 * carries one entry per gift.
 */
package com.torteren.secondmoveliveproject.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The gift list as the server sends it.
 */
public class IMGifsListDataBean implements Serializable {
    public int code;
    public String msg;
    public DataBean data;

    /**
     * Each nested class is Serializable as well, because serializing the outer bean fails on any
     * reachable object that is not.
     */
    public static class DataBean implements Serializable {
        public List<GiftListBean> giftList;

        public static class GiftListBean implements Serializable {
            public int id;
            public String giftname;
            public String goldmoney;
            public String picture;
            public String svgaUrl;
        }
    }
}
