/*
 * Maps one JSON book entry into a holder of eleven string fields, and a JSON array of such entries
 * into an ArrayList. getList walks the array by index and hands each element to getEntity, which
 * copies every key with optString, so an absent key becomes an empty string rather than an
 * exception. Elements that are not JSON objects are logged and skipped, so the returned list can
 * be shorter than the array.
 */
package com.ixrorix.mjzdksxx.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeTimeMoreSpecialPriceBean {
    private String id;  // 书籍ID
    private String title; // 书籍标题
    private String pic;
    private String tag;   //标签
    private String end;   //是否完结
    private String daodu;
    private String unit_price;
    private String unit_price_pre;
    private String free_start;
    private String free_end;
    private String contact;

    /**
     * Builds a bean from one JSON object, which must not be null. Each setter receives the string
     * under the key of the same name, so every field ends up as a non-null string even when the
     * key is absent.
     */
    public static FreeTimeMoreSpecialPriceBean getEntity(JSONObject object){
        FreeTimeMoreSpecialPriceBean freeTimeMoreSpecialPriceBean = new FreeTimeMoreSpecialPriceBean();
        freeTimeMoreSpecialPriceBean.setId(object.optString("id"));
        freeTimeMoreSpecialPriceBean.setTitle(object.optString("title"));
        freeTimeMoreSpecialPriceBean.setPic(object.optString("pic"));
        freeTimeMoreSpecialPriceBean.setTag(object.optString("tag"));
        freeTimeMoreSpecialPriceBean.setEnd(object.optString("end"));
        freeTimeMoreSpecialPriceBean.setDaodu(object.optString("daodu"));
        freeTimeMoreSpecialPriceBean.setUnit_price(object.optString("unit_price"));
        freeTimeMoreSpecialPriceBean.setUnit_price_pre(object.optString("unit_price_pre"));
        freeTimeMoreSpecialPriceBean.setFree_start(object.optString("free_start"));
        freeTimeMoreSpecialPriceBean.setFree_end(object.optString("free_end"));
        freeTimeMoreSpecialPriceBean.setContact(object.optString("contact"));
        return freeTimeMoreSpecialPriceBean;
    }

    /**
     * Converts the array in index order, so list position i matches array index i until an element
     * is skipped. For example, an array of three entries whose second is a plain number gives a
     * two-item list. The array must not be null, since length() is called on it directly.
     */
    public static ArrayList<FreeTimeMoreSpecialPriceBean> getList(JSONArray array){
        ArrayList<FreeTimeMoreSpecialPriceBean> list = new ArrayList<FreeTimeMoreSpecialPriceBean>();
        for (int i = 0 ; i < array.length() ; i++){
            try {
                JSONObject object = array.getJSONObject(i);
                list.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Leaves every field null. getEntity uses this constructor and then fills each field through
     * its setter.
     */
    public FreeTimeMoreSpecialPriceBean() {
    }

    /**
     * Sets all eleven fields at once. Every parameter is a String, so arguments given out of order
     * still compile but land in the wrong field.
     */
    public FreeTimeMoreSpecialPriceBean(String id,String title,String pic,String tag,String end,String daodu,String unit_price,
                                        String unit_price_pre, String free_start,String free_end,String contact) {
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.tag = tag;
        this.end = end;
        this.daodu = daodu;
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

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
