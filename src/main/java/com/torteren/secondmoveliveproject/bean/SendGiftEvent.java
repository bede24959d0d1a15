package com.torteren.secondmoveliveproject.bean;

/**
 * Posted after a gift was sent: refreshGuard "refresh" asks the screens to refresh; giftUrl is the
 * gift's animation, gifteffects its effect.
 */
public class SendGiftEvent {
    /**
     * There is no constructor argument and no setter. A new instance carries three nulls, so only
     * parsing can fill it.
     */
    private String refreshGuard;
    private String giftUrl;
    private String gifteffects;

    public String getRefreshGuard() { return refreshGuard; }
    public String getGiftUrl() { return giftUrl; }
    public String getGifteffects() { return gifteffects; }
}
