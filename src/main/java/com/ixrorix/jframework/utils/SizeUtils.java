/*
 * Converts dp to whole pixels using the display density; adding 0.5 before the cast rounds, so 5dp
 * at density 1.5 gives 7.5+0.5, that is 8.
 */
package com.ixrorix.jframework.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class SizeUtils {

    public static int convertDp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
