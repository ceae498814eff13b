/*
 * Sends HTTP requests on a shared thread pool and hands the parsed JSON reply to the caller on the
 * main thread. sendForm builds a URL-encoded form, appended to the URL for GET or sent as the body
 * for POST; postResult sends a JSON body; both go through execute, which runs request in the
 * background and posts deliver to the main looper. A network exception, a missing response stream
 * or an unparsable reply all become the same failure object, so the callback gets a JSON value
 * once per request instead of an exception.
 */
package com.quasarel.proxy.framework.util;

import android.os.Handler;
import android.os.Looper;

import com.quasarel.proxy.framework.utils.http.IHttpRequestJsonCallBack;
import com.quasarel.util.base.WWTLogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求在后台线程执行，结果在主线程回调；请求失败时回调 {"code": -1002, "msg": ...}
 */
public class WWTHttpApi {
    private static final int ERROR_CODE_UNET = -1002;
    /**
     * A cached pool starts a new thread when none is idle, so concurrent requests do not wait for
     * each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so deliver and therefore every callback run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public enum ProxySdkHttpMethod {
        GET, POST
    }

    public void sendForm(ProxySdkHttpMethod method, String url, IHttpRequestJsonCallBack callBack) {
        sendForm(method, url, null, false, callBack);
    }

    /** report 为 true 时是日志域名的上报请求 */
    public void sendForm(ProxySdkHttpMethod method, String url, JSONObject params, boolean report, IHttpRequestJsonCallBack callBack) {
        // A null params object gives an empty form, which leaves a GET URL unchanged and makes a
        // POST send an empty body.
        String form = params == null ? "" : formEncode(params);
        WWTLogUtil.d((report ? "WWTHttpApi report " : "WWTHttpApi request ") + method + " " + url);
        if (method == ProxySdkHttpMethod.GET) {
            String query = form.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + form;
            execute("GET", query, null, null, callBack);
        } else {
            // The form is never null here, so request always opens an output stream and sets
            // Content-Type, even when the form is empty.
            execute("POST", url, form, "application/x-www-form-urlencoded", callBack);
        }
    }

    /** 以JSON为请求体提交 */
    public void postResult(String url, JSONObject params, IHttpRequestJsonCallBack callBack) {
        // params must not be null; its toString() text is sent unchanged as the body.
        execute("POST", url, params.toString(), "application/json", callBack);
    }

    private void execute(String method, String url, String body, String contentType, IHttpRequestJsonCallBack callBack) {
        executor.execute(() -> {
            String answer;
            try {
                answer = request(method, url, body, contentType);
            } catch (Exception e) {
                WWTLogUtil.d("WWTHttpApi failed: " + url + " " + e);
                answer = failure(e.toString());
            }
            // Copied into a local that is assigned once, because answer is set in two branches and
            // the lambda below can only capture an effectively final variable.
            String result = answer;
            mainHandler.post(() -> deliver(result, callBack));
        });
    }

    /**
     * Returns the body text for any status: codes below 400 read the normal stream and the rest
     * read the error stream, so a server error page reaches deliver as text. Only when no stream
     * exists is a failure object built here; exceptions go to the caller.
     */
    private static String request(String method, String url, String body, String contentType) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Waits at most 10 seconds to connect and 15 seconds for data; a timeout throws, and
        // execute turns it into a failure reply.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod(method);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = conn.getResponseCode();
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        if (in == null) {
            return failure("HTTP " + status);
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            stream.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8.name());
        } finally {
            // Runs after the body has been read, and also when reading it throws.
            conn.disconnect();
        }
    }

    /**
     * Picks array or object by the first character after trimming; anything that does not parse,
     * including an empty body, is replaced by a failure object carrying the parser message, so the
     * callback still gets a value.
     */
    private static void deliver(String answer, IHttpRequestJsonCallBack callBack) {
        String text = answer.trim();
        try {
            if (text.startsWith("[")) {
                callBack.callBack(new JSONArray(text));
            } else {
                callBack.callBack(new JSONObject(text));
            }
        } catch (JSONException e) {
            try {
                callBack.callBack(new JSONObject(failure("bad answer: " + e.getMessage())));
            } catch (JSONException never) {
                // failure always produces valid JSON, so this branch is not reached.
                throw new IllegalStateException(never);
            }
        }
    }

    /**
     * Builds {"code":-1002,"msg":msg} as text so a local failure follows the same
     * parse-and-deliver path as a server reply.
     */
    private static String failure(String msg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", ERROR_CODE_UNET);
            obj.put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return obj.toString();
    }

    /**
     * Joins each key=value pair with &, URL-encoding both in UTF-8 and turning values into text
     * with String.valueOf; for example {"a":"x y","n":3} gives a=x+y&n=3, with pairs in the
     * JSONObject's key order.
     */
    private static String formEncode(JSONObject params) {
        StringBuilder sb = new StringBuilder();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = params.opt(key) == null ? "" : String.valueOf(params.opt(key));
            try {
                sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
