/*
 * Maps a JSON book entry into eight string fields and a JSON array into a list of them, with
 * toString giving a readable dump of every field. getList sends each array element through
 * getEntity, which reads every key with optString, so an absent key yields an empty string instead
 * of an exception.
 */
package com.ixrorix.mjzdksxx.bean.support;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作家档期推荐 中展示书的Bean
 */
public class SpecialChannelBookData {
    private String id;
    private String bid;
    private String tit;
    private String end;
    private String pic;
    private String contact;

    private String tuid;
    private String bpic;

    /**
     * Each of the eight keys, including tuid and bpic, is copied to the field of the same name.
     * The object must not be null.
     */
    public static SpecialChannelBookData getEntity(JSONObject object){
        SpecialChannelBookData bean = new SpecialChannelBookData();
        bean.setId(object.optString("id"));
        bean.setBid(object.optString("bid"));
        bean.setTit(object.optString("tit"));
        bean.setEnd(object.optString("end"));
        bean.setPic(object.optString("pic"));
        bean.setContact(object.optString("contact"));
        bean.setTuid(object.optString("tuid"));
        bean.setBpic(object.optString("bpic"));
        return bean;
    }

    /**
     * The array must not be null. Elements that fail getJSONObject are logged and skipped, so
     * positions in the returned list can shift relative to the array.
     */
    public static ArrayList<SpecialChannelBookData> getList(JSONArray array){
        ArrayList<SpecialChannelBookData> list = new ArrayList<SpecialChannelBookData>();
        for(int i=0 ; i < array.length() ; i++){
            try {
                list.add(getEntity(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Leaves every field null until getEntity or the setters fill it.
     */
    public SpecialChannelBookData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getTit() {
        return tit;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getTuid() {
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public String getBpic() {
        return bpic;
    }

    public void setBpic(String bpic) {
        this.bpic = bpic;
    }

    @Override
    public String toString() {
        return "SpecialChannelBookData{" +
                "id='" + id + '\'' +
                ", bid='" + bid + '\'' +
                ", tit='" + tit + '\'' +
                ", end='" + end + '\'' +
                ", pic='" + pic + '\'' +
                ", contact='" + contact + '\'' +
                ", tuid='" + tuid + '\'' +
                ", bpic='" + bpic + '\'' +
                '}';
    }
}
