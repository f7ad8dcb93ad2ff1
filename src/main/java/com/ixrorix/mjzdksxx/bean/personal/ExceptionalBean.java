/*
 * Carries one history record and builds records from JSON. getList passes each array element to
 * getEntity, which copies six keys with optString, so an absent key becomes an empty string. money
 * and ctime are kept as the raw strings found in the JSON.
 */
package com.ixrorix.mjzdksxx.bean.personal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赏币历史记录Bean
 */
public class ExceptionalBean {

    private String bid;
    private String ctime;
    private String money;
    private String btitle;
    private String zuid;
    private String contact;

    /**
     * The object must not be null. Each setter receives the string under its matching key, so the
     * order of the calls does not matter.
     */
    public static ExceptionalBean getEntity(JSONObject object) {
        ExceptionalBean bean = new ExceptionalBean();
        bean.setBid(object.optString("bid"));
        bean.setCtime(object.optString("ctime"));
        bean.setMoney(object.optString("money"));
        bean.setZuid(object.optString("zuid"));
        bean.setBtitle(object.optString("btitle"));
        bean.setContact(object.optString("contact"));
        return bean;
    }

    /**
     * The array must not be null. An element that is not a JSON object throws JSONException, which
     * is logged, and the loop moves on, so the list holds only the parseable entries.
     */
    public static ArrayList<ExceptionalBean> getList(JSONArray array) {
        ArrayList<ExceptionalBean> list = new ArrayList<ExceptionalBean>();
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(getEntity(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBtitle() {
        return btitle;
    }

    public void setBtitle(String btitle) {
        this.btitle = btitle;
    }

    public String getZuid() {
        return zuid;
    }

    public void setZuid(String zuid) {
        this.zuid = zuid;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
