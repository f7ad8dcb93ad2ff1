/*
 * Holds the display fields for one book in a list entry, set only through the constructor or
 * setters because it has no JSON factory. Every field, including the completion marker end and
 * both prices, is a String. It does not override equals or hashCode, so two instances with the
 * same id are distinct in collections.
 */
package com.ixrorix.mjzdksxx.bean;

public class BookListThreeBean {
    private String id;//书籍id
    private String title;//书名
    private String pic;//书籍封面-超大
    private String tag;//标签
    /**
     * end is a String here, while BookInfoBean and BookRankBean hold it as an int, so values moved
     * between these beans need converting.
     */
    private String end;//完结
    private String daodu;
    private String unit_price;//鹏币价
    private String unit_price_pre;//折扣
    private String contact;

    /**
     * Stores the arguments unchanged with no checks; all nine are Strings, so a misordered
     * argument still compiles.
     */
    public BookListThreeBean(String id, String title, String pic, String tag, String end,
                             String daodu, String unit_price, String unit_price_pre, String contact) {
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.tag = tag;
        this.end = end;
        this.daodu = daodu;
        this.unit_price = unit_price;
        this.unit_price_pre = unit_price_pre;
        this.contact = contact;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getDaodu() {
        return daodu;
    }

    public void setDaodu(String daodu) {
        this.daodu = daodu;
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

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
