/*
 * Parses one search hit (id, title, cover, author, word count, shelf flag, status and tags) into a
 * record that cannot change after parsing, and turns an array of hits into a list. getList calls
 * getEntity once for each array slot.
 */
package com.ixrorix.mjzdksxx.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果里的书籍。num 是数字串；bookshelf 为 "1" 表示已在书架。
 */
public class SearchBookBean {

    private String id;        //书籍id
    private String title;     //书名
    private String pic;       //封面
    private String contact;   //作者
    private String num;       //字数
    private String bookshelf; //是否在书架 0/1
    private String end;       //0 连载更新
    private String tag;       //标签，逗号分隔

    /**
     * Reads each key named like its field; missing keys become "" (or "0" for the numeric strings
     * the screens parse), so no String getter returns null.
     */
    public static SearchBookBean getEntity(JSONObject object) {
        SearchBookBean bean = new SearchBookBean();
        bean.id = object.optString("id");
        bean.title = object.optString("title");
        bean.pic = object.optString("pic");
        bean.contact = object.optString("contact");
        bean.num = object.optString("num", "0");
        // bookshelf defaults to "0", so a hit without the key reads as not on the shelf; only a
        // stored "1" means it is.
        bean.bookshelf = object.optString("bookshelf", "0");
        // end defaults to "0" and num also defaults to "0", so both always hold text even when the
        // key is missing. The values are not checked to be numeric.
        bean.end = object.optString("end", "0");
        // tag is kept as the raw comma-joined string; "a,b" stays a single value.
        bean.tag = object.optString("tag");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<SearchBookBean> getList(JSONArray array) {
        ArrayList<SearchBookBean> list = new ArrayList<SearchBookBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // For [obj, 3, obj] two beans come back, in array order.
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

    public String getNum() {
        return num;
    }

    public String getBookshelf() {
        return bookshelf;
    }

    public String getEnd() {
        return end;
    }

    public String getTag() {
        return tag;
    }
}
