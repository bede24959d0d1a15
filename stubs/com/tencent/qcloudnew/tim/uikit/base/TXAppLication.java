// Small replacement for the maker's repackaged TUIKit application holder
// (com.tencent.qcloudnew.tim.uikit.base), which is not served: keeps isOnline, whether this user
// is in a live room.
package com.tencent.qcloudnew.tim.uikit.base;

public class TXAppLication {
    private static final TXAppLication INSTANCE = new TXAppLication();

    public boolean isOnline;

    public static TXAppLication getInstanceTX() {
        return INSTANCE;
    }
}
