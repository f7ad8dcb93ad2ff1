/*
 * A read-only record of one book, filled once by the constructor; every value is stored exactly as
 * passed, with no defaults or checks.
 */
package com.ixrorix.mjzdksxx.bean;

/**
 * 更多免费书籍列表的一本书，由 MoreFreeActivity 逐项构造。
 */
public class MoreFreeBookBean {

    private String id;      //书籍id
    private String title;   //书名
    private String pic;     //封面
    private String tag;     //标签，逗号分隔
    private String end;     //1 完结，0 连载
    private String daodu;   //导读
    private String contact; //作者

    /**
     * Argument order matters: all seven are strings, so swapping tag and end, or daodu and
     * contact, still compiles.
     */
    public MoreFreeBookBean(String id, String title, String pic, String tag, String end, String daodu, String contact) {
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.tag = tag;
        this.end = end;
        this.daodu = daodu;
        this.contact = contact;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getTag() {
        return tag;
    }

    public String getEnd() {
        return end;
    }

    public String getDaodu() {
        return daodu;
    }

    public String getContact() {
        return contact;
    }
}
