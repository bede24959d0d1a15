package com.torteren.secondmoveliveproject.event;

/**
 * Posted by the destiny-pool tab as it shows (true) or hides (false); the main screen starts or
 * pauses its unread-badge bounce with it.
 */
public class DestinyPoolAnimEvent {
    /**
     * true starts the bounce, false pauses it.
     */
    public boolean isPlay;

    public DestinyPoolAnimEvent(boolean isPlay) {
        this.isPlay = isPlay;
    }
}
