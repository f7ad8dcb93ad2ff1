/*
 * Holds one book from the recently read list and turns a JSON array of such entries into a list.
 * getList visits each element in order and passes it to getEntity, which copies eight string keys
 * into a new bean. The class does not override equals or hashCode.
 */
package com.ixrorix.mjzdksxx.bean.bookcase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//最近在读的书籍基本信息
public class RecentReadingBookBean {
    /**
     * None of the fields has a default, so a bean from the no-argument constructor returns null
     * from every getter until it is set. Beans from getEntity hold empty strings instead for keys
     * that are absent.
     */
    private String bid;
    private String mctime;
    private String title;
    private String pic;
    private String end;
    private String zhang;
    private String aid;
    private String percent;//阅读进度

    public RecentReadingBookBean() {
    }

    /**
     * Each key is read with optString, so a missing key gives "" and a numeric value gives its
     * text. For example, "mctime":42 becomes "42".
     */
    private static RecentReadingBookBean getEntity(JSONObject object) {
        RecentReadingBookBean recentReadingBookBean = new RecentReadingBookBean();
        recentReadingBookBean.setBid(object.optString("bid"));
        recentReadingBookBean.setMctime(object.optString("mctime"));
        recentReadingBookBean.setTitle(object.optString("title"));
        recentReadingBookBean.setPic(object.optString("pic"));
        recentReadingBookBean.setEnd(object.optString("end"));
        recentReadingBookBean.setZhang(object.optString("zhang"));
        recentReadingBookBean.setAid(object.optString("aid"));
        recentReadingBookBean.setPercent(object.optString("percent"));
        return recentReadingBookBean;
    }

    /**
     * Any element that is not a JSON object is logged and skipped, so the result can be shorter
     * than the array. An empty array gives an empty list.
     */
    public static ArrayList<RecentReadingBookBean> getList(JSONArray jsonArray) {
        ArrayList<RecentReadingBookBean> recentReadingBookBeanArrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                RecentReadingBookBean recentReadingBookBean = getEntity(object);
                recentReadingBookBeanArrayList.add(recentReadingBookBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return recentReadingBookBeanArrayList;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    /**
     * Returns mctime exactly as the server sent it; nothing in this class parses it or orders by
     * it.
     */
    public String getMctime() {
        return mctime;
    }

    public void setMctime(String mctime) {
        this.mctime = mctime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getZhang() {
        return zhang;
    }

    public void setZhang(String zhang) {
        this.zhang = zhang;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * Progress stays a string as received, with no range check or conversion.
     */
    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
