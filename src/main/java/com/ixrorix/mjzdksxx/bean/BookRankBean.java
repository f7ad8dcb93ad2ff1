/*
 * Represents one ranking entry parsed from server JSON. getEntity maps a single object, and
 * getList walks an array, passing each element to getEntity and collecting the results in array
 * order. Fields are Strings except the int end and the long ctime, and missing keys become "" or
 * 0. It is Serializable with only String and primitive fields, and equality is by object identity.
 */
package com.ixrorix.mjzdksxx.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookRankBean implements Serializable {

    private String id;//书籍id
    private String title;//书名
    private String pic;
    private String daodu;
    private String tag;//标签
    private int end;//完结
    private String contact;
    private long ctime;

    private String mpic;

    public BookRankBean(String id, String title, String pic, String daodu, String tag, int end, String contact, long ctime, String mpic) {
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.daodu = daodu;
        this.tag = tag;
        this.end = end;
        this.contact = contact;
        this.ctime = ctime;
        this.mpic = mpic;
    }

    public String getMpic() {
        return mpic;
    }

    public void setMpic(String mpic) {
        this.mpic = mpic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDaodu() {
        return daodu;
    }

    public void setDaodu(String daodu) {
        this.daodu = daodu;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    /**
     * jsonObject must be non-null. A missing "end" or "ctime" key gives 0, and any other missing
     * key gives "".
     */
    public static BookRankBean getEntity(JSONObject jsonObject) {
        BookRankBean bookRankBean = new BookRankBean(jsonObject.optString("id"), jsonObject.optString("title"),
                jsonObject.optString("pic"), jsonObject.optString("daodu"),
                jsonObject.optString("tag"), jsonObject.optInt("end"),
                jsonObject.optString("contact"), jsonObject.optLong("ctime"), jsonObject.optString("mpic"));
        return bookRankBean;
    }

    public static ArrayList<BookRankBean> getList(JSONArray list) {
        ArrayList<BookRankBean> rankBeans = new ArrayList<>();
        // A null array yields an empty list instead of an exception.
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                try {
                    // getJSONObject throws when element i is not an object, and the catch below
                    // logs and skips it. For example, a three-element array whose middle entry is
                    // a string gives a two-bean list.
                    JSONObject jsonObject = list.getJSONObject(i);
                    rankBeans.add(getEntity(jsonObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return rankBeans;
    }
}
