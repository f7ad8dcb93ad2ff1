/*
 * Colours the status bar according to the API level. On 5.0 and later the window draws the bar in
 * the given colour, and null is returned. On 4.4 the bar is made translucent and a coloured view
 * of status bar height is added to android.R.id.content and returned. Below 4.4 nothing changes
 * and null is returned.
 */
package com.ixrorix.mjzdksxx.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * description：设置状态栏颜色。5.0 以上直接设置窗口状态栏颜色并返回 null；
 * 4.4 上使用透明状态栏，在内容区顶部加一个同高的色块并返回它。
 */
public class StatusBarCompat {

    public static View compat(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared and the system-bar-background flag is added because
            // setStatusBarColor takes effect only in that state.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            View statusBarView = new View(activity);
            statusBarView.setBackgroundColor(statusColor);
            // Each call on 4.4 adds another view to the content container.
            contentView.addView(statusBarView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(activity)));
            return statusBarView;
        }
        return null;
    }
}
