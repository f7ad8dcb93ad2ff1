/*
 * Parses one book entry used by the category and search style lists, including the finished flag
 * and word count, into a record that cannot change after parsing. getList turns an array of
 * entries into a list by calling getEntity once per slot.
 */
package com.ixrorix.mjzdksxx.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类、找书、相似书籍列表的书籍。end 与 num 是数字串，适配器用 Integer 解析。
 */
public class BookClassesBean {

    private String id;      //书籍id
    private String title;   //书名
    private String pic;     //封面
    private String contact; //作者
    private String daodu;   //导读
    private String end;     //1 完结，0 连载
    private String num;     //字数

    /**
     * Reads each key named like its field; missing keys become "" (or "0" for the numeric strings
     * the screens parse), so no String getter returns null.
     */
    public static BookClassesBean getEntity(JSONObject object) {
        BookClassesBean bean = new BookClassesBean();
        bean.id = object.optString("id");
        bean.title = object.optString("title");
        bean.pic = object.optString("pic");
        bean.contact = object.optString("contact");
        bean.daodu = object.optString("daodu");
        // end and num default to "0" rather than "" so that a missing key still parses as an
        // integer. A value that is present but not numeric, such as "abc", is stored unchanged and
        // will not parse.
        bean.end = object.optString("end", "0");
        // A JSON number such as 35000 becomes the string "35000" through optString.
        bean.num = object.optString("num", "0");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<BookClassesBean> getList(JSONArray array) {
        ArrayList<BookClassesBean> list = new ArrayList<BookClassesBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // If array slot 1 of 3 is not an object, the list holds the beans from slots 0
                    // and 2.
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

    public String getDaodu() {
        return daodu;
    }

    public String getEnd() {
        return end;
    }

    public String getNum() {
        return num;
    }
}
