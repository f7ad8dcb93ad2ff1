/*
 * Sends a GET or POST and delivers the response body as a UTF-8 string to the listener. The
 * constructor filters the params once for the GET URL and once for the stored map that getParams
 * returns, sets a 15-second timeout with no retries, and turns caching off. parseNetworkResponse
 * decodes the body and deliverResponse passes it on.
 */
package com.ixrorix.jframework.volley;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 字符串请求：POST 时参数作为表单字段提交，GET 时参数拼到 URL 后面。
 * 值为 null 的参数（以及 null 键）被丢掉，Volley 遇到 null 会抛异常。
 * 不重试（请求里有支付），不缓存。
 */
public class VolleyRequest extends Request<String> {

    private final Map<String, String> mParams;
    private final Response.Listener<String> mListener;

    public VolleyRequest(int method, String url, Map<String, String> params,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // super must be the first statement, so the filtered map is built inline here and built
        // once more below for the field.
        super(method, method == Method.GET ? appendParams(url, dropNulls(params)) : url, errorListener);
        mParams = dropNulls(params);
        mListener = listener;
        // 15000 ms timeout, 0 retries and backoff multiplier 1, so a slow request fails after a
        // single attempt.
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded as UTF-8 whatever charset the response headers name.
            return Response.success(new String(response.data, "UTF-8"),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        // A null listener simply drops the response.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    private static Map<String, String> dropNulls(Map<String, String> params) {
        // Always a new HashMap, so the caller's map is never changed and null input gives an empty
        // map.
        Map<String, String> result = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }

    private static String appendParams(String url, Map<String, String> params) {
        if (params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Keeps any query already in the URL: a url ending in ?a=1 with the param b=x y gets
        // &b=x%20y appended; HashMap order decides the order of the added pairs.
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(separator).append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
            separator = '&';
        }
        return sb.toString();
    }
}
