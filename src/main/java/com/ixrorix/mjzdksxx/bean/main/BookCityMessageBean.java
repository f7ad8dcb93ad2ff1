/*
 * Parses one headline entry (book id, title text under btit, cover) into a record that cannot
 * change after parsing, and turns an array of them into a list. getList calls getEntity once for
 * each array slot.
 */
package com.ixrorix.mjzdksxx.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书城头条：滚动显示的一条消息，点击进入 id 对应的书籍详情。
 */
public class BookCityMessageBean {

    private String id;   //书籍id
    private String btit; //标题（书名）
    private String pic;  //封面

    /**
     * Reads each key named like its field; missing keys become "", so no getter returns null.
     */
    public static BookCityMessageBean getEntity(JSONObject object) {
        BookCityMessageBean bean = new BookCityMessageBean();
        // A null object throws NullPointerException here, because the first call dereferences it.
        bean.id = object.optString("id");
        bean.btit = object.optString("btit");
        bean.pic = object.optString("pic");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<BookCityMessageBean> getList(JSONArray array) {
        // A new list is built on every call, so the caller owns it and may change it without
        // affecting other results.
        ArrayList<BookCityMessageBean> list = new ArrayList<BookCityMessageBean>();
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

    public String getBtit() {
        return btit;
    }

    public String getPic() {
        return pic;
    }
}
