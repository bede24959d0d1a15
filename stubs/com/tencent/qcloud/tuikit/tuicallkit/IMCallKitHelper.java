// Stand-in for the maker's call kit helper (com.tencent.qcloud.tuikit.tuicallkit), which is not
// served: rlSVGA is the gift animation container of the open call screen (BaseCallActivity), null
// while none is open.
package com.tencent.qcloud.tuikit.tuicallkit;

import android.widget.RelativeLayout;

public class IMCallKitHelper {
    public static RelativeLayout rlSVGA;
}
