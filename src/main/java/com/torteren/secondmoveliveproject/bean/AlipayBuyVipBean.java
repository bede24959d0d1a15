package com.torteren.secondmoveliveproject.bean;

/**
 * An Alipay order for a VIP plan: the signed order string PayTask pays.
 */
public class AlipayBuyVipBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Handed to PayTask unchanged; the string is signed.
         */
        private String orderString;

        public String getOrderString() {
            return orderString;
        }
    }
}
