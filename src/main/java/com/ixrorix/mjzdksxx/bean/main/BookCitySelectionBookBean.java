/*
 * Parses one book list with a name, an intro, up to three cover URLs and a tag string into a
 * record that cannot change after parsing, and turns an array of them into a list. getList calls
 * getEntity once for each array slot. The three covers are separate fields rather than a
 * collection.
 */
package com.ixrorix.mjzdksxx.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精选书单：一个书单带三张封面和逗号分隔的标签。
 */
public class BookCitySelectionBookBean {

    private String id;    //书单id
    private String title; //书单名
    private String intro; //简介
    private String pic1;  //封面一
    private String pic2;  //封面二
    private String pic3;  //封面三
    private String tag;   //标签，逗号分隔

    /**
     * Reads each key named like its field; missing keys become "", so no getter returns null.
     */
    public static BookCitySelectionBookBean getEntity(JSONObject object) {
        BookCitySelectionBookBean bean = new BookCitySelectionBookBean();
        bean.id = object.optString("id");
        bean.title = object.optString("title");
        bean.intro = object.optString("intro");
        // Each cover is read on its own, so an entry with only pic1 gives "" for pic2 and pic3. An
        // empty string, not null, marks an absent cover.
        bean.pic1 = object.optString("pic1");
        bean.pic2 = object.optString("pic2");
        bean.pic3 = object.optString("pic3");
        // The tag text is kept whole: "a,b" stays one string, and splitting on commas is left to
        // whoever reads getTag.
        bean.tag = object.optString("tag");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<BookCitySelectionBookBean> getList(JSONArray array) {
        ArrayList<BookCitySelectionBookBean> list = new ArrayList<BookCitySelectionBookBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // For [obj, null, obj] only two beans come back, in array order.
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

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public String getTag() {
        return tag;
    }
}
