package com.cn.iwgang.countdownviewdemo;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the countdown view the app imports from the library's demo package
 * (com.cn.iwgang.countdownviewdemo.CountdownView), which no registry serves. It hands everything on
 * to the served library view cn.iwgang.countdownview.CountdownView (countdownview 2.1.6).
 */
public class CountdownView extends cn.iwgang.countdownview.CountdownView {

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 按配置动态更新显示样式
     */
    public void dynamicShow(DynamicConfig config) {
        if (config != null) {
            super.dynamicShow(config.toLibraryConfig());
        }
    }
}
