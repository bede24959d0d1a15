// Stand-in for the maker's HTTP module (com.tencent.RxRetrofitHttp), which is not served:
// what PostRequest.execute takes (callers cast to it without type arguments, so it has none).
// The body arrives through SimpleCallBack.onSuccess; both run on the main thread.
package com.tencent.RxRetrofitHttp.callback;

import com.tencent.RxRetrofitHttp.exception.ApiException;

public abstract class CallBack {
    public abstract void onError(ApiException e);
}
