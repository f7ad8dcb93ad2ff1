/*
 * Parses book comments from JSON: getList walks an array and hands each object to getEntity, which
 * fills every field from the key of the same name. After parsing, only the like count and the
 * liked flag can change, through their setters; every other field stays fixed. A non-empty title
 * marks the row as a section heading, and parsed beans never carry a null title.
 */
package com.ixrorix.mjzdksxx.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条书评。Serializable, because a tapped comment travels to PersonalMyCommentDetailActivity as
 * the "comment_data" extra.
 */
public class BookCommentBean implements Serializable {

    private String id;     //书评id
    private String bid;    //书籍id
    private String uid;    //评论人id
    private String name;   //评论人
    private String pic;    //头像
    private String cont;   //评论内容
    private long ctime;    //评论时间（秒）
    private int laud;      //点赞数
    private int is_laud;   //我是否赞过 0/1
    private String money;  //打赏书币，"0" 为没有
    private int votes;     //投的月票
    private int reply_num; //回复数
    private String title;  //分组标题，空串表示普通评论

    /**
     * Reads each key named like its field. A null object gives a bean of defaults, and missing
     * keys become "" (or "0" for the numeric strings the screens parse) rather than null.
     */
    public static BookCommentBean getEntity(JSONObject object) {
        BookCommentBean bean = new BookCommentBean();
        if (object == null) {
            // Replacing null with an empty object lets every opt call run and fall back to its
            // default: "" for strings, "0" for money, 0 for numbers.
            object = new JSONObject();
        }
        bean.id = object.optString("id");
        bean.bid = object.optString("bid");
        bean.uid = object.optString("uid");
        bean.name = object.optString("name");
        bean.pic = object.optString("pic");
        bean.cont = object.optString("cont");
        // optLong and optInt give 0 for a missing or non-numeric value, so these reads never
        // throw.
        bean.ctime = object.optLong("ctime");
        bean.laud = object.optInt("laud");
        bean.is_laud = object.optInt("is_laud");
        // The explicit "0" keeps a missing money key equal to the no-reward value; a present
        // number is kept as text, so 5 and 5.0 arrive as different strings.
        bean.money = object.optString("money", "0");
        bean.votes = object.optInt("votes");
        bean.reply_num = object.optInt("reply_num");
        bean.title = object.optString("title");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<BookCommentBean> getList(JSONArray array) {
        ArrayList<BookCommentBean> list = new ArrayList<BookCommentBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // A non-object entry throws here and is skipped, and the loop goes on with the
                    // next index.
                    list.add(getEntity(array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getBid() {
        return bid;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getCont() {
        return cont;
    }

    public long getCtime() {
        return ctime;
    }

    public int getLaud() {
        return laud;
    }

    /**
     * Together with setIs_laud, this lets a row's like state be updated in place without parsing
     * again.
     */
    public void setLaud(int laud) {
        this.laud = laud;
    }

    public int getIs_laud() {
        return is_laud;
    }

    public void setIs_laud(int is_laud) {
        this.is_laud = is_laud;
    }

    public String getMoney() {
        return money;
    }

    public int getVotes() {
        return votes;
    }

    public int getReply_num() {
        return reply_num;
    }

    /**
     * A row that carries a title is drawn with that section heading above it.
     */
    public boolean isTitle() {
        // The null check covers beans made with the implicit constructor, whose title is never
        // set; parsed beans hold "" at worst.
        return title != null && title.length() > 0;
    }

    public String getTitle() {
        return title;
    }
}
