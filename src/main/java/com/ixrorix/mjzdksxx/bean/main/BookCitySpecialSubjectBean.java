/*
 * Parses one topic entry (id, name, intro, image) into a record that cannot change after parsing,
 * and turns an array of them into a list. getList calls getEntity once for each array slot.
 */
package com.ixrorix.mjzdksxx.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书城专题。
 */
public class BookCitySpecialSubjectBean {

    private String id;    //专题id
    private String title; //专题名
    private String intro; //专题简介
    private String pic;   //专题图片

    /**
     * Reads each key named like its field; missing keys become "", so no getter returns null.
     */
    public static BookCitySpecialSubjectBean getEntity(JSONObject object) {
        BookCitySpecialSubjectBean bean = new BookCitySpecialSubjectBean();
        // object must be non-null, or this first call throws NullPointerException.
        bean.id = object.optString("id");
        bean.title = object.optString("title");
        bean.intro = object.optString("intro");
        bean.pic = object.optString("pic");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<BookCitySpecialSubjectBean> getList(JSONArray array) {
        ArrayList<BookCitySpecialSubjectBean> list = new ArrayList<BookCitySpecialSubjectBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // An entry that is not an object is skipped without stopping the loop, so one
                    // bad slot costs only that entry.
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

    public String getIntro() {
        return intro;
    }

    public String getPic() {
        return pic;
    }
}
