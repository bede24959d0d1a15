// Stand-in for the maker's HTTP module (com.tencent.RxRetrofitHttp), which is not served:
// one POST, sent as a form, as multipart when it has files, or as JSON after upJson.
// accessToken(true) adds the stored token as the form field "token", timeStamp(true) a "timestamp".
package com.tencent.RxRetrofitHttp.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.callback.CallBack;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class PostRequest {
    private final String url;
    private final HttpParams params = new HttpParams();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String json;
    private boolean accessToken;
    private boolean timeStamp;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest params(HttpParams httpParams) {
        params.urlParams.putAll(httpParams.urlParams);
        params.fileParams.putAll(httpParams.fileParams);
        return this;
    }

    public PostRequest headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest accessToken(boolean accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public PostRequest timeStamp(boolean timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void execute(CallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        String token = EasyHttp.getContext() == null ? ""
                : SharedPreferencesUtils.getString(EasyHttp.getContext(), "token", "");
        if (accessToken) params.put("token", token);
        if (timeStamp) params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        EasyHttp.worker().execute(() -> {
            try {
                String body = send(token, main);
                if (!JsonParser.parseString(body).isJsonObject()) throw new IllegalStateException("not JSON: " + body);
                main.post(() -> ((SimpleCallBack<String>) callBack).onSuccess(body));
            } catch (Exception e) {
                ApiException error = new ApiException(String.valueOf(e.getMessage()), e);
                main.post(() -> callBack.onError(error));
            }
        });
    }

    private String send(String token, Handler main) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("token", token);
        for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
        if (json != null) {
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        } else if (params.fileParams.isEmpty()) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> p : params.urlParams.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
            }
            conn.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            String boundary = "----EasyHttp" + System.nanoTime();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, String> p : params.urlParams.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
                        + "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, HttpParams.FilePart> f : params.fileParams.entrySet()) {
                HttpParams.FilePart part = f.getValue();
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                        + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                long length = Files.copy(part.file.toPath(), out);
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                if (part.callBack != null) main.post(() -> part.callBack.onUIResponseProgress(length, length, true));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        int status = conn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) throw new IllegalStateException("HTTP " + status);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }
}
