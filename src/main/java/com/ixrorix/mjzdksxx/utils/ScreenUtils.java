/*
 * Converts between dp and px using display metrics from the app context, or from system resources
 * before AppUtils.init has run. Also reports screen and status bar size and controls the
 * brightness of the current window only. stopAutoBrightness reads the saved reading brightness
 * from SettingManager and applies it through setScreenBrightness.
 */
package com.ixrorix.mjzdksxx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ixrorix.mjzdksxx.manager.SettingManager;

/**
 * description：屏幕尺寸与阅读亮度。亮度只作用于当前窗口，不修改系统设置（那需要 WRITE_SETTINGS 权限）。
 */
public class ScreenUtils {

    private static DisplayMetrics getMetrics() {
        Context context = AppUtils.getAppContext();
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    public static int dpToPxInt(float dp) {
        // Adding 0.5 before truncating rounds to the nearest integer for positive values; e.g.
        // 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * getMetrics().density + 0.5f);
    }

    public static int pxToDpInt(float px) {
        return (int) (px / getMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name. An id of 0 means it was not found, and 24dp is
        // used instead.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return dpToPxInt(24);
    }

    /**
     * @param brightness 0-100
     */
    public static void setScreenBrightness(int brightness, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Window brightness runs from 0 to 1, so 50 becomes 0.5. Values below 1 are raised to 1,
        // giving 0.01.
        lp.screenBrightness = Math.max(brightness, 1) / 100f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * @return 系统是否开启了自动亮度
     */
    public static boolean isAutoBrightness(Activity activity) {
        try {
            // A missing setting is treated as manual brightness.
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    /**
     * 窗口亮度跟随系统
     */
    public static void startAutoBrightness(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE removes the window's own value, so the system brightness
        // applies again.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 窗口亮度改用保存的阅读亮度
     */
    public static void stopAutoBrightness(Activity activity) {
        setScreenBrightness(SettingManager.getInstance().getReadBrightness(), activity);
    }
}
