/*
 * A read-only record built once by the constructor; icons holds an int resource id rather than a
 * drawable, and tags keeps the caller's list object.
 */
package com.ixrorix.mjzdksxx.bean;

import java.util.List;

/**
 * 分类格子：名称、图标（drawable 资源 id）与下属的小分类名。
 */
public class ClassifyBean {

    private String title;       //分类名
    private int icons;          //图标资源 id
    private List<String> tags;  //小分类

    public ClassifyBean(String title, int icons, List<String> tags) {
        this.title = title;
        this.icons = icons;
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public int getIcons() {
        return icons;
    }

    public List<String> getTags() {
        return tags;
    }
}
