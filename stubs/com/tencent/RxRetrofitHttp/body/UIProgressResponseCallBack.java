// Stand-in for the maker's HTTP module (com.tencent.RxRetrofitHttp), which is not served:
// upload progress of a file parameter, reported on the main thread.
package com.tencent.RxRetrofitHttp.body;

public abstract class UIProgressResponseCallBack {
    public abstract void onUIResponseProgress(long bytesRead, long contentLength, boolean done);
}
