/*
 * Sends HTTP GET and JSON POST requests on one background thread and posts every outcome back to
 * the main thread. doGet and doPostWithJson both end in request, which opens the connection,
 * writes the body if there is one, and reads the answer. doPostToGameServer adds a second layer
 * that parses the game server's JSON envelope and keeps the server's own status apart from the
 * HTTP one. Callers get either the raw body through ReqCallBack or the parsed object through
 * GameServerCallBack.
 */
package com.vellalia.sdk.abroad.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vellalia.sdk.abroad.utils.LeyoLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Leyo SDK's HTTP client. Requests run one after another off the main thread; each answer
 * comes back on the main thread: the body on HTTP 200, else the reason.
 */
public class NetManager {

    /**
     * Used both as the connect timeout and as the read timeout, 15 s each, so a stalled request
     * fails with an IOException instead of holding the worker forever.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    private static volatile NetManager instance;

    /**
     * One worker thread: requests run strictly in submission order, and a slow one delays all that
     * follow, including the failOrder and consume posts.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Callbacks are posted through this handler, so callers run on the main thread and may touch
     * UI and unsynchronized state there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ReqCallBack<T> {
        void onReqSuccess(T result);

        void onReqFailed(String errorMsg);
    }

    /**
     * A game server answer: the whole answer when its status is 200, else its message or the
     * reason the request failed.
     */
    public interface GameServerCallBack {
        void onSuccess(JSONObject responseJson) throws JSONException;

        void onFailed(String errorMsg);
    }

    /**
     * context is not used; the same instance serves every caller.
     */
    public static NetManager getInstance(Context context) {
        if (null == instance) {
            synchronized (NetManager.class) {
                if (null == instance) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    public void doPostWithJson(String url, String json, Map<String, String> headers, ReqCallBack<String> callBack) {
        request("POST", url, json, headers, callBack);
    }

    /**
     * Posts to the game server and reads its {"status", "message", "data"} answer; name goes in the log, callBack may be null.
     */
    public void doPostToGameServer(String name, String url, JSONObject postJson, Map<String, String> headers, GameServerCallBack callBack) {
        // Failure comes at two levels: HTTP trouble arrives in onReqFailed, while an HTTP 200
        // answer can still fail at the envelope level.
        doPostWithJson(url, postJson.toString(), headers, new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LeyoLogUtil.logI(name + " onReqSuccess\n" + result);
                // With no callBack the request is sent only for its effect on the server; the body
                // is logged and then dropped.
                if (callBack == null) {
                    return;
                }
                try {
                    JSONObject responseJson = new JSONObject(result);
                    // The JSON status field decides here, not the HTTP code: {"status":200,...}
                    // goes whole to onSuccess, while {"status":403,"message":"banned"} goes to
                    // onFailed("banned").
                    if (responseJson.getInt("status") == 200) {
                        callBack.onSuccess(responseJson);
                    } else {
                        callBack.onFailed(responseJson.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LeyoLogUtil.logE(name + " Exception\n" + e.getMessage());
                    callBack.onFailed(e.getMessage());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LeyoLogUtil.logE(name + " onReqFailed\n" + errorMsg);
                if (callBack != null) {
                    callBack.onFailed(errorMsg);
                }
            }
        });
    }

    public void doGet(String url, Map<String, String> params, Map<String, String> headers, ReqCallBack<String> callBack) {
        // Builds the query from params in map iteration order: {a=1, b=x y} gives ?a=1&b=x+y. An
        // empty map adds nothing, and a null value becomes the text null. Because a ? is always
        // prefixed, url must not already carry a query.
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
        request("GET", url + query, null, headers, callBack);
    }

    private void request(String method, String url, String body, Map<String, String> headers, ReqCallBack<String> callBack) {
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                // headers must not be null; entries with null values are left out instead of being
                // sent empty.
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                // Only a POST has a body here; its Content-Type is set after the caller's headers
                // and so replaces any Content-Type they gave.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                // Only 200 counts as success; 201 or 204 also go to onReqFailed, with a reason
                // such as HTTP 500 Internal Server Error.
                if (code == HttpURLConnection.HTTP_OK) {
                    String result = read(connection.getInputStream());
                    mainHandler.post(() -> callBack.onReqSuccess(result));
                } else {
                    String reason = "HTTP " + code + " " + connection.getResponseMessage();
                    mainHandler.post(() -> callBack.onReqFailed(reason));
                }
            } catch (IOException e) {
                // Covers bad URLs, refused connections and timeouts; the failure is logged on the
                // worker thread and reported on the main thread.
                LeyoLogUtil.logE("NetManager " + method + " " + url + " failed: " + e);
                mainHandler.post(() -> callBack.onReqFailed(e.toString()));
            } finally {
                // The connection is released whatever the outcome.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * Reads the whole body into memory in 4 KB chunks and decodes it as UTF-8; the try closes the
     * stream even when a read fails.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
