/*
 * Parses one book-grid entry (id, title, cover) for the free and upcoming sections into a record
 * that cannot change after parsing, and turns an array of them into a list. getList calls
 * getEntity once for each array slot.
 */
package com.ixrorix.mjzdksxx.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限免预告、好书畅享格子里的书籍。
 */
public class FreeTimeMoreNextNoticeBean {

    private String id;    //书籍id
    private String title; //书名
    private String pic;   //封面

    /**
     * Reads each key named like its field; missing keys become "", so no getter returns null.
     */
    public static FreeTimeMoreNextNoticeBean getEntity(JSONObject object) {
        FreeTimeMoreNextNoticeBean bean = new FreeTimeMoreNextNoticeBean();
        // optString stringifies non-string values, so a numeric id 7 is stored as "7".
        bean.id = object.optString("id");
        bean.title = object.optString("title");
        bean.pic = object.optString("pic");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<FreeTimeMoreNextNoticeBean> getList(JSONArray array) {
        // A new list is created on each call, so callers can change it freely.
        ArrayList<FreeTimeMoreNextNoticeBean> list = new ArrayList<FreeTimeMoreNextNoticeBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    list.add(getEntity(array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }
}
