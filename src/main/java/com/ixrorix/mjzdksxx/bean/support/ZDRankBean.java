/*
 * Parses the entries of the ranking home page: getEntity maps the server's snake_case keys to
 * camelCase fields, and getList builds the beans in array order. Each bean names one list by its
 * code and title, its three leading book titles and the list's parameter string.
 */
package com.ixrorix.mjzdksxx.bean.support;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜首页的一个榜单：topName 是榜单代号（sytj、wbfy...），top1-3 是前三名书名，feat 是
 * 榜单的特征参数。
 */
public class ZDRankBean {

    /**
     * Filled from top_name. The code is kept exactly as the server sent it, such as sytj or wbfy,
     * and is not checked against any known set.
     */
    private String topName;  //榜单代号
    private String topTitle; //榜单名
    private String top1;     //第一名
    private String top2;     //第二名
    private String top3;     //第三名
    private String feat;     //榜单参数

    /**
     * Reads the server keys (top_name, top_title, top1-3, feat); missing keys become "", so no getter returns null.
     */
    public static ZDRankBean getEntity(JSONObject object) {
        ZDRankBean bean = new ZDRankBean();
        // The key names here differ from the field names, so renaming a field does not change
        // which key is read.
        bean.topName = object.optString("top_name");
        bean.topTitle = object.optString("top_title");
        bean.top1 = object.optString("top1");
        bean.top2 = object.optString("top2");
        bean.top3 = object.optString("top3");
        bean.feat = object.optString("feat");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<ZDRankBean> getList(JSONArray array) {
        ArrayList<ZDRankBean> list = new ArrayList<ZDRankBean>();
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

    public String getTopName() {
        return topName;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public String getTop1() {
        return top1;
    }

    public String getTop2() {
        return top2;
    }

    public String getTop3() {
        return top3;
    }

    public String getFeat() {
        return feat;
    }
}
