/*
 * Holds one reply-to-me message and builds it from JSON. getList iterates a JSON array and passes
 * each object to getEntity, which reads twelve keys and feeds them by position into the
 * all-argument constructor. Strings come from optString and is_laud from optInt, so absent keys
 * give an empty string or 0 rather than an error. There is no no-argument constructor, so every
 * instance is created with all twelve fields supplied at once.
 */
package com.ixrorix.mjzdksxx.bean.personal;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentReplyMeBean implements Serializable {

    private String id;      //消息ID
    private String bid;     //书本ID
    private String ruid;    //回复人ID
    private String ctime;   //时间
    private String cont;    //回复内容
    private String laud;    //赞
    private String rd;
    private String btitle;  //书名
    private String pic;     //头像
    private String name;    //用户名
    /**
     * Read with optInt, so a missing or non-numeric value is stored as 0.
     */
    private int is_laud;
    private String cmid;

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    /**
     * The argument order here must match the constructor's parameter order exactly. Eleven of the
     * twelve values are Strings, so a swapped pair would compile and silently store, say, the book
     * title in the user name.
     */
    public static CommentReplyMeBean getEntity(JSONObject jsonObject){

        CommentReplyMeBean bookDetailBean =new CommentReplyMeBean(
                jsonObject.optString("id"),
                jsonObject.optString("bid"),
                jsonObject.optString("ruid"),
                jsonObject.optString("ctime"),
                jsonObject.optString("cont"),
                jsonObject.optString("laud"),
                jsonObject.optString("rd"),
                jsonObject.optString("btitle"),
                jsonObject.optString("pic"),
                jsonObject.optString("name"),
                jsonObject.optInt("is_laud"),
                jsonObject.optString("cmid")
        );

        return bookDetailBean;
    }

    /**
     * A null array is accepted and yields an empty list. Elements that are not JSON objects are
     * logged and skipped, so an array of four with one bad entry gives three beans.
     */
    public static ArrayList<CommentReplyMeBean> getList(JSONArray array){
        ArrayList<CommentReplyMeBean> list=new ArrayList<CommentReplyMeBean>();

        if(null != array){
            for(int i=0;i<array.length();i++){
                try {
                    JSONObject oj = array.getJSONObject(i);
                    CommentReplyMeBean messageBean=getEntity(oj);
                    list.add(messageBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return list;
    }

    /**
     * The only constructor. is_laud is the single int parameter, eleventh in order, and cmid comes
     * last.
     */
    public CommentReplyMeBean(String id, String bid, String ruid, String ctime, String cont,
                              String laud, String rd, String btitle, String pic, String name,int is_laud,String cmid) {
        this.id = id;
        this.bid = bid;
        this.ruid = ruid;
        this.ctime = ctime;
        this.cont = cont;
        this.laud = laud;
        this.rd = rd;
        this.btitle = btitle;
        this.pic = pic;
        this.name = name;
        this.is_laud = is_laud;
        this.cmid = cmid;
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

    public String getRuid() {
        return ruid;
    }

    public void setRuid(String ruid) {
        this.ruid = ruid;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public String getLaud() {
        return laud;
    }

    public void setLaud(String laud) {
        this.laud = laud;
    }

    public String getRd() {
        return rd;
    }

    public void setRd(String rd) {
        this.rd = rd;
    }

    public String getBtitle() {
        return btitle;
    }

    public void setBtitle(String btitle) {
        this.btitle = btitle;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIs_laud() {
        return is_laud;
    }

    public void setIs_laud(int is_laud) {
        this.is_laud = is_laud;
    }
}
