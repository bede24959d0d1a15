package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/**
 * The user's authentications as APP_AUTH_LIST sends them: one row per kind (authNameEn), with its
 * state (0 not applied, 1 under review, 2 done) and the diamonds it gives.
 */
public class AuthListBean {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            public String logo;
            public String authName;
            /**
             * The diamonds this kind gives, kept as text.
             */
            public String give;
            public int status;
            /**
             * One row per value of this field.
             */
            public String authNameEn;
        }
    }
}
