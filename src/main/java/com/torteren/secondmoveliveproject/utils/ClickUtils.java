package com.torteren.secondmoveliveproject.utils;

/**
 * Guards a button against a second tap within half a second.
 */
public class ClickUtils {
    /**
     * One timestamp for the whole app, so a tap on any guarded button counts for the next.
     */
    private static long lastClick;

    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClick < 500;
        // Updated on every call. Taps 400 ms apart stay blocked for as long as they continue.
        lastClick = now;
        return fast;
    }
}
