/*
 * Parses one row of a book's fan ranking from JSON. getList builds the rows in the order the
 * server sent them, and nothing here sorts them.
 */
package com.ixrorix.mjzdksxx.bean.personal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍粉丝榜的一项。
 */
public class FanListBean {

    private String contact; //用户名
    /**
     * The fan value is kept as text with a "0" fallback, so a missing sum still parses as zero.
     */
    private String sum;     //粉丝值
    private String pic;     //头像
    private int level;      //粉丝等级 1-11

    /**
     * Reads each key named like its field; missing keys become "" (or "0" for the numeric strings
     * the screens parse), so no String getter returns null.
     */
    public static FanListBean getEntity(JSONObject object) {
        FanListBean bean = new FanListBean();
        bean.contact = object.optString("contact");
        bean.sum = object.optString("sum", "0");
        bean.pic = object.optString("pic");
        // optInt gives 0 for a missing or non-numeric level, a value below the 1-11 range that
        // callers can detect.
        bean.level = object.optInt("level");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<FanListBean> getList(JSONArray array) {
        ArrayList<FanListBean> list = new ArrayList<FanListBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // A skipped element leaves no gap; the next bean takes its place in the list.
                    list.add(getEntity(array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public String getContact() {
        return contact;
    }

    public String getSum() {
        return sum;
    }

    public String getPic() {
        return pic;
    }

    public int getLevel() {
        return level;
    }
}
