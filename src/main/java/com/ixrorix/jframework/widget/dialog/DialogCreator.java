/*
 * Builds a Dialog around a view the caller supplies, either centred or pinned to the bottom edge
 * at full width.
 */
package com.ixrorix.jframework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 用自定义视图创建对话框：无标题、透明窗口背景、可取消，居中或贴底（贴底时占满宽度）。
 */
public class DialogCreator {

    public enum Position {
        CENTER, BOTTOM
    }

    public static Dialog createNormalDialog(Context context, View contentView, Position position) {
        Dialog dialog = new Dialog(context);
        // Window features must be requested before content is set; otherwise Dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background lets the content view's own background and shape
            // show without the default frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (position == Position.BOTTOM) {
                window.setGravity(Gravity.BOTTOM);
                // MATCH_PARENT width makes the bottom dialog span the screen instead of the
                // narrower default dialog width.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                window.setGravity(Gravity.CENTER);
            }
        }
        return dialog;
    }
}
