// Stand-in for the maker's HTTP module (com.tencent.RxRetrofitHttp), which is not served:
// guards against a second tap within half a second.
package com.tencent.RxRetrofitHttp.utils;

public class DoubleUtils {
    private static long lastClick;

    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}
