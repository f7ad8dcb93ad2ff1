/*
 * Holds one book on the user's shelf and builds lists of such books from a JSON array. getList
 * walks the array and hands each object to getEntity, which copies seven string keys into a new
 * bean and sets the last flag to false. The recent reading time, path, isFromSD and bookSize
 * fields are not read from JSON, so they keep their defaults until a caller sets them. Identity
 * rests on id alone through equals and hashCode, so beans can be deduplicated in sets or looked up
 * by id. The class implements Serializable, and every field is a String or boolean, which Java
 * serialization handles.
 */
package com.ixrorix.mjzdksxx.bean.bookcase;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//我的书架的书籍基本信息
public class MyBookShelfBookBean implements Serializable {
    /**
     * This is the only field without a default, so it stays null until setId is called. equals and
     * hashCode dereference it, so set it before the bean is compared or placed in a set or map.
     */
    private String id;
    private String title = "";
    private String pic = "";
    private String end = "";
    private String zhang = "";
    private String aid = "";
    private String percent = "";//阅读进度
    /**
     * getEntity never fills this field, and it never fills path, isFromSD or bookSize either.
     * Beans from getList keep the empty or false defaults for all four.
     */
    private String recentReadingTime = "";
    /**
     * This is a wrapper Boolean rather than a primitive, so setLast(null) is accepted and getLast
     * can then return null. getEntity always stores false.
     */
    private Boolean last = false;
    private String path = "";
    private boolean isFromSD = false;
    private String bookSize = "";//书籍大小

    public MyBookShelfBookBean() {
    }

    public String getRecentReadingTime() {
        return recentReadingTime;
    }

    public void setRecentReadingTime(String recentReadingTime) {
        this.recentReadingTime = recentReadingTime;
    }

    public String getBookSize() {
        return bookSize;
    }

    public void setBookSize(String bookSize) {
        this.bookSize = bookSize;
    }

    public boolean isFromSD() {
        return isFromSD;
    }

    public void setFromSD(boolean fromSD) {
        isFromSD = fromSD;
    }

    public Boolean getLast() {
        return last;
    }

    public void setLast(Boolean last) {
        this.last = last;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * optString returns an empty string for a missing key and the text form of a number. So
     * {"id":12} gives id "12" and title "", and no key lookup here can throw.
     */
    private static MyBookShelfBookBean getEntity(JSONObject object) {
        MyBookShelfBookBean myBookShelfBookBean = new MyBookShelfBookBean();
        myBookShelfBookBean.setId(object.optString("id"));
        myBookShelfBookBean.setTitle(object.optString("title"));
        myBookShelfBookBean.setPic(object.optString("pic"));
        myBookShelfBookBean.setEnd(object.optString("end"));
        myBookShelfBookBean.setZhang(object.optString("zhang"));
        myBookShelfBookBean.setAid(object.optString("aid"));
        myBookShelfBookBean.setPercent(object.optString("percent"));
        // The field already defaults to false; this call makes the value explicit for every parsed
        // bean.
        myBookShelfBookBean.setLast(false);
        return myBookShelfBookBean;
    }

    /**
     * Returns a new list in array order. If an element is not a JSON object, getJSONObject throws;
     * the exception is printed and that element is skipped. A three-element array with one bad
     * entry therefore yields two beans. An empty array yields an empty list, and a null array
     * throws NullPointerException at length().
     */
    public static ArrayList<MyBookShelfBookBean> getList(JSONArray jsonArray) {
        ArrayList<MyBookShelfBookBean> myBookShelfBookBeanArrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                MyBookShelfBookBean myBookShelfBookBean = getEntity(object);
                myBookShelfBookBeanArrayList.add(myBookShelfBookBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return myBookShelfBookBeanArrayList;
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

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    /**
     * Two beans are equal when their ids match, whatever their titles or progress. Comparing
     * getClass rather than using instanceof keeps subclass instances unequal to this class.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        MyBookShelfBookBean that = (MyBookShelfBookBean) obj;

        return id.equals(that.id);

    }

    /**
     * Hashes only id, matching equals. Two beans with id "5" hash alike and compare equal, so
     * adding the second to a HashSet leaves the set unchanged.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * Prints all twelve fields for logging. String concatenation prints a null id as null here
     * instead of throwing.
     */
    @Override
    public String toString() {
        return "MyBookShelfBookBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", pic='" + pic + '\'' +
                ", end='" + end + '\'' +
                ", zhang='" + zhang + '\'' +
                ", aid='" + aid + '\'' +
                ", percent='" + percent + '\'' +
                ", recentReadingTime='" + recentReadingTime + '\'' +
                ", last=" + last +
                ", path='" + path + '\'' +
                ", isFromSD=" + isFromSD +
                ", bookSize='" + bookSize + '\'' +
                '}';
    }
}
