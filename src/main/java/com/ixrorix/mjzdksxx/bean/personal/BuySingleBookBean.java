/*
 * Parses whole-book purchase records from JSON into read-only beans holding title, cover, coins
 * spent and purchase time, with getList mapping an array in order.
 */
package com.ixrorix.mjzdksxx.bean.personal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全本购买记录。
 */
public class BuySingleBookBean {

    private String title; //书名
    private String pic;   //封面
    /**
     * Text without a "0" fallback: a missing amount reads as empty, while a numeric JSON value
     * such as 300 is stored as "300".
     */
    private String money; //花费书币
    private String ctime; //购买时间（秒）

    /**
     * Reads each key named like its field; missing keys become "" (or "0" for the numeric strings
     * the screens parse), so no String getter returns null.
     */
    public static BuySingleBookBean getEntity(JSONObject object) {
        BuySingleBookBean bean = new BuySingleBookBean();
        bean.title = object.optString("title");
        bean.pic = object.optString("pic");
        bean.money = object.optString("money");
        // The two-argument optString returns "0" only when the key is absent; a value that is
        // present is kept as its text.
        bean.ctime = object.optString("ctime", "0");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<BuySingleBookBean> getList(JSONArray array) {
        ArrayList<BuySingleBookBean> list = new ArrayList<BuySingleBookBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Any JSONException comes from getJSONObject, because getEntity reads only
                    // with opt methods.
                    list.add(getEntity(array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getMoney() {
        return money;
    }

    public String getCtime() {
        return ctime;
    }
}
