package com.torteren.secondmoveliveproject.bean;

/**
 * Posted when a live room is minimised (true: show the floating room view) or closed (false).
 */
public class RoomMinimalityEvent {
    /**
     * true shows the floating room view and false closes it.
     */
    private final boolean closeRoomFloat;
    private final int roomType;
    private final boolean anchor;
    private final String roomImageFM;

    /**
     * @param roomType 1 voice room, 2 video room
     */
    public RoomMinimalityEvent(boolean closeRoomFloat, int roomType, boolean anchor, String roomImageFM) {
        // All fields are final, so one subscriber cannot change the event another one receives.
        this.closeRoomFloat = closeRoomFloat;
        this.roomType = roomType;
        this.anchor = anchor;
        this.roomImageFM = roomImageFM;
    }

    public boolean isCloseRoomFloat() {
        return closeRoomFloat;
    }

    public int getRoomType() {
        return roomType;
    }

    public boolean isAnchor() {
        return anchor;
    }

    public String getRoomImageFM() {
        return roomImageFM;
    }
}
