package com.torteren.secondmoveliveproject.bean;

/**
 * Posted on EventBus when WeChat answers a payment: true when it was paid.
 */
public class WxPayEvent {
    /**
     * Final, so every subscriber sees the same outcome.
     */
    private final boolean result;

    public WxPayEvent(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }
}
