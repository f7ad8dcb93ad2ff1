/*
 * Thin wrappers over android.util.Log at debug, error and warning level; String.valueOf turns any
 * object into text and gives the text null for a null message.
 */
package com.ixrorix.jframework.utils;

import android.util.Log;

/**
 * 日志工具：消息可以是任意对象，null 也可以（android.util.Log 遇到 null 会抛异常）。
 */
public class LogUtils {

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
