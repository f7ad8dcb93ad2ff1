/*
 * Immutable value for one monthly-subscription privilege, built in one step by its constructor and
 * read through getters. The two int fields hold resource ids rather than image data, so they are
 * numbers to be looked up.
 */
package com.ixrorix.mjzdksxx.bean.support;

/**
 * 包月特权：标题、说明，以及小图标和大图（都是 drawable 资源 id）。
 */
public class MonthPaymentPrivilegeBean {

    private String title;   //特权名
    private String content; //特权说明
    private int iconId;     //小图标
    private int imageId;    //大图

    public MonthPaymentPrivilegeBean(String title, String content, int iconId, int imageId) {
        this.title = title;
        this.content = content;
        this.iconId = iconId;
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getIconId() {
        return iconId;
    }

    public int getImageId() {
        return imageId;
    }
}
