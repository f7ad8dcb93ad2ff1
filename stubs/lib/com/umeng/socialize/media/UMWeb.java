package com.umeng.socialize.media;

/**
 * Stand-in for UMeng share's web link (com.umeng.socialize.media.UMWeb, umeng-share SDK), which no
 * registry serves. Holds what a share carries; the share board shows its title and link.
 */
public class UMWeb {

    private final String url;
    private String title = "";
    private String description = "";
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /**
     * 分享面板上显示的文字
     */
    @Override
    public String toString() {
        return (title == null ? "" : title) + "\n" + url;
    }
}
