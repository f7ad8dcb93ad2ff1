/*
 * Holds one process-wide Context set by init. getAppContext returns null until init has run.
 */
package com.ixrorix.mjzdksxx.utils;

import android.content.Context;

/**
 * description：保存全局的 Application Context，由 MyApplication.onCreate 最先初始化
 */
public class AppUtils {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return mContext;
    }
}
