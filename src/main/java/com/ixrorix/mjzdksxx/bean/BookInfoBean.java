/*
 * Carries the full detail record for one book, built from a server JSON object by getEntity. It
 * can be serialized because every field is a String or a primitive. Identity is by id alone:
 * equals and hashCode both use it, so collections treat two records with the same id as one book
 * whatever their other fields. getEntity fills every String field through optString, which never
 * returns null, and the id-based equals and hashCode rely on that. Counts and most prices arrive
 * as strings, while flags and chapter numbers are ints that default to 0.
 */
package com.ixrorix.mjzdksxx.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 详情
 */
public class BookInfoBean implements Serializable {
    /**
     * The "" default is always overwritten by the constructor's last argument, so passing null
     * there leaves this field null.
     */
    private String price_yj = "";//原价
    private String id;//书籍id
    private String title;//书名
    private long utime;//更新时间
    /**
     * zhang, num and end are ints, so a key missing from the JSON becomes 0 through optInt rather
     * than an empty string.
     */
    private int zhang;
    private int num;
    private int end;
    private String view;//总阅读量
    private String zhu;//主角名字
    private String pic;//书籍封面-超大
    private String tag;//标签
    private String daodu;
    private String hudong;
    private String price_yhj;//优惠价
    private long free_start;//免费起时间
    private long free_end;//免费止时间
    private String unit_price;//鹏币价
    private String unit_price_pre;//折扣
    private String copyright;//版权信息
    private String contact;
    private String upic;
    private String zid;
    private String class_name;//小说类型
    private String chapter_one_id;//第一章id
    private String chapter_one_title;//第一章名字
    private String chapter_new_id;//最新章节id
    private String chapter_new_title;//最新章节标题
    /**
     * chapter_count, chapter_free_count and cmt_count are Strings, so arithmetic or comparison on
     * them needs parsing first; a missing key gives "", which does not parse as a number.
     */
    private String chapter_count;
    private String chapter_free_count;
    private String cmt_count;//评论数
    /**
     * bookshelf and the is_* fields below are int flags rather than booleans, and optInt turns a
     * missing key into 0.
     */
    private int bookshelf;
    private String last_read_aid;//上次阅读章节id
    private int is_free;
    private int is_pref;
    private int is_long_free;

    private int is_mon;
    private String go_wechat_url;
    private int single_purchase;

    /**
     * Takes 38 values, one per field, with price_yj last even though that field is declared first.
     * getEntity passes them in exactly this order, so a new parameter must be added at the same
     * position in both places. Many neighbouring parameters share a type, so a swapped pair
     * compiles silently.
     */
    public BookInfoBean(String id, String title, long utime, int zhang, int num, int end, String view, String zhu, String pic, String tag,
                        String daodu, String hudong, String price_yhj, long free_start, long free_end,
                        String unit_price, String unit_price_pre, String copyright, String contact,
                        String upic, String zid, String class_name, String chapter_one_id,
                        String chapter_one_title, String chapter_new_id, String chapter_new_title,
                        String chapter_count, String chapter_free_count, String cmt_count,
                        int bookshelf, String last_read_aid, int is_free, int is_pref, int is_long_free,
                        int is_mon, String go_wechat_url, int single_purchase, String price_yj) {
        this.id = id;
        this.title = title;
        this.utime = utime;
        this.zhang = zhang;
        this.num = num;
        this.end = end;
        this.view = view;
        this.zhu = zhu;
        this.pic = pic;
        this.tag = tag;
        this.daodu = daodu;
        this.hudong = hudong;
        this.price_yhj = price_yhj;
        this.free_start = free_start;
        this.free_end = free_end;
        this.unit_price = unit_price;
        this.unit_price_pre = unit_price_pre;
        this.copyright = copyright;
        this.contact = contact;
        this.upic = upic;
        this.zid = zid;
        this.class_name = class_name;
        this.chapter_one_id = chapter_one_id;
        this.chapter_one_title = chapter_one_title;
        this.chapter_new_id = chapter_new_id;
        this.chapter_new_title = chapter_new_title;
        this.chapter_count = chapter_count;
        this.chapter_free_count = chapter_free_count;
        this.cmt_count = cmt_count;
        this.bookshelf = bookshelf;
        this.last_read_aid = last_read_aid;
        this.is_free = is_free;
        this.is_pref = is_pref;
        this.is_long_free = is_long_free;
        this.is_mon = is_mon;
        this.go_wechat_url = go_wechat_url;
        this.single_purchase = single_purchase;
        this.price_yj = price_yj;
    }

    public String getPrice_yj() {
        return price_yj;
    }

    public void setPrice_yj(String price_yj) {
        this.price_yj = price_yj;
    }

    public int getSingle_purchase() {
        return single_purchase;
    }

    public void setSingle_purchase(int single_purchase) {
        this.single_purchase = single_purchase;
    }

    /**
     * Passed through exactly as received; it is "" when the JSON lacks the key.
     */
    public String getGo_wechat_url() {
        return go_wechat_url;
    }

    public void setGo_wechat_url(String go_wechat_url) {
        this.go_wechat_url = go_wechat_url;
    }

    public int getIs_mon() {
        return is_mon;
    }

    public void setIs_mon(int is_mon) {
        this.is_mon = is_mon;
    }

    /**
     * Maps each same-named JSON key onto the constructor in order, and jsonObject must be
     * non-null. A missing key gives "" for String fields and 0 for int and long fields. For
     * example, a response without "id" yields a bean whose id is "", and that bean equals every
     * other bean built the same way.
     */
    public static BookInfoBean getEntity(JSONObject jsonObject) {
        BookInfoBean bookInfoBean = new BookInfoBean(jsonObject.optString("id"), jsonObject.optString("title"),
                jsonObject.optLong("utime"), jsonObject.optInt("zhang"),
                jsonObject.optInt("num"), jsonObject.optInt("end"),
                jsonObject.optString("view"), jsonObject.optString("zhu"),
                jsonObject.optString("pic"), jsonObject.optString("tag"),
                jsonObject.optString("daodu"), jsonObject.optString("hudong"),
                jsonObject.optString("price_yhj"), jsonObject.optLong("free_start"),
                jsonObject.optLong("free_end"), jsonObject.optString("unit_price"),
                jsonObject.optString("unit_price_pre"), jsonObject.optString("copyright"),
                jsonObject.optString("contact"), jsonObject.optString("upic"),
                jsonObject.optString("zid"), jsonObject.optString("class_name"),
                jsonObject.optString("chapter_one_id"), jsonObject.optString("chapter_one_title"),
                jsonObject.optString("chapter_new_id"), jsonObject.optString("chapter_new_title"),
                jsonObject.optString("chapter_count"), jsonObject.optString("chapter_free_count"),
                jsonObject.optString("cmt_count"), jsonObject.optInt("bookshelf"),
                jsonObject.optString("last_read_aid"), jsonObject.optInt("is_free"),
                jsonObject.optInt("is_pref"), jsonObject.optInt("is_long_free"),
                jsonObject.optInt("is_mon"), jsonObject.optString("go_wechat_url"),
                jsonObject.optInt("single_purchase"), jsonObject.optString("price_yj"));
        return bookInfoBean;
    }

    @Override
    public boolean equals(Object obj) {
        // Only another BookInfoBean is compared, and only by id. Two beans with id "42" but
        // different titles or prices are equal, so List.contains or a second HashSet.add treats
        // the second one as a duplicate.
        if (obj instanceof BookInfoBean) {
            BookInfoBean bean = (BookInfoBean) obj;
            // Calls equals on this.id, so id must be non-null here. Beans from getEntity meet
            // this; a bean built or set with a null id makes this line throw.
            return this.id.equals(bean.id);
        }
        // Any other type, including null, falls back to Object identity and returns false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Derived from id alone so it stays consistent with equals. Changing id through setId
        // while the bean is in a HashSet, or is a HashMap key, leaves it in the wrong bucket.
        return this.id.hashCode();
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

    /**
     * A raw long from optLong, 0 when the key is absent; no unit conversion happens here.
     */
    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public int getZhang() {
        return zhang;
    }

    public void setZhang(int zhang) {
        this.zhang = zhang;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getZhu() {
        return zhu;
    }

    public void setZhu(String zhu) {
        this.zhu = zhu;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDaodu() {
        return daodu;
    }

    public void setDaodu(String daodu) {
        this.daodu = daodu;
    }

    public String getHudong() {
        return hudong;
    }

    public void setHudong(String hudong) {
        this.hudong = hudong;
    }

    public String getPrice_yhj() {
        return price_yhj;
    }

    public void setPrice_yhj(String price_yhj) {
        this.price_yhj = price_yhj;
    }

    /**
     * A raw long, 0 when the key is missing; nothing in this class compares it with free_end or
     * with the current time.
     */
    public long getFree_start() {
        return free_start;
    }

    public void setFree_start(long free_start) {
        this.free_start = free_start;
    }

    public long getFree_end() {
        return free_end;
    }

    public void setFree_end(long free_end) {
        this.free_end = free_end;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getUnit_price_pre() {
        return unit_price_pre;
    }

    public void setUnit_price_pre(String unit_price_pre) {
        this.unit_price_pre = unit_price_pre;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getUpic() {
        return upic;
    }

    public void setUpic(String upic) {
        this.upic = upic;
    }

    public String getZid() {
        return zid;
    }

    public void setZid(String zid) {
        this.zid = zid;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getChapter_one_id() {
        return chapter_one_id;
    }

    public void setChapter_one_id(String chapter_one_id) {
        this.chapter_one_id = chapter_one_id;
    }

    public String getChapter_one_title() {
        return chapter_one_title;
    }

    public void setChapter_one_title(String chapter_one_title) {
        this.chapter_one_title = chapter_one_title;
    }

    public String getChapter_new_id() {
        return chapter_new_id;
    }

    public void setChapter_new_id(String chapter_new_id) {
        this.chapter_new_id = chapter_new_id;
    }

    public String getChapter_new_title() {
        return chapter_new_title;
    }

    public void setChapter_new_title(String chapter_new_title) {
        this.chapter_new_title = chapter_new_title;
    }

    public String getChapter_count() {
        return chapter_count;
    }

    public void setChapter_count(String chapter_count) {
        this.chapter_count = chapter_count;
    }

    public String getChapter_free_count() {
        return chapter_free_count;
    }

    public void setChapter_free_count(String chapter_free_count) {
        this.chapter_free_count = chapter_free_count;
    }

    public String getCmt_count() {
        return cmt_count;
    }

    public void setCmt_count(String cmt_count) {
        this.cmt_count = cmt_count;
    }

    public int getBookshelf() {
        return bookshelf;
    }

    public void setBookshelf(int bookshelf) {
        this.bookshelf = bookshelf;
    }

    /**
     * Returns "" rather than null when getEntity found no last_read_aid key, so callers should
     * test for emptiness, not null.
     */
    public String getLast_read_aid() {
        return last_read_aid;
    }

    public void setLast_read_aid(String last_read_aid) {
        this.last_read_aid = last_read_aid;
    }

    /**
     * Returns the int from the JSON unchanged; this class does not limit it to 0 or 1.
     */
    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public int getIs_pref() {
        return is_pref;
    }

    public void setIs_pref(int is_pref) {
        this.is_pref = is_pref;
    }

    public int getIs_long_free() {
        return is_long_free;
    }

    public void setIs_long_free(int is_long_free) {
        this.is_long_free = is_long_free;
    }
}
