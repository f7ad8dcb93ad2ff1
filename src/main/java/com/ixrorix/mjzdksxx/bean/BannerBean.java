/*
 * Parses banner entries from JSON: getList walks an array and hands each object to getEntity,
 * which copies five string keys into a new bean. Nothing changes the bean after parsing. type
 * stays a string, so callers compare it with "1" to "4" rather than as a number.
 */
package com.ixrorix.mjzdksxx.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书城轮播图。type 决定点击去向：1 书籍详情，2 书单，3 专题，4 充值。
 */
public class BannerBean {

    private String id;     //目标id（书、书单或专题）
    private String title;  //标题
    private String pic;    //封面
    private String banner; //轮播图片地址
    private String type;   //跳转类型 1-4

    /**
     * Reads each key named like its field; missing keys become "", so no getter returns null.
     */
    public static BannerBean getEntity(JSONObject object) {
        BannerBean bean = new BannerBean();
        bean.id = object.optString("id");
        bean.title = object.optString("title");
        bean.pic = object.optString("pic");
        bean.banner = object.optString("banner");
        // optString also turns a numeric value into text, so a JSON 2 for type is read as "2".
        bean.type = object.optString("type");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<BannerBean> getList(JSONArray array) {
        ArrayList<BannerBean> list = new ArrayList<BannerBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // getJSONObject throws for a non-object entry; for [{..}, "x", {..}] the
                    // result holds two beans, and list index 1 is the array's third entry.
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

    public String getBanner() {
        return banner;
    }

    public String getType() {
        return type;
    }
}
