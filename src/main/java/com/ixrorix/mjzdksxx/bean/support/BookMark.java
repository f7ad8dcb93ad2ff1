/*
 * A mutable holder filled through setters. SettingManager.addBookMark treats two bookmarks as the
 * same when chapter and startPos match, ignoring endPos, title and desc.
 */
package com.ixrorix.mjzdksxx.bean.support;

import java.io.Serializable;

/**
 * 书签：章节（从 1 起）与该页在章节文件里的起止字节，外加章节名和页首文字。Serializable, because
 * SettingManager stores the bookmark list as one object.
 */
public class BookMark implements Serializable {

    /**
     * Stays 0 until set, which is below the first chapter number 1.
     */
    private int chapter;    //章节序号
    private int startPos;   //页首字节位置
    private int endPos;     //页尾字节位置
    private String title;   //章节名
    /**
     * Left null until setDesc is called, like title.
     */
    private String desc;    //页首文字

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
