package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/**
 * The weight options as the server sends them (APP_getTizhong): id is saved, value is shown.
 */
public class EditTizhongBean {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * Saved to the profile; value is only for display.
         */
        public int id;
        public String value;
    }
}
