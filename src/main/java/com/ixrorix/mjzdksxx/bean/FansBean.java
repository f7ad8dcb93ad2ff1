/*
 * A read-only record set once by the constructor; value stays a string, so any numeric comparison
 * must parse it first.
 */
package com.ixrorix.mjzdksxx.bean;

/**
 * 粉丝等级说明的一行：等级名、所需粉丝值与等级图标（drawable 资源 id）。
 */
public class FansBean {

    private String levelName;   //等级名
    private String value;       //所需粉丝值
    private int iconId;         //等级图标

    public FansBean(String levelName, String value, int iconId) {
        this.levelName = levelName;
        this.value = value;
        this.iconId = iconId;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getValue() {
        return value;
    }

    public int getIconId() {
        return iconId;
    }
}
