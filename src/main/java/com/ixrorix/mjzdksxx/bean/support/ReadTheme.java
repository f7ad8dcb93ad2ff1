/*
 * Wraps a single int theme value, which is 0 until setTheme is called.
 */
package com.ixrorix.mjzdksxx.bean.support;

/**
 * 颜色皮肤
 */
public class ReadTheme {
    private int theme;

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }
}
