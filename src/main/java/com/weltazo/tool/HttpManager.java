/*
 * Sends HTTP requests for the rest of the code through one shared OkHttpClient held by a lazily
 * created singleton. Three public entry points build a request: a JSON POST, a form POST with an
 * Authorization header, and a GET with that header. All three hand the request to send, which
 * queues it without blocking the caller. Results come back through NetListener: onFailure with an
 * empty string and the exception, or onSuccess with the response and its body text. The two header
 * methods look up a token for the given game key first, and report failure at once without sending
 * when there is none.
 */
package com.weltazo.tool;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.weltazo.inf.NetListener;
import com.weltazo.model.account.TokenModel;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpManager {
    /**
     * Built once in the private constructor and reused for every request, so the timeouts and
     * retry setting apply to all calls.
     */
    private final OkHttpClient client;
    private static HttpManager instance;

    private HttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                // 设置出现错误进行重新连接。
                .retryOnConnectionFailure(true)
                .build();
    }

    /**
     * 获取单例
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {//锁住当前类，线程同步
                // The second check inside the lock stops a thread that waited on the lock from
                // building a second instance.
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a form body such as a=1&b=x+y from {a:1, b:"x y"}. Values go through URLEncoder, keys
     * are written as they are, and pairs follow the map's iteration order.
     */
    private String encodeParams(Map<String, Object> paramsMap) {
        StringBuilder encodedParams = new StringBuilder();
        int i = 0;
        for (String key : paramsMap.keySet()) {
            // File values are skipped silently and never reach the form body.
            if (paramsMap.get(key) instanceof File) {
                continue;
            }
            if (paramsMap.get(key) == null) {
                // A single null value throws away the whole string, including pairs already
                // written, so the request is posted with an empty body.
                return "";
            }
            // i counts pairs already written, so "&" goes only between pairs; skipped File entries
            // don't advance it.
            if (i > 0) {
                encodedParams.append("&");
            }
            try {
                encodedParams.append(String.format("%s=%s",
                        key,
                        URLEncoder.encode(paramsMap.get(key).toString(), "utf-8"))
                );
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
            }
            ++i;
        }
        return encodedParams.toString();
    }

    /**
     * 提交JSON数据
     */
    public void postJson(String url, Map<String, Object> params, final NetListener listener) {
        // params must be non-null, because its toString is read for this log line before anything
        // else.
        Logd.e("doPostJSON", "url: " + url + "params:" + params.toString());
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = toJson(params);
        // The body is the fastjson text of params, sent with a UTF-8 JSON content type and no
        // Authorization header.
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(url).post(body).build();
        send(request, listener);
    }

    /**
     * Post
     */
    public void postWithHeader(final String gameKey, final String url, final Map<String, Object> params, final NetListener listener) {
        Logd.e("doPostHeader", "url: " + url + "params:" + params.toString());
        // The returned center is dereferenced straight away, so it must be non-null for gameKey;
        // only its tokenModel is checked for null.
        final GamerCenter gamerCenter = Gamer.getGamerCenter(gameKey);
        TokenModel tokenModel = gamerCenter.tokenModel;
        // The request is built only when a non-empty access token exists; the same token then
        // becomes the raw Authorization header value, with no scheme prefix.
        if (tokenModel != null && !TextUtils.isEmpty(tokenModel.getAccess_token())) {
            MediaType FORM_DATA = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
            String data = encodeParams(params);
            final Request request = new Request.Builder()
                    .addHeader("Authorization", gamerCenter.tokenModel.getAccess_token())
                    .url(url)
                    .post(RequestBody.create(FORM_DATA, data))
                    .build();
            send(request, listener);
        } else {
            Logd.e("doPostHeader", "access_token为空，不能共发送数据，请检查初始化是否成功");
            // Without a token nothing is sent, and the listener's onFailure runs right away on the
            // caller's thread, not on an OkHttp thread.
            listener.onFailure("", new Exception(new Throwable("身份认证未成功，不发送数据")));
        }
    }

    /**
     * Get
     */
    public void getWithHeader(final String gameKey, String url, final NetListener listener) {
        Logd.e("doGetHeader", "url: " + url);
        GamerCenter gamerCenter = Gamer.getGamerCenter(gameKey);
        TokenModel tokenModel = gamerCenter.tokenModel;
        if (tokenModel != null && !TextUtils.isEmpty(tokenModel.getAccess_token())) {
            Request request = new Request.Builder()
                    .addHeader("Authorization", gamerCenter.tokenModel.getAccess_token())
                    .url(url)
                    .get()
                    .build();
            send(request, listener);
        } else {
            Logd.e("doGetHeader", "access_token为空，不能共发送数据，请检查初始化是否成功");
            listener.onFailure("", new Exception(new Throwable("身份认证未成功，不发送数据")));
        }
    }

    /**
     * 发送连接请求
     */
    private void send(Request request, NetListener listener) {
        final NetListener fListener = listener;
        // enqueue returns at once; both callbacks below run later on an OkHttp background thread,
        // so listeners must not assume the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    // Anything the listener throws is caught and printed so it does not escape
                    // into OkHttp's callback thread.
                    fListener.onFailure("", e);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    // The status code is not checked, so error replies that carry a body still go
                    // to onSuccess. If the body is null, the listener gets no callback at all.
                    if (response.body() != null) {
                        // string() reads the whole body into memory, and it can be read only once,
                        // so listeners get the text here rather than reading the body again.
                        fListener.onSuccess(response, response.body().string());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 转JSON
     */
    private String toJson(Map<String, Object> data) {
        // Copies each map entry into a fastjson JSONObject and serializes it. For example, {a:1}
        // becomes {"a":1}, and values are converted by fastjson's own rules.
        JSONObject json = new JSONObject();
        try {
            for (Iterator<Map.Entry<String, Object>> it = data.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Object> entry = it.next();
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
