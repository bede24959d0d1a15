// Stand-in for the maker's HTTP module (com.tencent.RxRetrofitHttp), which is not served:
// the callback of a request. Both methods run on the main thread; T is the response body (String).
package com.tencent.RxRetrofitHttp.callback;

import com.tencent.RxRetrofitHttp.exception.ApiException;

public abstract class CallBack<T> {
    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);
}
