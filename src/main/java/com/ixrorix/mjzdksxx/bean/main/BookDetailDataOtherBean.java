/*
 * Parses one entry of a book-detail side list (id, title, cover, finished flag) into a record that
 * cannot change after parsing, and turns an array of them into a list. getList calls getEntity
 * once for each array slot.
 */
package com.ixrorix.mjzdksxx.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍详情页“作者其他作品”。
 */
public class BookDetailDataOtherBean {

    private String id;    //书籍id
    private String title; //书名
    private String pic;   //封面
    private String end;   //1 完结，0 连载

    /**
     * Reads each key named like its field; missing keys become "" (or "0" for the numeric strings
     * the screens parse), so no String getter returns null.
     */
    public static BookDetailDataOtherBean getEntity(JSONObject object) {
        BookDetailDataOtherBean bean = new BookDetailDataOtherBean();
        // A null object makes this first call throw NullPointerException.
        bean.id = object.optString("id");
        bean.title = object.optString("title");
        bean.pic = object.optString("pic");
        // A missing end reads "0", which the field's legend treats the same as a book still being
        // serialised.
        bean.end = object.optString("end", "0");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<BookDetailDataOtherBean> getList(JSONArray array) {
        ArrayList<BookDetailDataOtherBean> list = new ArrayList<BookDetailDataOtherBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Skipped slots shorten the list without leaving gaps, and order is kept.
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

    public String getEnd() {
        return end;
    }
}
