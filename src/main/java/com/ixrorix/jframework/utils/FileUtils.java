/*
 * Returns cache directory paths as strings; the external variant falls back to the internal cache
 * when the platform reports no external cache.
 */
package com.ixrorix.jframework.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录路径
 */
public class FileUtils {

    /**
     * 外部缓存目录；外部存储不可用时退回内部缓存目录
     */
    public static String getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir.getPath() : getInternalCacheDir(context);
    }

    public static String getInternalCacheDir(Context context) {
        return context.getCacheDir().getPath();
    }
}
