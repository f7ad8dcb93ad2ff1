/*
 * Parses the reading-history list into read-only beans that carry the book, its author and blurb,
 * the time it was last read and the chapter reached. getEntity reads one JSON object and getList
 * maps a whole array in order, so the list follows the server's ordering.
 */
package com.ixrorix.mjzdksxx.bean.personal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读足迹里的书籍。
 */
public class RecentHistoryBookBean {

    private String bid;     //书籍id
    private String title;   //书名
    private String pic;     //封面
    private String contact; //作者
    private String daodu;   //导读
    /**
     * Read from the key mtime, not ctime as in the other beans, and stored as seconds in text
     * form.
     */
    private String mtime;   //最后阅读时间（秒）
    /**
     * Has no fallback, so a missing chapter reads as empty rather than "0" and must be checked
     * before it is parsed.
     */
    private String cid;     //上次读到的章节

    /**
     * Reads each key named like its field; missing keys become "" (or "0" for the numeric strings
     * the screens parse), so no String getter returns null.
     */
    public static RecentHistoryBookBean getEntity(JSONObject object) {
        RecentHistoryBookBean bean = new RecentHistoryBookBean();
        bean.bid = object.optString("bid");
        bean.title = object.optString("title");
        bean.pic = object.optString("pic");
        bean.contact = object.optString("contact");
        bean.daodu = object.optString("daodu");
        bean.mtime = object.optString("mtime", "0");
        bean.cid = object.optString("cid");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<RecentHistoryBookBean> getList(JSONArray array) {
        ArrayList<RecentHistoryBookBean> list = new ArrayList<RecentHistoryBookBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // getEntity itself cannot throw, so the catch covers only getJSONObject.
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

    public String getContact() {
        return contact;
    }

    public String getDaodu() {
        return daodu;
    }

    public String getMtime() {
        return mtime;
    }

    public String getCid() {
        return cid;
    }
}
