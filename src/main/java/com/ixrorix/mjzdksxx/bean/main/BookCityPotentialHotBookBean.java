/*
 * Parses one book entry with id, title, cover and author into a record that cannot change after
 * parsing, and turns an array of them into a list. getList calls getEntity once for each array
 * slot.
 */
package com.ixrorix.mjzdksxx.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书城潜力热书、口碑好书的书籍。
 */
public class BookCityPotentialHotBookBean {

    private String id;      //书籍id
    private String title;   //书名
    private String pic;     //封面
    private String contact; //作者

    /**
     * Reads each key named like its field; missing keys become "", so no getter returns null.
     */
    public static BookCityPotentialHotBookBean getEntity(JSONObject object) {
        // Fields are set only here; a bean made with new elsewhere keeps null in every field.
        BookCityPotentialHotBookBean bean = new BookCityPotentialHotBookBean();
        bean.id = object.optString("id");
        bean.title = object.optString("title");
        bean.pic = object.optString("pic");
        bean.contact = object.optString("contact");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<BookCityPotentialHotBookBean> getList(JSONArray array) {
        ArrayList<BookCityPotentialHotBookBean> list = new ArrayList<BookCityPotentialHotBookBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Skipped slots shorten the list, so list position i is not always array
                    // position i.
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

    public String getContact() {
        return contact;
    }
}
