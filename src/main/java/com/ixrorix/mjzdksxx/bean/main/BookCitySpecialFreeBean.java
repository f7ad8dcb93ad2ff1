/*
 * Holds one priced book entry and converts a JSON array into a list of such entries. getList walks
 * the array in order and calls getEntity on each object, which copies seven string keys into a
 * fresh bean. The seven-argument constructor sets the same fields directly. Prices remain strings
 * exactly as the JSON gave them.
 */
package com.ixrorix.mjzdksxx.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCitySpecialFreeBean {
    private String id;
    private String title;
    private String pic;
    private String price_yj;
    private String price_yhj;
    private String unit_price;
    private String unit_price_pre;

    /**
     * Each key is read with optString, so a missing "pic" leaves pic as "" rather than null. A
     * numeric "unit_price":5 is stored as "5".
     */
    public static BookCitySpecialFreeBean getEntity(JSONObject object) {
        BookCitySpecialFreeBean bookCityViewPageBean = new BookCitySpecialFreeBean();
        bookCityViewPageBean.setId(object.optString("id"));
        bookCityViewPageBean.setTitle(object.optString("title"));
        bookCityViewPageBean.setPic(object.optString("pic"));
        bookCityViewPageBean.setPrice_yj(object.optString("price_yj"));
        bookCityViewPageBean.setPrice_yhj(object.optString("price_yhj"));
        bookCityViewPageBean.setUnit_price(object.optString("unit_price"));
        bookCityViewPageBean.setUnit_price_pre(object.optString("unit_price_pre"));
        return bookCityViewPageBean;
    }

    /**
     * Elements that are not JSON objects are printed and dropped, and the remaining ones keep
     * their array order. An empty array gives an empty list.
     */
    public static ArrayList<BookCitySpecialFreeBean> getList(JSONArray jsonArray) {
        ArrayList<BookCitySpecialFreeBean> itemList = new ArrayList<>();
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
     * All seven fields start null here and stay null until set.
     */
    public BookCitySpecialFreeBean() {
    }

    /**
     * Arguments are stored in field declaration order. All seven are Strings, so the compiler will
     * not catch two price arguments passed in swapped positions.
     */
    public BookCitySpecialFreeBean(String id, String title, String pic, String price_yj, String price_yhj, String unit_price, String unit_price_pre) {
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.price_yj = price_yj;
        this.price_yhj = price_yhj;
        this.unit_price = unit_price;
        this.unit_price_pre = unit_price_pre;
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

    /**
     * unit_price_pre is stored alongside unit_price; nothing in this class links, compares or
     * derives one from the other.
     */
    public String getUnit_price_pre() {
        return unit_price_pre;
    }

    public void setUnit_price_pre(String unit_price_pre) {
        this.unit_price_pre = unit_price_pre;
    }
}
