/*
 * Parses category cells from JSON: getList walks an array, getEntity copies four string keys into
 * a bean, and nothing changes the bean afterwards.
 */
package com.ixrorix.mjzdksxx.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道页的分类格子；kw 是进入书籍列表时用的关键字。
 */
public class CategoryBean {

    private String name;  //分类名
    private String intro; //分类简介
    private String pic;   //分类图片
    private String kw;    //关键字

    /**
     * Reads each key named like its field; missing keys become "", so no getter returns null.
     */
    public static CategoryBean getEntity(JSONObject object) {
        CategoryBean bean = new CategoryBean();
        bean.name = object.optString("name");
        bean.intro = object.optString("intro");
        bean.pic = object.optString("pic");
        // Like the other keys, kw defaults to "" when missing, so an entry without it still yields
        // a bean rather than an error.
        bean.kw = object.optString("kw");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<CategoryBean> getList(JSONArray array) {
        ArrayList<CategoryBean> list = new ArrayList<CategoryBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // A non-object entry throws here, is logged and is left out; for five entries
                    // with one bad, four beans come back.
                    list.add(getEntity(array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getPic() {
        return pic;
    }

    public String getKw() {
        return kw;
    }
}
