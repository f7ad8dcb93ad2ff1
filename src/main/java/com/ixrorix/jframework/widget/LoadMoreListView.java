/*
 * Calls the listener's loadMore when the list is scrolled to its end. The view registers itself as
 * its own scroll listener, and mLastLoadCount ties each callback to the item count seen at that
 * moment.
 */
package com.ixrorix.jframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滑到底部时回调加载更多的 ListView。
 * 列表内容超出一屏且最后一项可见时回调一次；条目数变化后（新的一页到达）再次到底才会再回调。
 * 正在加载时的去重由调用方负责。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private OnLoadMoreListener mOnLoadMoreListener;
    /** 上次回调时的条目总数，-1 表示离开底部后可以再次回调 */
    private int mLastLoadCount = -1;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered through super, so a later setOnScrollListener call replaces this listener and
        // the load-more callbacks stop.
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean atBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        // Leaving the bottom, or a list short enough to fit on screen, resets the marker.
        if (!atBottom || !isTallerThanList(firstVisibleItem)) {
            mLastLoadCount = -1;
            return;
        }
        // Example: at the bottom with 20 items, loadMore fires and 20 is stored; further scroll
        // events with 20 items do nothing; once the next page makes it 40, the call fires again
        // even without leaving the bottom.
        if (mOnLoadMoreListener != null && mLastLoadCount != totalItemCount) {
            mLastLoadCount = totalItemCount;
            mOnLoadMoreListener.loadMore();
        }
    }

    /** 内容是否超出一屏：第一项已滚出或最后一项的底部超出列表 */
    private boolean isTallerThanList(int firstVisibleItem) {
        if (firstVisibleItem > 0) {
            return true;
        }
        View last = getChildAt(getChildCount() - 1);
        // With the first item at the top, the content overflows only if the last child's bottom
        // lies past the bottom padding edge.
        return last != null && last.getBottom() > getHeight() - getPaddingBottom();
    }

    public interface OnLoadMoreListener {
        void loadMore();
    }
}
