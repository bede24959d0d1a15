package com.torteren.secondmoveliveproject.bean;

/**
 * A WeChat H5 pay order: the page a browser opens to pay it.
 */
public class H5WXPayBean {
    /**
     * The page to open to pay the order. It stays null if the reply has no mwebUrl.
     */
    public String mwebUrl;
}
