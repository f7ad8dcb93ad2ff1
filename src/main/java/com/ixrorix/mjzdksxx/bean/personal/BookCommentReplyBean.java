/*
 * Holds one reply under a book review, parsed field by field from JSON by getEntity and gathered
 * in array order by getList. Most fields are fixed after parsing; only laud and is_laud have
 * setters, so a like applied on the device changes just those two. For example, a reply read with
 * laud "5" and is_laud 0 would be updated with setLaud("6") and setIs_laud(1).
 */
package com.ixrorix.mjzdksxx.bean.personal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书评下的一条回复：r* 是回复人，b* 是被回复的人。laud 为数字串，点赞后在本地加一。
 */
public class BookCommentReplyBean {

    private String id;    //回复id
    private String ruid;  //回复人id
    private String rname; //回复人
    private String rpic;  //回复人头像
    private String buid;  //被回复人id
    private String bname; //被回复人
    private String cont;  //回复内容
    /**
     * Read with optLong, so a missing or non-numeric ctime becomes 0 rather than an empty string
     * as in the string-typed beans.
     */
    private long ctime;   //回复时间（秒）
    /**
     * Stored as text with a "0" fallback, so callers must parse it to add one and then write the
     * result back through setLaud.
     */
    private String laud;  //点赞数
    private int is_laud;  //我是否赞过 0/1

    /**
     * Reads each key named like its field; missing keys become "" (or "0" for the numeric strings
     * the screens parse), so no String getter returns null.
     */
    public static BookCommentReplyBean getEntity(JSONObject object) {
        BookCommentReplyBean bean = new BookCommentReplyBean();
        bean.id = object.optString("id");
        bean.ruid = object.optString("ruid");
        bean.rname = object.optString("rname");
        bean.rpic = object.optString("rpic");
        bean.buid = object.optString("buid");
        bean.bname = object.optString("bname");
        bean.cont = object.optString("cont");
        bean.ctime = object.optLong("ctime");
        bean.laud = object.optString("laud", "0");
        // optInt gives 0 when the key is missing, which matches the not-liked state.
        bean.is_laud = object.optInt("is_laud");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<BookCommentReplyBean> getList(JSONArray array) {
        ArrayList<BookCommentReplyBean> list = new ArrayList<BookCommentReplyBean>();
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

    public String getRuid() {
        return ruid;
    }

    public String getRname() {
        return rname;
    }

    public String getRpic() {
        return rpic;
    }

    public String getBuid() {
        return buid;
    }

    public String getBname() {
        return bname;
    }

    public String getCont() {
        return cont;
    }

    public long getCtime() {
        return ctime;
    }

    public String getLaud() {
        return laud;
    }

    public void setLaud(String laud) {
        this.laud = laud;
    }

    public int getIs_laud() {
        return is_laud;
    }

    public void setIs_laud(int is_laud) {
        this.is_laud = is_laud;
    }
}
