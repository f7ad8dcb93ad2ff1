/*
 * ListView that takes the full height of all its items instead of the height its parent offers, so
 * it can sit inside a ScrollView that does the scrolling.
 */
package com.ixrorix.mjzdksxx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * description：按内容展开全部高度的 ListView，用于嵌在 ScrollView 中
 */
public class SelfListView extends ListView {

    public SelfListView(Context context) {
        super(context);
    }

    public SelfListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a MeasureSpec;
        // with AT_MOST every item is measured and the list reports its whole height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
