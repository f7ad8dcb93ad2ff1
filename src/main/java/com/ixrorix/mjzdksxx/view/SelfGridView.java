/*
 * GridView that takes the full height of all its rows instead of the height its parent offers, so
 * it can sit inside a ScrollView that does the scrolling.
 */
package com.ixrorix.mjzdksxx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * description：按内容展开全部高度的 GridView，用于嵌在 ScrollView 中
 */
public class SelfGridView extends GridView {

    public SelfGridView(Context context) {
        super(context);
    }

    public SelfGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a MeasureSpec,
        // whose top two bits hold the mode; with AT_MOST the grid measures to its content.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
