package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for UMeng share's board entry (com.umeng.socialize.shareboard.SnsPlatform, umeng-share
 * SDK), which no registry serves. Only the public platform field the app reads.
 */
public class SnsPlatform {

    public SHARE_MEDIA mPlatform;

    public SnsPlatform(SHARE_MEDIA platform) {
        this.mPlatform = platform;
    }
}
