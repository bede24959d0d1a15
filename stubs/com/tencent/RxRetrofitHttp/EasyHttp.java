// Stand-in for the maker's HTTP module (com.tencent.RxRetrofitHttp), which is not served:
// posts to the base URL the app sets at start; requests run on a worker thread and their
// callbacks on the main thread. Every request carries the stored login token (header "token").
package com.tencent.RxRetrofitHttp;

import android.content.Context;

import com.tencent.RxRetrofitHttp.request.PostRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class EasyHttp {
    /** The backend stand-in's address when the app sets none (stubs/server, BackendServer.DEFAULT_PORT). */
    private static String baseUrl = "http://127.0.0.1:18080";
    private static Context context;
    private static final ExecutorService worker = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "EasyHttp");
        t.setDaemon(true);
        return t;
    });

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static Context getContext() {
        return context;
    }

    public static ExecutorService worker() {
        return worker;
    }

    public static PostRequest post(String path) {
        return new PostRequest(baseUrl + path);
    }
}
