package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for UMeng analytics (com.umeng.analytics.MobclickAgent, umeng-analytics SDK), which
 * no registry serves. Analytics records nothing: the event is only written to the debug log.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /**
     * 统计事件：不上报，不保存。
     */
    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event not recorded: " + eventId);
    }
}
