/*
 * Process-wide register of live activities, reached through a lazily created singleton.
 */
package com.ixrorix.mjzdksxx.manager;

import com.ixrorix.mjzdksxx.activity.BaseActivity;

import java.util.Stack;

/**
 * description：当前存活的 Activity 栈。BaseActivity 在 onCreate 入栈、onDestroy 出栈；
 * 登录、支付等页面会在工作线程中按下标遍历此栈通知各页面刷新（Stack 本身是同步的）。
 */
public class ScreenManager {

    private static ScreenManager instance;

    private final Stack<BaseActivity> activityStack = new Stack<>();

    private ScreenManager() {
    }

    /**
     * synchronized keeps two threads that call this first from creating two instances.
     */
    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public Stack<BaseActivity> getActivityStack() {
        // Returns the live stack, not a copy, so callers see and can change the same entries.
        return activityStack;
    }

    public void pushActivity(BaseActivity activity) {
        // The contains check keeps an activity from being listed twice if it is pushed again.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void popActivity(BaseActivity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }
}
