/*
 * Holds four channel identifiers read from a JSON object by getEntity. Its getters never return
 * null, because a null or empty field is reported as "". Setters store null unchanged, so this
 * masking happens only on read.
 */
package com.ixrorix.mjzdksxx.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class ChannelBean {

    private String tuid;

    private String app;

    private String appt;

    private String qd;

    public ChannelBean(String tuid, String app, String appt, String qd) {
        this.tuid = tuid;
        this.app = app;
        this.appt = appt;
        this.qd = qd;
    }

    /**
     * A missing key already becomes "" through optString.
     */
    public static ChannelBean getEntity(JSONObject jsonObject) {
        ChannelBean categoryBean = new ChannelBean(jsonObject.optString("tuid"), jsonObject.optString("app"),
                jsonObject.optString("appt"), jsonObject.optString("qd"));
        return categoryBean;
    }

    public String getTuid() {
        // TextUtils.isEmpty is true for both null and "", so after setTuid(null), getTuid()
        // returns "".
        return TextUtils.isEmpty(tuid) ? "" : tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public String getApp() {
        return TextUtils.isEmpty(app) ? "" : app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getAppt() {
        return TextUtils.isEmpty(appt) ? "" : appt;
    }

    public void setAppt(String appt) {
        this.appt = appt;
    }

    public String getQd() {
        return TextUtils.isEmpty(qd) ? "" : qd;
    }

    public void setQd(String qd) {
        this.qd = qd;
    }
}
