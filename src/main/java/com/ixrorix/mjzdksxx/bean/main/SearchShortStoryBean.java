/*
 * Turns one short-story entry of a search response into a bean with getEntity, and a whole JSON
 * array into a list of them with getList, which keeps the array's order and calls getEntity for
 * each element. Fields are set only inside getEntity and then read through getters, because the
 * class has no setters.
 */
package com.ixrorix.mjzdksxx.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果里的短篇。
 */
public class SearchShortStoryBean {

    private String title;   //标题
    private String contact; //作者
    /**
     * optString also accepts a JSON number and returns its text, so 42 is stored as "42".
     */
    private String ctime;   //发布时间（秒）

    /**
     * Reads each key named like its field; missing keys become "" (or "0" for the numeric strings
     * the screens parse), so no String getter returns null.
     */
    public static SearchShortStoryBean getEntity(JSONObject object) {
        SearchShortStoryBean bean = new SearchShortStoryBean();
        bean.title = object.optString("title");
        bean.contact = object.optString("contact");
        bean.ctime = object.optString("ctime", "0");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<SearchShortStoryBean> getList(JSONArray array) {
        ArrayList<SearchShortStoryBean> list = new ArrayList<SearchShortStoryBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Only getJSONObject can throw here; getEntity uses opt reads that fall back
                    // to defaults instead of throwing.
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

    public String getContact() {
        return contact;
    }

    public String getCtime() {
        return ctime;
    }
}
