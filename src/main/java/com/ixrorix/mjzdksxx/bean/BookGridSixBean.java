/*
 * A fixed record for one grid cell, set once by the constructor; only id, title and pic can be
 * read back.
 */
package com.ixrorix.mjzdksxx.bean;

/**
 * 免费/完本页六宫格里的一本书，由 FreeAndFinishBookActivity 逐项构造；价格随书保存，格子只显示
 * 书名和封面。
 */
public class BookGridSixBean {

    private String id;              //书籍id
    private String title;           //书名
    private String pic;             //封面
    private String unit_price;      //价格（书币）
    private String unit_price_pre;  //折扣

    /**
     * Arguments are stored as given, with no null or format check on the price strings.
     */
    public BookGridSixBean(String id, String title, String pic, String unit_price, String unit_price_pre) {
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.unit_price = unit_price;
        this.unit_price_pre = unit_price_pre;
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
}
