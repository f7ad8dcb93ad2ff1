package com.youth.banner.listener;

/**
 * Stand-in for the youth banner's click listener (com.youth.banner.listener.OnBannerClickListener,
 * com.youth.banner 1.4.x), which no registry serves.
 */
public interface OnBannerClickListener {

    /**
     * @param position 被点击的图片位置，从 1 开始
     */
    void OnBannerClick(int position);
}
