// Small replacement for the maker's common module event (com.spg.common.event), which is not
// served: a gift sent to a user, posted on EventBus; playAnim asks for its SVGA animation.
package com.spg.common.event;

public class GiftEvent {
    public String userid;
    public boolean playAnim;
    public String svgaUrl;

    public GiftEvent(String userid, boolean playAnim, String svgaUrl) {
        this.userid = userid;
        this.playAnim = playAnim;
        this.svgaUrl = svgaUrl;
    }
}
