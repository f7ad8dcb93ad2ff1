/*
 * Holds one recommendation entry and builds a list of them from a JSON array. getList passes each
 * array element to getEntity, which copies ten string keys into a new bean. The class declares no
 * constructor, so only the implicit no-argument one exists. Every field is therefore null until a
 * setter or getEntity fills it.
 */
package com.ixrorix.mjzdksxx.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
bid
aid
pic
tit
des
aid_read
btit
end
bpic
contact
*/
public class BookRecommendBean {
    private String bid;
    private String aid;
    private String pic;
    private String tit;
    private String des;
    private String aid_read;
    private String btit;
    private String end;
    private String bpic;
    private String contact;

    /**
     * Key names match the field names exactly, including aid_read. optString yields "" for an
     * absent key, so no field of a parsed bean is null.
     */
    public static BookRecommendBean getEntity(JSONObject object) {
        BookRecommendBean bookRecommendBean = new BookRecommendBean();
        bookRecommendBean.setBid(object.optString("bid"));
        bookRecommendBean.setAid(object.optString("aid"));
        bookRecommendBean.setPic(object.optString("pic"));
        bookRecommendBean.setTit(object.optString("tit"));
        bookRecommendBean.setDes(object.optString("des"));
        bookRecommendBean.setAid_read(object.optString("aid_read"));
        bookRecommendBean.setBtit(object.optString("btit"));
        bookRecommendBean.setEnd(object.optString("end"));
        bookRecommendBean.setBpic(object.optString("bpic"));
        bookRecommendBean.setContact(object.optString("contact"));
        return bookRecommendBean;
    }

    /**
     * Builds the list in array order. Elements that are not JSON objects are printed and skipped;
     * an empty array gives an empty list.
     */
    public static ArrayList<BookRecommendBean> getList(JSONArray jsonArray) {
        ArrayList<BookRecommendBean> itemList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                itemList.add(getEntity(object));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return itemList;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTit() {
        return tit;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getAid_read() {
        return aid_read;
    }

    public void setAid_read(String aid_read) {
        this.aid_read = aid_read;
    }

    /**
     * btit is read from its own key and is independent of tit; neither one falls back to the other
     * when empty.
     */
    public String getBtit() {
        return btit;
    }

    public void setBtit(String btit) {
        this.btit = btit;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * pic and bpic are filled from separate keys, so an entry missing "bpic" gets "" here even
     * when pic holds a value.
     */
    public String getBpic() {
        return bpic;
    }

    public void setBpic(String bpic) {
        this.bpic = bpic;
    }

    /**
     * Returns contact as read; for a bean from getEntity an absent key gives "" rather than null.
     */
    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
