/*
 * Holds a book card's fields, which the constructor sets once and getters read; nothing changes
 * them afterwards.
 */
package com.ixrorix.mjzdksxx.bean;

import java.util.List;

/**
 * 书籍简介卡片：书名、作者、简介、状态（1 为完结）与标签。
 */
public class BookBean {

    private String title;       //书名
    private String author;      //作者
    private String content;     //简介
    private int status;         //1 完结
    private List<String> tags;  //标签

    public BookBean(String title, String author, String content, int status, List<String> tags) {
        this.title = title;
        this.author = author;
        this.content = content;
        this.status = status;
        // The list passed in is kept as the same object, so later changes the caller makes to it
        // show up through getTags.
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getTags() {
        return tags;
    }
}
