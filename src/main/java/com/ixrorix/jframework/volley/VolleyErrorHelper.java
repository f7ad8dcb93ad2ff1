/*
 * Maps a Volley error to a Chinese message for the user, matching by exception type in a fixed
 * order.
 */
package com.ixrorix.jframework.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 把 Volley 的错误转成给用户看的提示，从不返回 null
 */
public class VolleyErrorHelper {

    public static String getMessage(VolleyError error) {
        if (error instanceof TimeoutError) {
            return "网络请求超时，请稍后重试";
        } else if (error instanceof NoConnectionError) {
            return "网络连接失败，请检查网络";
        } else if (error instanceof AuthFailureError) {
            return "身份验证失败";
        } else if (error instanceof ServerError) {
            return "服务器出错了，请稍后重试";
        } else if (error instanceof NetworkError) {
            return "网络异常，请稍后重试";
        } else if (error instanceof ParseError) {
            return "数据解析出错";
        } else if (error != null && error.getMessage() != null) {
            return error.getMessage();
        }
        return "未知错误，请稍后重试";
    }
}
