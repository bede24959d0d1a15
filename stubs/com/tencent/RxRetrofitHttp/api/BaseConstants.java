// Stand-in for the maker's HTTP module (com.tencent.RxRetrofitHttp), which is not served:
// the gift animation folder and the FileProvider authority.
package com.tencent.RxRetrofitHttp.api;

import android.os.Environment;

public class BaseConstants {
    public static final String Save_gift_path = Environment.getExternalStorageDirectory().getPath() + "/gift/";
    public static final String APP_FileProvider = "com.torteren.secondmoveliveproject.fileprovider";
}
