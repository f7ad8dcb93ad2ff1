package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for UMeng share's image (com.umeng.socialize.media.UMImage, umeng-share SDK), which no
 * registry serves. Holds the image's URL or drawable resource.
 */
public class UMImage {

    final String url;
    final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }
}
