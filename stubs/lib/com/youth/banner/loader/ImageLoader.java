package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the youth banner's image loader base (com.youth.banner.loader.ImageLoader,
 * com.youth.banner 1.4.x), which no registry serves. The app's subclass loads each page's image.
 */
public abstract class ImageLoader {

    /**
     * 把 path 指向的图片显示到 imageView 上
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /**
     * 创建轮播图每一页的 ImageView
     */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
