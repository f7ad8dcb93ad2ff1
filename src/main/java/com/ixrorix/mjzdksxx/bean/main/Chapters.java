/*
 * Parses one table-of-contents entry (id, title, bought flag, price) and turns an array of them
 * into a list by calling getEntity once per slot. Besides the server data, each bean carries a
 * selection flag that the UI toggles. title and checked are the only fields that can change after
 * parsing.
 */
package com.ixrorix.mjzdksxx.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目录里的一章。id 是数字串（阅读时按 int 解析），本地书籍没有 id；checked 只是下载页的勾选状态，
 * 不来自服务器。
 */
public class Chapters {

    private String id;       //章节id
    private String title;    //章节名
    private String pay;      //"1" 已购买
    private String bi;       //价格（书币）
    /**
     * getEntity never touches this flag, so every freshly parsed chapter starts unchecked, and
     * re-parsing a list clears any earlier selections.
     */
    private boolean checked; //下载页是否勾选

    /**
     * Missing keys become "" ("0" for the price, which the download screen adds up).
     */
    public static Chapters getEntity(JSONObject object) {
        Chapters bean = new Chapters();
        bean.id = object.optString("id");
        bean.title = object.optString("title");
        // pay has no fallback, so a missing key reads "", which differs from the bought value "1".
        bean.pay = object.optString("pay");
        // bi falls back to "0" so that summing prices never has to parse an empty string for a
        // missing key.
        bean.bi = object.optString("bi", "0");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<Chapters> getList(JSONArray array) {
        ArrayList<Chapters> list = new ArrayList<Chapters>();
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

    public String getTitle() {
        return title;
    }

    /**
     * Lets the caller overwrite the parsed title; nothing keeps the server's title after this
     * call.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getPay() {
        return pay;
    }

    public String getBi() {
        return bi;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
