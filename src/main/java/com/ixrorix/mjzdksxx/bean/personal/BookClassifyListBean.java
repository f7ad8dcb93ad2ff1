/*
 * Parses the first-level category list: getList maps each JSON object to a bean through getEntity,
 * which copies the scalar fields and rebuilds the cover list from the nested picList array. Every
 * bean comes out with a non-null picList, so callers can iterate it without a null check.
 */
package com.ixrorix.mjzdksxx.bean.personal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一级分类：分类 id、名称、频道类型（n 男频 / u 女频）和最多三张代表书的封面。
 */
public class BookClassifyListBean {

    private String id;              //分类id
    private String name;            //分类名
    private String type;            //频道类型
    /**
     * getPicList hands out this same list object, so a caller that edits it changes the bean.
     */
    private List<String> picList;   //代表书封面

    /**
     * Missing keys become ""; a missing or non-array picList gives an empty list.
     */
    public static BookClassifyListBean getEntity(JSONObject object) {
        BookClassifyListBean bean = new BookClassifyListBean();
        bean.id = object.optString("id");
        bean.name = object.optString("name");
        bean.type = object.optString("type");
        bean.picList = new ArrayList<String>();
        JSONArray pics = object.optJSONArray("picList");
        if (pics != null) {
            for (int i = 0; i < pics.length(); i++) {
                // Each entry is kept in order and nothing here caps the count; optString(i) turns
                // a non-string entry into its text.
                bean.picList.add(pics.optString(i));
            }
        }
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<BookClassifyListBean> getList(JSONArray array) {
        ArrayList<BookClassifyListBean> list = new ArrayList<BookClassifyListBean>();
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

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public List<String> getPicList() {
        return picList;
    }
}
