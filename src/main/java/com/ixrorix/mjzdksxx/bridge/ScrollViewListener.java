/*
 * Receives the new and previous x and y scroll offsets of a SelfGridView.
 */
package com.ixrorix.mjzdksxx.bridge;

import com.ixrorix.mjzdksxx.view.SelfGridView;

/**
 * 回调接口，用于SelfGridView监听滚动状态
 */
public interface ScrollViewListener {

    void onScrollChanged(SelfGridView scrollView, int x, int y, int oldx, int oldy);
}
