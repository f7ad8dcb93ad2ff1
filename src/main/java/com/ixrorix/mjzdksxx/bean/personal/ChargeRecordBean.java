/*
 * Parses recharge records into read-only beans, one per JSON object, and getList keeps array
 * order. Status and channel stay as numeric strings for callers to compare or parse.
 */
package com.ixrorix.mjzdksxx.bean.personal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值记录。status 0/1/2 与 tid（充值渠道 1-8）都是数字串。
 */
public class ChargeRecordBean {

    /**
     * A missing status reads as "0", which cannot be told apart from a record whose status really
     * is 0.
     */
    private String status; //充值状态
    /**
     * A missing channel reads as "0", which lies outside the 1-8 range, so an absent channel can
     * be recognized.
     */
    private String tid;    //充值渠道
    private String rmb;    //金额（元）
    private String money;  //到账书币
    private String ctime;  //充值时间（秒）

    /**
     * Reads each key named like its field; missing keys become "" (or "0" for the numeric strings
     * the screens parse), so no String getter returns null.
     */
    public static ChargeRecordBean getEntity(JSONObject object) {
        ChargeRecordBean bean = new ChargeRecordBean();
        bean.status = object.optString("status", "0");
        bean.tid = object.optString("tid", "0");
        // rmb and money have no fallback, so either may come back empty, while status, tid and
        // ctime never do.
        bean.rmb = object.optString("rmb");
        bean.money = object.optString("money");
        bean.ctime = object.optString("ctime", "0");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<ChargeRecordBean> getList(JSONArray array) {
        ArrayList<ChargeRecordBean> list = new ArrayList<ChargeRecordBean>();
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

    public String getStatus() {
        return status;
    }

    public String getTid() {
        return tid;
    }

    public String getRmb() {
        return rmb;
    }

    public String getMoney() {
        return money;
    }

    public String getCtime() {
        return ctime;
    }
}
