// Stand-in for the maker's HTTP module (com.tencent.RxRetrofitHttp), which is not served:
// form fields and file parts of a request.
package com.tencent.RxRetrofitHttp.model;

import com.tencent.RxRetrofitHttp.body.UIProgressResponseCallBack;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    public final Map<String, String> urlParams = new LinkedHashMap<>();
    public final Map<String, FilePart> fileParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    public void put(String key, File file, String fileName, UIProgressResponseCallBack callBack) {
        fileParams.put(key, new FilePart(file, fileName, callBack));
    }

    public static final class FilePart {
        public final File file;
        public final String fileName;
        public final UIProgressResponseCallBack callBack;

        FilePart(File file, String fileName, UIProgressResponseCallBack callBack) {
            this.file = file;
            this.fileName = fileName;
            this.callBack = callBack;
        }
    }
}
