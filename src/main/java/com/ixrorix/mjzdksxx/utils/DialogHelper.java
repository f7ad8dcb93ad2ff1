/*
 * Builds a confirm dialog but does not show it, so the caller can adjust the builder further and
 * must call show().
 */
package com.ixrorix.mjzdksxx.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * description：通用确认对话框
 */
public class DialogHelper {

    /**
     * @param cancel 为空时不显示取消按钮
     * @return 调用方自行 show()
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String message,
                                                       String okString, String cancelString, boolean cancelable,
                                                       DialogInterface.OnClickListener okListener,
                                                       DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        // A null or empty title skips setTitle. The same check on cancelString means that passing
        // null or "" leaves only the positive button.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // The positive button is added on every call, whatever okString holds.
        builder.setPositiveButton(okString, okListener);
        if (!TextUtils.isEmpty(cancelString)) {
            builder.setNegativeButton(cancelString, cancelListener);
        }
        return builder;
    }
}
