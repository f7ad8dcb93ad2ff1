/*
 * Formats an epoch-millisecond timestamp with the caller's pattern in the default locale and time
 * zone; a new SimpleDateFormat per call avoids sharing that non-thread-safe class.
 */
package com.ixrorix.jframework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    /**
     * 按 pattern 格式化毫秒时间戳，如 "yy-MM-dd"
     */
    public static String parseTimeMillis(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
