/*
 * Holds one book's title, cover, prices and free-period bounds as a plain mutable object. It has
 * no JSON factory, so it is filled only through its constructor or setters. The two prices are
 * doubles, while the coin price and discount stay Strings and the free-period bounds stay raw
 * longs.
 */
package com.ixrorix.mjzdksxx.bean;

public class BookFreeBean {
    private String id;//书籍id
    private String title;//书名
    private String pic;//书籍封面-超大
    /**
     * Stored as a double here, whereas BookInfoBean keeps price_yj as a String, so moving the
     * value between the two beans needs a parse or format step.
     */
    private double price_yj;//原价
    private double price_yhj;//优惠价
    private String unit_price;//鹏币价
    private String unit_price_pre;//折扣
    /**
     * Neither bound is checked against the other or against a clock, so a zero or reversed pair
     * passes through unchanged.
     */
    private long free_start;//免费起时间
    private long free_end;//免费止时间

    /**
     * Stores the arguments as given, with no null or range checks; same-typed parameters sit side
     * by side, so swapped arguments compile without warning.
     */
    public BookFreeBean(String id, String title, String pic, double price_yj,
                        double price_yhj, String unit_price, String unit_price_pre,
                        long free_start, long free_end) {
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.price_yj = price_yj;
        this.price_yhj = price_yhj;
        this.unit_price = unit_price;
        this.unit_price_pre = unit_price_pre;
        this.free_start = free_start;
        this.free_end = free_end;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public double getPrice_yj() {
        return price_yj;
    }

    public void setPrice_yj(double price_yj) {
        this.price_yj = price_yj;
    }

    public double getPrice_yhj() {
        return price_yhj;
    }

    public void setPrice_yhj(double price_yhj) {
        this.price_yhj = price_yhj;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getUnit_price_pre() {
        return unit_price_pre;
    }

    public void setUnit_price_pre(String unit_price_pre) {
        this.unit_price_pre = unit_price_pre;
    }

    public long getFree_start() {
        return free_start;
    }

    public void setFree_start(long free_start) {
        this.free_start = free_start;
    }

    public long getFree_end() {
        return free_end;
    }

    public void setFree_end(long free_end) {
        this.free_end = free_end;
    }
}
