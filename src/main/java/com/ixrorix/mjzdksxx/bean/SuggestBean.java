/*
 * Parses feedback records from JSON: getList walks an array, getEntity copies three string keys
 * into a bean, and nothing changes the bean afterwards.
 */
package com.ixrorix.mjzdksxx.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的反馈记录；reply 为空表示客服还没回复。
 */
public class SuggestBean {

    private String ctime; //提交时间（秒）
    private String txt;   //反馈内容
    private String reply; //回复内容

    /**
     * Reads each key named like its field; missing keys become "" (or "0" for the numeric strings
     * the screens parse), so no String getter returns null.
     */
    public static SuggestBean getEntity(JSONObject object) {
        SuggestBean bean = new SuggestBean();
        // ctime defaults to "0" so that a missing time still parses as a number; a time sent as a
        // JSON number arrives as its digits.
        bean.ctime = object.optString("ctime", "0");
        bean.txt = object.optString("txt");
        // A missing reply becomes "", the same value that means no reply yet.
        bean.reply = object.optString("reply");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<SuggestBean> getList(JSONArray array) {
        ArrayList<SuggestBean> list = new ArrayList<SuggestBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Entries that are not objects throw here and are skipped.
                    list.add(getEntity(array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public String getCtime() {
        return ctime;
    }

    public String getTxt() {
        return txt;
    }

    public String getReply() {
        return reply;
    }
}
