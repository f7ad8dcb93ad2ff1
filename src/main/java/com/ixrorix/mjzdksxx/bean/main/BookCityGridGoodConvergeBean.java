/*
 * Holds one book entry with descriptive, price, limited-free and contact fields, and builds lists
 * of such entries from JSON. getList walks the array, calls getEntity on each object and collects
 * the results in order. getEntity fills all fourteen fields from keys of the same names. The
 * fourteen-argument constructor sets the same fields for code that builds entries by hand. All
 * values are plain strings, with no parsing, validation or equality logic of their own.
 */
package com.ixrorix.mjzdksxx.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCityGridGoodConvergeBean {
    /**
     * Every field defaults to null. Only beans built by getEntity are guaranteed to hold non-null
     * strings.
     */
    private String id;
    private String title;
    private String end;
    private String pic;
    private String tag;//标签
    private String daodu;//导读
    private String attr3;
    private String price_yj;
    private String price_yhj;
    private String unit_price;
    private String unit_price_pre;
    private String free_start;//限免开始时间
    private String free_end;//限免结束时间
    private String contact;

    /**
     * Reads the keys in the same order as the fields are declared, using optString. An object
     * holding only id and title therefore yields a bean whose other twelve fields are empty
     * strings, never null.
     */
    public static BookCityGridGoodConvergeBean getEntity(JSONObject object) {
        BookCityGridGoodConvergeBean bookCityCustomEditeRecommendBookBean = new BookCityGridGoodConvergeBean();
        bookCityCustomEditeRecommendBookBean.setId(object.optString("id"));
        bookCityCustomEditeRecommendBookBean.setTitle(object.optString("title"));
        bookCityCustomEditeRecommendBookBean.setEnd(object.optString("end"));
        bookCityCustomEditeRecommendBookBean.setPic(object.optString("pic"));
        bookCityCustomEditeRecommendBookBean.setTag(object.optString("tag"));
        bookCityCustomEditeRecommendBookBean.setDaodu(object.optString("daodu"));
        bookCityCustomEditeRecommendBookBean.setAttr3(object.optString("attr3"));
        bookCityCustomEditeRecommendBookBean.setPrice_yj(object.optString("price_yj"));
        bookCityCustomEditeRecommendBookBean.setPrice_yhj(object.optString("price_yhj"));
        bookCityCustomEditeRecommendBookBean.setUnit_price(object.optString("unit_price"));
        bookCityCustomEditeRecommendBookBean.setUnit_price_pre(object.optString("unit_price_pre"));
        bookCityCustomEditeRecommendBookBean.setFree_start(object.optString("free_start"));
        bookCityCustomEditeRecommendBookBean.setFree_end(object.optString("free_end"));
        bookCityCustomEditeRecommendBookBean.setContact(object.optString("contact"));
        return bookCityCustomEditeRecommendBookBean;
    }

    /**
     * Skips, after printing the exception, any element that is not a JSON object, so the list can
     * be shorter than the array. An empty array gives an empty list, and a null array throws
     * NullPointerException at length().
     */
    public static ArrayList<BookCityGridGoodConvergeBean> getList(JSONArray jsonArray) {
        ArrayList<BookCityGridGoodConvergeBean> itemList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                itemList.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return itemList;
    }

    /**
     * Leaves every field null; getEntity starts from this constructor before its setters run.
     */
    public BookCityGridGoodConvergeBean() {
    }

    /**
     * Takes the fourteen values in field declaration order. Because every parameter is a String,
     * swapped arguments such as price_yj and price_yhj still compile, so callers must keep this
     * exact order.
     */
    public BookCityGridGoodConvergeBean(String id, String title, String end, String pic, String tag, String daodu, String attr3, String price_yj, String price_yhj, String unit_price, String unit_price_pre, String free_start, String free_end, String contact) {
        this.id = id;
        this.title = title;
        this.end = end;
        this.pic = pic;
        this.tag = tag;
        this.daodu = daodu;
        this.attr3 = attr3;
        this.price_yj = price_yj;
        this.price_yhj = price_yhj;
        this.unit_price = unit_price;
        this.unit_price_pre = unit_price_pre;
        this.free_start = free_start;
        this.free_end = free_end;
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

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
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

    public String getDaodu() {
        return daodu;
    }

    public void setDaodu(String daodu) {
        this.daodu = daodu;
    }

    public String getAttr3() {
        return attr3;
    }

    public void setAttr3(String attr3) {
        this.attr3 = attr3;
    }

    public String getPrice_yj() {
        return price_yj;
    }

    public void setPrice_yj(String price_yj) {
        this.price_yj = price_yj;
    }

    public String getPrice_yhj() {
        return price_yhj;
    }

    public void setPrice_yhj(String price_yhj) {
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

    /**
     * Returns the start value as raw text; no date parsing happens in this class.
     */
    public String getFree_start() {
        return free_start;
    }

    public void setFree_start(String free_start) {
        this.free_start = free_start;
    }

    public String getFree_end() {
        return free_end;
    }

    public void setFree_end(String free_end) {
        this.free_end = free_end;
    }

    /**
     * Returns contact as read. For a bean built by getEntity, an absent key gives an empty string
     * rather than null.
     */
    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
