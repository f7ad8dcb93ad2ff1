/*
 * Lets the banner's image callback load each item through Glide, centre-cropped with a cross-fade.
 */
package com.ixrorix.mjzdksxx.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * description：轮播图的图片加载器，用 Glide 加载图片地址
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path goes through String.valueOf, so any object is loaded by its string form.
        Glide.with(context).load(String.valueOf(path)).centerCrop().crossFade().into(imageView);
    }
}
