/*
 * Parses per-chapter purchase records, one bean per book with its count of bought chapters,
 * through getEntity for a single object and getList for an array. Beans are read-only after
 * parsing.
 */
package com.ixrorix.mjzdksxx.bean.personal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按章购买记录：一本书已购的章节数。
 */
public class BuyBookBean {

    private String id;    //书籍id
    /**
     * id and bid are read from separate keys, and neither falls back to the other, so a response
     * holding only one of them leaves the other empty.
     */
    private String bid;   //书籍id
    private String title; //书名
    private String pic;   //封面
    /**
     * Has no "0" fallback, unlike ctime, so a missing count reads as an empty string and cannot be
     * parsed as a number directly.
     */
    private String num;   //已购章节数
    private String ctime; //最近购买时间（秒）

    /**
     * Reads each key named like its field; missing keys become "" (or "0" for the numeric strings
     * the screens parse), so no String getter returns null.
     */
    public static BuyBookBean getEntity(JSONObject object) {
        BuyBookBean bean = new BuyBookBean();
        bean.id = object.optString("id");
        bean.bid = object.optString("bid");
        bean.title = object.optString("title");
        bean.pic = object.optString("pic");
        bean.num = object.optString("num");
        bean.ctime = object.optString("ctime", "0");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<BuyBookBean> getList(JSONArray array) {
        ArrayList<BuyBookBean> list = new ArrayList<BuyBookBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Keeps the server's order; a skipped element shifts every later bean down by
                    // one index.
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

    public String getBid() {
        return bid;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getNum() {
        return num;
    }

    public String getCtime() {
        return ctime;
    }
}
