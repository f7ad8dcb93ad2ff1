/*
 * Keeps app-level flags in a private SharedPreferences file: the token, the login mode, several
 * first-time flags, the local-book sync flag and the login state. Each put method stages its value
 * on the one Editor created in the constructor and returns this, so calls can be chained. Nothing
 * is written until apply() is called. The getters read from sp, so a value that is staged but not
 * yet applied is not visible to them. loginOut wipes the file but writes is_first_login back as
 * false, and it applies at once.
 */
package com.ixrorix.mjzdksxx.utils.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * description：APP 数据缓存类
 */
public class AppSharePreference {

    /**
     * The constructor reads this name when it opens the file, so changing the field after
     * construction does not switch files.
     */
    public String spName = "AppSharePreference";

    private SharedPreferences sp;
    /**
     * All put methods share this one Editor, so staged edits pile up across calls until apply() or
     * loginOut() writes them.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Lint is silenced because edit() is called here without a matching commit; apply() does the
     * write later.
     */
    @SuppressLint("CommitPrefEdits")
    public AppSharePreference(Context context) {
        this.sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        this.mEditor = sp.edit();
    }

    /**
     *
     * @param token 存储Token
     */
    public AppSharePreference putAppToken(String token){
        mEditor.putString("token", token);
        return this;
    }

    public String getAppToken(){
        return sp.getString("token", "");
    }

    /**
     * @param type 存储登录类型
     * @return this
     */
    public AppSharePreference putLoginMode(int type){
        mEditor.putInt("login_mode", type);
        return this;
    }

    /**
     * @return 返回获取的登录类型
     */
    public int getLoginMode(){
        // Returns 5 when no login mode has been stored.
        return sp.getInt("login_mode", 5);
    }

    public AppSharePreference putIsFirstReadBook(boolean isFirst) {
        this.mEditor.putBoolean("is_first_read_book", isFirst);
        return this;
    }

    /**
     * @return 获取是否第一次启动阅读
     */
    public boolean getIsFirstReadBookStart() {
        // The default is true, so a fresh install counts as the first time reading.
        return sp.getBoolean("is_first_read_book", true);
    }

    /**
     * @param isFirst 存储一个第一次启动APP状态位
     * @return this
     */
    public AppSharePreference putIsFirstStart(boolean isFirst) {
        mEditor.putBoolean("is_first_login", isFirst);
        return this;
    }

    /**
     * @return 获取是否第一次启动
     */
    public boolean getFirstStart() {
        return sp.getBoolean("is_first_login", true);
    }

    /**
     * @param isFirst 存储是否第一次打开书架状态位
     * @return this
     */
    public AppSharePreference putIsFirstOpenBookCase(boolean isFirst) {
        this.mEditor.putBoolean("is_first_open_bookcase", isFirst);
        return this;
    }

    /**
     * @return 是否第一次打开书架
     */
    public boolean getFirsOpenBookCase() {
        return sp.getBoolean("is_first_open_bookcase", true);
    }

    /**
     * @param isSync 是否同步书架的状态位
     * @return this
     */
    public AppSharePreference putIsSyncLocalBookToBookCase(boolean isSync) {
        this.mEditor.putBoolean("is_sync_local_book_to_bookcase", isSync);
        return this;
    }

    /**
     * @return 是否已同步本地书籍到书架
     */
    public boolean getSyncLocalBookToBookCase() {
        // The default is false, meaning the local books have not been synced until true is stored.
        return sp.getBoolean("is_sync_local_book_to_bookcase", false);
    }

    /**
     * 存储登录状态
     *
     * @param isLogin 是否已登录
     */
    public AppSharePreference putLoginState(boolean isLogin) {
        mEditor.putBoolean("login_state", isLogin);
        return this;
    }

    /**
     * 获取是否是登录状态
     *
     * @return 是否是登录状态
     */
    public boolean getLoginState() {
        return sp.getBoolean("login_state", false);
    }

    /**
     * 提交修改
     */
    public void apply() {
        mEditor.apply();
    }

    /**
     * 清除登录后的SP缓存
     */
    public void loginOut() {
        // Android runs an editor's clear() before its puts, whatever order they were called in. So
        // is_first_login=false survives the clear, and so does any put still staged from earlier
        // calls.
        mEditor.clear();
        putIsFirstStart(false);
        mEditor.apply();
    }
}
