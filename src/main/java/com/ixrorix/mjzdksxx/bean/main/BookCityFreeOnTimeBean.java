/*
 * Holds one book entry with price and limited-free time fields, and converts a JSON array into a
 * list of such entries. getList walks the array and passes each object to getEntity, which fills
 * all nine fields from keys of the same names. The nine-argument constructor sets the same fields
 * directly for callers that build entries without JSON. Prices and times stay strings as received,
 * so any arithmetic or comparison is left to the caller.
 */
package com.ixrorix.mjzdksxx.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCityFreeOnTimeBean {
    /**
     * All fields default to null. Only beans from getEntity are guaranteed non-null values,
     * because optString falls back to an empty string.
     */
    private String id;
    private String title;
    private String pic;
    private String price_yj;
    private String price_yhj;
    private String unit_price;
    private String unit_price_pre;
    private String free_start;//限免开始时间
    private String free_end;//限免结束时间

    public BookCityFreeOnTimeBean() {
    }

    /**
     * Stores each argument in field declaration order exactly as passed, so a null argument stays
     * null.
     */
    public BookCityFreeOnTimeBean(String id, String title, String pic, String price_yj, String price_yhj, String unit_price, String unit_price_pre, String free_start, String free_end) {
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

    /**
     * This method is public, unlike the getEntity methods of the bookcase beans, so a caller
     * holding a single JSONObject can parse it without wrapping it in an array. Missing keys
     * become empty strings and numbers become their text, so "price_yj":30 yields "30".
     */
    public static BookCityFreeOnTimeBean getEntity(JSONObject object) {
        BookCityFreeOnTimeBean bookCityFreeOnTimeBean = new BookCityFreeOnTimeBean();
        bookCityFreeOnTimeBean.setId(object.optString("id"));
        bookCityFreeOnTimeBean.setTitle(object.optString("title"));
        bookCityFreeOnTimeBean.setPic(object.optString("pic"));
        bookCityFreeOnTimeBean.setPrice_yj(object.optString("price_yj"));
        bookCityFreeOnTimeBean.setPrice_yhj(object.optString("price_yhj"));
        bookCityFreeOnTimeBean.setUnit_price(object.optString("unit_price"));
        bookCityFreeOnTimeBean.setUnit_price_pre(object.optString("unit_price_pre"));
        bookCityFreeOnTimeBean.setFree_start(object.optString("free_start"));
        bookCityFreeOnTimeBean.setFree_end(object.optString("free_end"));
        return bookCityFreeOnTimeBean;
    }

    /**
     * Builds the list in array order. Elements that are not JSON objects are printed and skipped,
     * so a two-element array with one bad entry gives a one-element list.
     */
    public static ArrayList<BookCityFreeOnTimeBean> getList(JSONArray jsonArray) {
        ArrayList<BookCityFreeOnTimeBean> itemList = new ArrayList<>();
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
     * free_start and free_end are kept as the raw strings from JSON; nothing here checks their
     * format or whether the start comes before the end.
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
}
