/*
 * Parses the rewards a user has received into read-only beans: who gave each one, for which book,
 * how many coins and when. getEntity handles one JSON object and getList handles an array, in
 * order.
 */
package com.ixrorix.mjzdksxx.bean.personal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到的打赏。
 */
public class ExceptionalReceivedBean {

    private String contact; //打赏人
    private String btitle;  //书名
    private String money;   //书币数
    private String ctime;   //打赏时间（秒）

    /**
     * Reads each key named like its field; missing keys become "" (or "0" for the numeric strings
     * the screens parse), so no String getter returns null.
     */
    public static ExceptionalReceivedBean getEntity(JSONObject object) {
        ExceptionalReceivedBean bean = new ExceptionalReceivedBean();
        bean.contact = object.optString("contact");
        bean.btitle = object.optString("btitle");
        // Unlike the money fields of the purchase beans, this one falls back to "0", so it parses
        // as a number whenever the server sends digits or nothing.
        bean.money = object.optString("money", "0");
        bean.ctime = object.optString("ctime", "0");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<ExceptionalReceivedBean> getList(JSONArray array) {
        ArrayList<ExceptionalReceivedBean> list = new ArrayList<ExceptionalReceivedBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // getJSONObject throws on an element that is not an object, and only that
                    // element is lost.
                    list.add(getEntity(array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public String getContact() {
        return contact;
    }

    public String getBtitle() {
        return btitle;
    }

    public String getMoney() {
        return money;
    }

    public String getCtime() {
        return ctime;
    }
}
