// Stand-in for the maker's HTTP module (com.tencent.RxRetrofitHttp), which is not served:
// what PostRequest.execute takes (it has no type arguments; callers hand it their SimpleCallBack).
// The body arrives through SimpleCallBack.onSuccess; both run on the main thread.
package com.tencent.RxRetrofitHttp.callback;

import com.tencent.RxRetrofitHttp.exception.ApiException;

public abstract class CallBack {
    public abstract void onError(ApiException e);
}
