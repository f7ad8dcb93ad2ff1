/*
 * An indeterminate circular progress bar that, on API 21 and above, tints its spinner with the
 * colour the current theme gives for colorAccent.
 */
package com.ixrorix.jframework.widget.progressbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * 转圈的进度条，着主题的强调色（colorAccent）。
 */
public class MaterialProgressBar extends ProgressBar {

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        TypedValue value = new TypedValue();
        // The tint is applied only when the attribute resolves, following references, to a plain
        // colour int. On older versions, or when colorAccent is missing or not a colour value, the
        // default spinner colour stays.
        if (Build.VERSION.SDK_INT >= 21
                && context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            setIndeterminateTintList(ColorStateList.valueOf(value.data));
        }
    }
}
