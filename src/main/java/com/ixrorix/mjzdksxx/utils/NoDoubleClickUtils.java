/*
 * Throttles clicks across the app: a call within 1000 ms of the previous call counts as a double
 * click.
 */
package com.ixrorix.mjzdksxx.utils;

/**
 * 防止按钮重复点击
 */

public class NoDoubleClickUtils {
    private static long lastClickTime;
    private static final int SPACE_TIME = 1000;

    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick2;
        if (currentTime - lastClickTime > SPACE_TIME) {
            isClick2 = false;
        } else {
            isClick2 = true;
        }
        // Updated on every call, so tapping every 800 ms keeps returning true.
        lastClickTime = currentTime;
        return isClick2;
    }
}
