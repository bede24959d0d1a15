// Stand-in for the maker's OSS upload client (com.storage.oss.upload.client), which is not served:
// instead of Aliyun OSS, a file goes to the backend stand-in's upload endpoint (APP_UPLOAD) and the
// URL it is served at comes back. It carries the callback names its callers use.
package com.storage.oss.upload.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;

import java.io.File;

/**
 * A singleton whose three upload overloads differ only in the listener they adapt: each wraps its
 * listener in a Result and hands the path to send, which posts the file and turns the reply into
 * done or failed. OnUploadListener and UploadListener get one progress call, at full, just before
 * success; OssUploadListener gets none.
 */
public class OssUploader {
    private static final OssUploader INSTANCE = new OssUploader();

    public static OssUploader getInstance() {
        return INSTANCE;
    }

    /** Init before uploading: nothing to set up here, so it reports ready at once. */
    public interface InitCallback {
        void initSucess();

        void initFail();
    }

    public interface OnInitCallback {
        void success();

        void error(String error);
    }

    public static void init(InitCallback callback) {
        callback.initSucess();
    }

    public void init(OnInitCallback callback) {
        callback.success();
    }

    public interface OnUploadListener {
        void onProgress(float progress);

        void onSuccess(String url);

        void onError(String error);
    }

    public static class OssUploadListener {
        public void onSuccess(String filePath) {
        }

        public void onFailure(String msg) {
        }
    }

    public interface UploadListener {
        void progress(int progress);

        void success(String url);

        void failure();
    }

    public void upload(String dir, String path, OnUploadListener listener) {
        send(path, new Result() {
            public void done(String url) {
                listener.onProgress(1f);
                listener.onSuccess(url);
            }

            public void failed(String msg) {
                listener.onError(msg);
            }
        });
    }

    public void upload(String dir, String path, OssUploadListener listener) {
        send(path, new Result() {
            public void done(String url) {
                listener.onSuccess(url);
            }

            public void failed(String msg) {
                listener.onFailure(msg);
            }
        });
    }

    public void upload(String dir, String path, UploadListener listener) {
        send(path, new Result() {
            public void done(String url) {
                listener.progress(100);
                listener.success(url);
            }

            public void failed(String msg) {
                listener.failure();
            }
        });
    }

    private interface Result {
        void done(String url);

        void failed(String msg);
    }

    /** Posts the file as the part "files"; the reply's data[0].url is where it is served. */
    private void send(String path, Result result) {
        File file = new File(path);
        if (!file.isFile()) {
            result.failed("文件不存在");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("files", file, file.getName(), null);
        EasyHttp.post(BaseNetWorkAllApi.APP_UPLOAD).params(params).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                JsonObject reply = JsonParser.parseString(s).getAsJsonObject();
                if (reply.get("code").getAsInt() == 0) {
                    result.done(reply.getAsJsonArray("data").get(0).getAsJsonObject().get("url").getAsString());
                } else {
                    result.failed(reply.get("msg").getAsString());
                }
            }

            @Override
            public void onError(ApiException e) {
                result.failed(e.getMessage());
            }
        });
    }
}
