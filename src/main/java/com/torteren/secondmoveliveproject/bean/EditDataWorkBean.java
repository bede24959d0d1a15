package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/**
 * The jobs as the server sends them (APP_getZhiYe): groups, each with its jobs; a job's code is saved.
 */
public class EditDataWorkBean {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {
        public String name;
        /**
         * The jobs of this group.
         */
        public List<ZhiyeListBean> zhiyeList;

        public static class ZhiyeListBean {
            /**
             * The code is what is saved; the name is only shown.
             */
            public String code;
            public String name;
        }
    }
}
