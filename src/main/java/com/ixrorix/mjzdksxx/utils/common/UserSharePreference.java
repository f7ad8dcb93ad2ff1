/*
 * Saves the fields of a UserInfo in a private preferences file, one string key per field, and
 * rebuilds a UserInfo from those keys. setUserInfo and every single-field setter stage a value on
 * the shared editor and then call commit(). The write is therefore on disk before the method
 * returns, and later getters see it. The single-field getters do not share one default: "" for id,
 * phone, contact, pic, mon_et and v; "0" for the counts, mon and the bound accounts; and "1" for
 * the user type. loginOut removes every key.
 */
package com.ixrorix.mjzdksxx.utils.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorix.mjzdksxx.bean.UserInfo;

/**
 * description：用户信息存储
 */
public class UserSharePreference {

    /**
     * The constructor reads this name, so changing it later does not change which file is used.
     */
    public String spName = "UserSharePreference";

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Lint is silenced because edit() is called here, and each setter commits on its own.
     */
    @SuppressLint("CommitPrefEdits")
    public UserSharePreference(Context context) {
        this.sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        this.editor = sp.edit();
    }

    /**
     * @param userInfo put userBean into sp
     * @return UserSharePreference
     */
    public UserSharePreference setUserInfo(UserInfo userInfo) {
        // A null userInfo throws a NullPointerException here, before anything is staged. A null
        // field value removes its key, because putString with null acts like remove.
        editor.putString("id", userInfo.getId());
        editor.putString("utype", userInfo.getUtype());
        editor.putString("redpack", userInfo.getRedpack());
        editor.putString("bi", userInfo.getBi());
        editor.putString("vouchers", userInfo.getVouchers());
        editor.putString("votes", userInfo.getVotes());
        editor.putString("name", userInfo.getName());
        editor.putString("qq", userInfo.getQq());
        editor.putString("wx", userInfo.getWx());
        editor.putString("wb", userInfo.getWb());
        editor.putString("contact", userInfo.getContact());
        editor.putString("pic", userInfo.getPic());
        editor.putString("phone", userInfo.getPhone());
        editor.putString("login", userInfo.getLogin());
        editor.putString("ltime", userInfo.getLtime());
        editor.putString("token", userInfo.getToken());
        editor.putString("mon", userInfo.getMon());
        editor.putString("mon_et", userInfo.getMon_et());
        editor.putString("v", userInfo.getV());
        // A single synchronous commit writes all nineteen keys together.
        editor.commit();
        return this;
    }

    /**
     * @return get userBean from sp
     */
    public UserInfo getUserInfo() {
        // Every field falls back to "". So with an empty file the rebuilt object gets mon "",
        // while getUserMon() returns "0".
        UserInfo userInfo = new UserInfo();
        userInfo.setId(sp.getString("id", ""));
        userInfo.setUtype(sp.getString("utype", ""));
        userInfo.setRedpack(sp.getString("redpack", ""));
        userInfo.setBi(sp.getString("bi", ""));
        userInfo.setVouchers(sp.getString("vouchers", ""));
        userInfo.setVotes(sp.getString("votes", ""));
        userInfo.setName(sp.getString("name", ""));
        userInfo.setQq(sp.getString("qq", ""));
        userInfo.setWx(sp.getString("wx", ""));
        userInfo.setWb(sp.getString("wb", ""));
        userInfo.setContact(sp.getString("contact", ""));
        userInfo.setPic(sp.getString("pic", ""));
        userInfo.setPhone(sp.getString("phone", ""));
        userInfo.setLogin(sp.getString("login", ""));
        userInfo.setLtime(sp.getString("ltime", ""));
        userInfo.setToken(sp.getString("token", ""));
        userInfo.setMon_et(sp.getString("mon_et", ""));
        userInfo.setMon(sp.getString("mon", ""));
        userInfo.setV(sp.getString("v", ""));
        return userInfo;
    }

    /**
     * @param vip SP存储用户VIP信息
     * @return this
     */
    public UserSharePreference setUserVip(String vip) {
        // This writes the same "v" key as setUserInfo, so whichever call runs last wins.
        editor.putString("v", vip);
        editor.commit();
        return this;
    }

    /**
     * @return 获取用户会员信息
     */
    public String getUserVip() {
        return sp.getString("v", "");
    }

    /**
     * @param mon_et SP存储用户会员过期时间
     * @return this
     */
    public UserSharePreference setUserMon_ET(final String mon_et) {
        editor.putString("mon_et", mon_et);
        editor.commit();
        return this;
    }

    /**
     * @return 返回用户会员过期时间
     */
    public String getUserMonET() {
        return sp.getString("mon_et", "");
    }

    /**
     * @param userMon SP存储用户用户会员信息
     * @return this
     */
    public UserSharePreference setUserMon(String userMon) {
        editor.putString("mon", userMon);
        editor.commit();
        return this;
    }

    /**
     * @return 返回用户是否为会员
     */
    public String getUserMon() {
        // Returns "0" when nothing is stored.
        return sp.getString("mon", "0");
    }

    /**
     * SP存储用户红包金额
     */
    public UserSharePreference setUserCountMoney(String countPaper) {
        // The value is stored under "redpack", the same key that getUserCountMoney and setUserInfo
        // use.
        editor.putString("redpack", countPaper);
        editor.commit();
        return this;
    }

    /**
     * 返回用户红包金额
     */
    public String getUserCountMoney() {
        // Returns "0" when no amount is stored.
        return sp.getString("redpack", "0");
    }

    /**
     * @param userBi SP存储用户充值币的数量
     * @return this
     */
    public UserSharePreference setUserBi(String userBi) {
        editor.putString("bi", userBi);
        editor.commit();
        return this;
    }

    /**
     * @return 返回用户充值币的数量
     */
    public String getUserBi() {
        return sp.getString("bi", "0");
    }

    /**
     * @param vouchers SP存储用户礼券
     * @return this
     */
    public UserSharePreference setUserVouchers(String vouchers) {
        editor.putString("vouchers", vouchers);
        editor.commit();
        return this;
    }

    /**
     * @return 返回用户礼券
     */
    public String getUserVouchers() {
        return sp.getString("vouchers", "0");
    }

    /**
     * @param willCoin SP存储用户月票
     * @return this
     */
    public UserSharePreference setUserVotes(String willCoin) {
        // The parameter is stored under "votes", which getUserVotes reads back.
        editor.putString("votes", willCoin);
        editor.commit();
        return this;
    }

    /**
     * @return 返回用户月票
     */
    public String getUserVotes() {
        return sp.getString("votes", "0");
    }

    /**
     * SP存储用户头像url
     */
    public UserSharePreference setUserPic(String pic) {
        editor.putString("pic", pic);
        editor.commit();
        return this;
    }

    /**
     * @param userContact SP存储用户的联系方式
     * @return this
     */
    public UserSharePreference setUserContact(String userContact) {
        editor.putString("contact", userContact);
        editor.commit();
        return this;
    }

    /**
     * SP存储用户微信昵称
     */
    public UserSharePreference setUserBindWX(String bindWX) {
        editor.putString("wx", bindWX);
        editor.commit();
        return this;
    }

    /**
     * @return 返回SP存储用户微信昵称 默认为 0
     */
    public String getBindWXMessage() {
        // Returns "0" when no WeChat name is stored, while getUserInfo leaves that field as "".
        return sp.getString("wx", "0");
    }

    /**
     * SP存储用户微博昵称
     */
    public UserSharePreference setUserBindWB(String bindWB) {
        editor.putString("wb", bindWB);
        editor.commit();
        return this;
    }

    /**
     * @return 返回SP存储用户微博昵称 默认为 0
     */
    public String getBindWBMessage() {
        return sp.getString("wb", "0");
    }

    /**
     * SP存储用户QQ昵称
     */
    public UserSharePreference setUserBindQQ(String bindQQ) {
        editor.putString("qq", bindQQ);
        editor.commit();
        return this;
    }

    /**
     * @return 返回SP存储用户QQ昵称 默认为 0
     */
    public String getBindQQMessage() {
        return sp.getString("qq", "0");
    }

    /**
     * @param userType SP存储用户登录类型
     * @return this
     */
    public UserSharePreference setUserType(String userType) {
        editor.putString("utype", userType);
        editor.commit();
        return this;
    }

    /**
     * @return 返回用户登录类型
     */
    public String getUserType() {
        // Returns "1" when no type is stored, while getUserInfo gives "".
        return sp.getString("utype", "1");
    }

    /**
     * @return 返回用户绑定手机号的信息
     */
    public String getUserPhone() {
        return sp.getString("phone", "");
    }

    /**
     * @param userPhone SP存储用户手机号
     * @return this
     */
    public UserSharePreference setUserPhone(String userPhone) {
        editor.putString("phone", userPhone);
        editor.commit();
        return this;
    }

    /**
     * @return 返回用户联系方式
     */
    public String getUserContact() {
        return sp.getString("contact", "");
    }

    /**
     * @return 返回用户头像
     */
    public String getUserPic() {
        return sp.getString("pic", "");
    }

    /**
     * @return 返回用户ID
     */
    public String getUid() {
        return sp.getString("id", "");
    }

    /**
     * 清除登录SP缓存
     */
    public void loginOut() {
        // Removes every key, the token and the VIP fields included. apply() updates memory at once
        // and writes to disk in the background.
        editor.clear();
        editor.apply();
    }
}
