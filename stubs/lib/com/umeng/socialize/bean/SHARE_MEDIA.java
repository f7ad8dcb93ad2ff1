package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * Stand-in for UMeng share's platform enum (com.umeng.socialize.bean.SHARE_MEDIA, umeng-share
 * SDK), which no registry serves. A real enum, because the app switches on it; it holds the
 * platforms the app names.
 */
public enum SHARE_MEDIA {
    GENERIC, QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, SMS, EMAIL, FLICKR,
    FOURSQUARE, TUMBLR, POCKET, PINTEREST, LINKEDIN, INSTAGRAM, GOOGLEPLUS, YNOTE, EVERNOTE, MORE;

    /**
     * 平台对应的分享面板条目
     */
    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(this);
    }
}
