// Stand-in for the maker's HTTP module (com.tencent.RxRetrofitHttp), which is not served:
// the callback the screens extend; T is the response body, a String.
package com.tencent.RxRetrofitHttp.callback;

public abstract class SimpleCallBack<T> extends CallBack {
    public abstract void onSuccess(T t);
}
