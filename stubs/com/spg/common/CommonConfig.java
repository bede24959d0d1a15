// Small replacement for the maker's common module config (com.spg.common), which is not served:
// the build's settings, set at start; isVideoCall is set by the call kit when a call is placed.
package com.spg.common;

public class CommonConfig {
    /** Opens MjMainActivity instead of MainActivity as the main screen. */
    public static boolean useMjMain = false;
    /** The CSSJ flavour's tabs. */
    public static boolean isCssjMode = false;
    /** The distribution channel sent with the version check. */
    public static int channelId = 1;
    /** The version check's download link: "url" when set, otherwise "urlnew". */
    public static boolean useOldUrl = false;
    /** Whether the current call is a video call. */
    public static boolean isVideoCall = false;
    /** The app flavour: 2 reads the TanPu real-name flag, 99 shows the play value. */
    public static int appType = 1;
    /** The flavour type read by the circle page: 5 hides the WeChat row. */
    public static int type = 1;
    /** The avatar a user has before uploading one; a profile picture equal to it asks for a new photo. */
    public static String defaultAvatar = "";
}
