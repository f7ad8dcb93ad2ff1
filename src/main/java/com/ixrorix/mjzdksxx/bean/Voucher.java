/*
 * Parses voucher records from server JSON. getList walks an array and hands each element to
 * getEntity, which fills a new instance through its setters. Every field, including the two time
 * values, is kept as a String exactly as optString returns it.
 */
package com.ixrorix.mjzdksxx.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Voucher {

    private String id;

    private String dam;

    private String bam;

    private String acid;

    private String ctime;

    private String vtime;

    private String acname;

    /**
     * A missing key leaves its field as "" rather than null, because optString returns the empty
     * string for absent keys.
     */
    public static Voucher getEntity(JSONObject jsonObject) {
        Voucher voucher = new Voucher();
        voucher.setId(jsonObject.optString("id"));
        voucher.setDam(jsonObject.optString("dam"));
        voucher.setBam(jsonObject.optString("bam"));
        voucher.setAcid(jsonObject.optString("acid"));
        voucher.setCtime(jsonObject.optString("ctime"));
        voucher.setVtime(jsonObject.optString("vtime"));
        voucher.setAcname(jsonObject.optString("acname"));
        return voucher;
    }

    /**
     * jsonArray must be non-null, because length() is called on it without a check;
     * BookRankBean.getList, by contrast, returns an empty list for null.
     */
    public static ArrayList<Voucher> getList(JSONArray jsonArray) {
        ArrayList<Voucher> vouchers = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                vouchers.add(getEntity(jsonObject));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return vouchers;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDam() {
        return dam;
    }

    public void setDam(String dam) {
        this.dam = dam;
    }

    public String getBam() {
        return bam;
    }

    public void setBam(String bam) {
        this.bam = bam;
    }

    public String getAcid() {
        return acid;
    }

    public void setAcid(String acid) {
        this.acid = acid;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getVtime() {
        return vtime;
    }

    public void setVtime(String vtime) {
        this.vtime = vtime;
    }

    public String getAcname() {
        return acname;
    }

    public void setAcname(String acname) {
        this.acname = acname;
    }
}
