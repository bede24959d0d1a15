// Stand-in for the maker's HTTP module (com.tencent.RxRetrofitHttp), which is not served:
// the callback the screens extend.
package com.tencent.RxRetrofitHttp.callback;

public abstract class SimpleCallBack<T> extends CallBack<T> {
}
