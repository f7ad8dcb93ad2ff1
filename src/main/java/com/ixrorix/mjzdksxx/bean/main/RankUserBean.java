/*
 * Parses one ranking row (user name and avatar) into a record that cannot change after parsing,
 * and turns an array of rows into a list. getList calls getEntity once for each array slot.
 */
package com.ixrorix.mjzdksxx.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粉丝/用户排行的一项。
 */
public class RankUserBean {

    private String contact; //用户名
    private String pic;     //头像

    /**
     * Reads each key named like its field; missing keys become "", so no getter returns null.
     */
    public static RankUserBean getEntity(JSONObject object) {
        RankUserBean bean = new RankUserBean();
        // A null object throws NullPointerException on this first call.
        bean.contact = object.optString("contact");
        bean.pic = object.optString("pic");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<RankUserBean> getList(JSONArray array) {
        ArrayList<RankUserBean> list = new ArrayList<RankUserBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Rank position is not stored; if a slot is dropped, list positions no longer
                    // match the array's.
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

    public String getPic() {
        return pic;
    }
}
