/*
 * Keeps one Toast and reuses it, so rapid calls replace the text instead of queueing new toasts.
 * Calls from other threads are posted to the main looper; both paths end in showNow on the main
 * thread.
 */
package com.ixrorix.mjzdksxx.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * description：全局复用的一个 Toast。空文本不显示（服务器的 errorMsg 多数情况下为 ""），
 * 可在任意线程调用。
 */
public class MyToast {

    private static Toast mToast;
    private static Context mToastContext;

    public static void show(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context keeps the cached Toast from holding an Activity and keeps the
        // identity check in showNow stable across callers.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String msg = text;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(appContext, msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showNow(appContext, msg);
                }
            });
        }
    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId));
    }

    private static void showNow(Context context, String text) {
        // A new Toast is made only on the first call or when the context has changed. Otherwise
        // setText updates the existing Toast and show() displays it again.
        if (mToast == null || mToastContext != context) {
            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            mToastContext = context;
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }
}
