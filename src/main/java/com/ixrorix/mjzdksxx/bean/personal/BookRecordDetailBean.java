/*
 * Parses the per-chapter purchase lines of one book into read-only beans. getEntity reads each
 * object and getList keeps the array's order.
 */
package com.ixrorix.mjzdksxx.bean.personal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一本书的章节购买明细。
 */
public class BookRecordDetailBean {

    private String title; //章节名
    /**
     * Unlike ctime, money has no "0" fallback, so a missing value comes back empty and needs a
     * check before it is parsed as a number.
     */
    private String money; //花费书币
    private String ctime; //购买时间（秒）

    /**
     * Reads each key named like its field; missing keys become "" (or "0" for the numeric strings
     * the screens parse), so no String getter returns null.
     */
    public static BookRecordDetailBean getEntity(JSONObject object) {
        BookRecordDetailBean bean = new BookRecordDetailBean();
        bean.title = object.optString("title");
        bean.money = object.optString("money");
        bean.ctime = object.optString("ctime", "0");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<BookRecordDetailBean> getList(JSONArray array) {
        ArrayList<BookRecordDetailBean> list = new ArrayList<BookRecordDetailBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Entries are appended in the order the server sent them; nothing here sorts
                    // them by ctime.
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

    public String getMoney() {
        return money;
    }

    public String getCtime() {
        return ctime;
    }
}
