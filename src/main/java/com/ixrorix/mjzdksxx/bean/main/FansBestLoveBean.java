/*
 * Holds one priced book entry with a contact value, and turns a JSON array into a list of such
 * entries. getList walks the array in order and calls getEntity on each object, which fills all
 * eight fields. The eight-argument constructor sets the same fields directly. Values are kept as
 * strings exactly as the JSON supplies them.
 */
package com.ixrorix.mjzdksxx.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansBestLoveBean {
    private String id;
    private String title;
    private String pic;
    private String price_yj;
    private String price_yhj;
    private String unit_price;
    private String unit_price_pre;
    private String contact;

    /**
     * Sets contact before the price keys, unlike the field order. The order has no effect, because
     * each setter writes a separate field. Missing keys become "".
     */
    public static FansBestLoveBean getEntity(JSONObject object) {
        FansBestLoveBean booKCityGridFamousWriterBean = new FansBestLoveBean();
        booKCityGridFamousWriterBean.setId(object.optString("id"));
        booKCityGridFamousWriterBean.setTitle(object.optString("title"));
        booKCityGridFamousWriterBean.setPic(object.optString("pic"));
        booKCityGridFamousWriterBean.setContact(object.optString("contact"));
        booKCityGridFamousWriterBean.setPrice_yj(object.optString("price_yj"));
        booKCityGridFamousWriterBean.setPrice_yhj(object.optString("price_yhj"));
        booKCityGridFamousWriterBean.setUnit_price(object.optString("unit_price"));
        booKCityGridFamousWriterBean.setUnit_price_pre(object.optString("unit_price_pre"));
        return booKCityGridFamousWriterBean;
    }

    /**
     * An element that is not a JSON object makes getJSONObject throw; the exception is printed and
     * that element is left out. A list built from three elements with one bad entry therefore has
     * two beans.
     */
    public static ArrayList<FansBestLoveBean> getList(JSONArray jsonArray) {
        ArrayList<FansBestLoveBean> itemList = new ArrayList<>();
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
     * All eight fields start null.
     */
    public FansBestLoveBean() {
    }

    /**
     * contact is the last argument here, matching the field order rather than getEntity's call
     * order. Every parameter is a String, so argument order must be kept by hand.
     */
    public FansBestLoveBean(String id, String title, String pic, String price_yj, String price_yhj, String unit_price, String unit_price_pre, String contact) {
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.price_yj = price_yj;
        this.price_yhj = price_yhj;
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
     * Returns contact as stored. A bean built by getEntity holds "" when the key was absent.
     */
    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
