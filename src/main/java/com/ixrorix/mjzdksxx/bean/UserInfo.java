/*
 * Holds the signed-in user's profile as strings: getEntity fills it from a JSON object, and every
 * field has a setter, so the profile can be edited after parsing. Numeric and flag values are
 * never converted, so callers parse them where needed. toString builds a log line from only ten of
 * the nineteen fields.
 */
package com.ixrorix.mjzdksxx.bean;

import org.json.JSONObject;

/**
 * 登录用户的资料，字段与 UserSharePreference 存的键一一对应。数值也以字符串保存：bi 书币、
 * vouchers 书券、votes 月票、redpack 红包（元）、mon 是否包月、mon_et 包月到期（秒）、v 等级。
 */
public class UserInfo {

    private String id;       //用户id
    private String utype;    //1 正式用户，2 游客
    private String redpack;  //红包余额（元）
    private String bi;       //书币
    private String vouchers; //书券
    private String votes;    //月票
    private String name;     //登录名
    private String qq;       //是否绑定QQ
    private String wx;       //是否绑定微信
    private String wb;       //是否绑定微博
    private String contact;  //昵称（笔名）
    private String pic;      //头像
    private String phone;    //手机号
    private String login;    //登录方式
    private String ltime;    //登录时间
    private String token;    //登录令牌
    private String mon;      //是否包月 1/0
    private String mon_et;   //包月到期时间（秒）
    private String v;        //VIP等级

    /**
     * Reads each key named like its field. A null object gives a bean of defaults, and missing
     * keys become "" (or "0" for the numeric strings the screens parse) rather than null.
     */
    public static UserInfo getEntity(JSONObject object) {
        UserInfo bean = new UserInfo();
        // Putting an empty object in place of null lets each opt call fall back to its default, so
        // a missing profile gives "" and "0" values rather than null fields.
        if (object == null) {
            object = new JSONObject();
        }
        // optString converts numbers to text, so a JSON id of 42 is stored as "42".
        bean.id = object.optString("id");
        bean.utype = object.optString("utype");
        // redpack defaults to "0.00", with two decimals, while the other balances default to "0".
        bean.redpack = object.optString("redpack", "0.00");
        bean.bi = object.optString("bi", "0");
        bean.vouchers = object.optString("vouchers", "0");
        bean.votes = object.optString("votes", "0");
        // Keys with no explicit default, from name through token, become "" when missing.
        bean.name = object.optString("name");
        bean.qq = object.optString("qq");
        bean.wx = object.optString("wx");
        bean.wb = object.optString("wb");
        bean.contact = object.optString("contact");
        bean.pic = object.optString("pic");
        bean.phone = object.optString("phone");
        bean.login = object.optString("login");
        bean.ltime = object.optString("ltime");
        bean.token = object.optString("token");
        // mon, mon_et and v default to "0", so a profile without them reads as 0 for each.
        bean.mon = object.optString("mon", "0");
        bean.mon_et = object.optString("mon_et", "0");
        bean.v = object.optString("v", "0");
        return bean;
    }

    public String getId() {
        return id;
    }

    /**
     * Setters replace one field at a time with no checks, and the bean does no arithmetic, so a
     * caller changing a balance passes the finished string.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUtype() {
        return utype;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    public String getRedpack() {
        return redpack;
    }

    public void setRedpack(String redpack) {
        this.redpack = redpack;
    }

    public String getBi() {
        return bi;
    }

    public void setBi(String bi) {
        this.bi = bi;
    }

    public String getVouchers() {
        return vouchers;
    }

    public void setVouchers(String vouchers) {
        this.vouchers = vouchers;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getWb() {
        return wb;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getLtime() {
        return ltime;
    }

    public void setLtime(String ltime) {
        this.ltime = ltime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMon() {
        return mon;
    }

    /**
     * Any string is accepted, and the bean does not tie mon to mon_et, so changing one leaves the
     * other as it was.
     */
    public void setMon(String mon) {
        this.mon = mon;
    }

    public String getMon_et() {
        return mon_et;
    }

    public void setMon_et(String mon_et) {
        this.mon_et = mon_et;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    /**
     * Written to the log after a login; the token is left out.
     */
    @Override
    public String toString() {
        // name, phone, pic, login, ltime, qq, wx and wb are also left out, and a null field prints
        // as "null".
        return "UserInfo{id=" + id + ", utype=" + utype + ", contact=" + contact + ", bi=" + bi
                + ", vouchers=" + vouchers + ", votes=" + votes + ", redpack=" + redpack
                + ", mon=" + mon + ", mon_et=" + mon_et + ", v=" + v + "}";
    }
}
