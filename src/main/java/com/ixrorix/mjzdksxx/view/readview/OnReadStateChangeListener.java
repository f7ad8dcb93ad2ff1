package com.ixrorix.mjzdksxx.view.readview;

/**
 * 状态改变监听器
 */
public interface OnReadStateChangeListener {
    /**
     * 章节改变
     * @param pos 当前章节的位置
     */
    void onChapterChanged(int pos);

    /**
     * 页码改变的回调
     * @param chapterIndex 改变后的章节
     * @param pageIndex 改变后的页码
     */
    void onPageChanged(int chapterIndex, int pageIndex);

    /**
     * 章节加载失败回调
     * @param chapterIndex 加载失败的章节位置
     */
    void onLoadChapterFailure(int chapterIndex);

    /**
     * 中间区域点击
     */
    void onCenterClick();

    /**
     * 翻页回调
     */
    void onFlip();
}
