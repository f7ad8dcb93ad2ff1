/*
 * Builds read-only beans for books that have automatic purchase switched on, one per JSON object,
 * and getList collects them in array order. The book id is read from the key bid rather than id.
 */
package com.ixrorix.mjzdksxx.bean.personal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开启了自动购买的书籍。
 */
public class AutoBookPayBean {

    private String bid;   //书籍id
    private String title; //书名
    private String pic;   //封面
    /**
     * Holds seconds as text. Only this field has a "0" fallback, so a missing title, pic or bid
     * comes back empty instead.
     */
    private String ctime; //开启时间（秒）

    /**
     * Reads each key named like its field; missing keys become "" (or "0" for the numeric strings
     * the screens parse), so no String getter returns null.
     */
    public static AutoBookPayBean getEntity(JSONObject object) {
        AutoBookPayBean bean = new AutoBookPayBean();
        bean.bid = object.optString("bid");
        bean.title = object.optString("title");
        bean.pic = object.optString("pic");
        bean.ctime = object.optString("ctime", "0");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<AutoBookPayBean> getList(JSONArray array) {
        ArrayList<AutoBookPayBean> list = new ArrayList<AutoBookPayBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // getJSONObject throws for an element that is not an object, including a JSON
                    // null, and the catch below absorbs that.
                    list.add(getEntity(array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public String getBid() {
        return bid;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getCtime() {
        return ctime;
    }
}
