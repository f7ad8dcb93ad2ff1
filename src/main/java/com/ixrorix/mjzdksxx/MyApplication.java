/*
 * Application subclass that keeps the session for the process: uid, app token, login flag and
 * cached user info, plus a few global flags. onCreate restores the session from two preference
 * stores after the shared utilities are set up, so other code reads it through getInstance().
 * Setters keep uid and token non-null by turning null into an empty string. installApp hands a
 * downloaded APK to the system installer, using a FileProvider URI on Android N and later.
 */
package com.ixrorix.mjzdksxx;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.ixrorix.mjzdksxx.bean.UserInfo;
import com.ixrorix.mjzdksxx.utils.AppUtils;
import com.ixrorix.mjzdksxx.utils.common.AppSharePreference;
import com.ixrorix.mjzdksxx.utils.common.SharedPreferencesUtil;
import com.ixrorix.mjzdksxx.utils.common.UserSharePreference;

import java.io.File;

/**
 * description：应用入口，保存当前会话（uid、token、登录状态、用户信息）和几个全局状态位
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate; getInstance() returns null before the application object is created.
     */
    private static MyApplication instance;

    private String uid = "";
    private String appToken = "";
    private volatile boolean isLogin;
    private UserInfo userInfo;
    // 代码中没有推送 SDK，设备推送 token 保持为空串
    private String deviceToken = "";
    // 服务器时间（秒）减去本地时间（秒）
    private volatile long timeDifference;
    /**
     * These flags are volatile because other threads may read and write them. Apart from the
     * accessors, nothing in this class uses them.
     */
    private volatile boolean isUpdating;
    private volatile boolean gatherDownloadChapters;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // StaticData 的静态路径依赖 AppUtils，必须最先初始化
        AppUtils.init(this);
        // Preferences go to a private file named after the package, and this must happen before
        // any code reads SharedPreferencesUtil.
        SharedPreferencesUtil.init(this, getPackageName() + "_preference", Context.MODE_PRIVATE);
        // 从本地存储恢复会话
        AppSharePreference appSP = new AppSharePreference(this);
        UserSharePreference userSP = new UserSharePreference(this);
        // Token and uid are restored even when the stored login state is false. Only the cached
        // user info depends on that state.
        setBaseParams(appSP.getAppToken(), userSP.getUid(), appSP.getLoginState());
        if (isLogin) {
            setUserInfo(userSP.getUserInfo());
        }
    }

    public void setBaseParams(String token, String uid, boolean isLogin) {
        setAppToken(token);
        // Null becomes an empty string, so callers can use uid without a null check.
        this.uid = uid == null ? "" : uid;
        this.isLogin = isLogin;
    }

    public String getUid() {
        return uid;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken == null ? "" : appToken;
    }

    public boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * @return 当前用户信息；未登录时返回本地存储中读出的空信息（各字段为 ""），不会为 null
     */
    public UserInfo getUserInfo() {
        // The field is copied to a local so that a concurrent setUserInfo(null) cannot make the
        // null check and the return see different values. When no user info is cached, each call
        // reads storage again and returns a new object.
        UserInfo info = userInfo;
        if (info == null) {
            return new UserSharePreference(this).getUserInfo();
        }
        return info;
    }

    /**
     * 登录后设置用户信息，同时以其 id 作为 uid；退出登录时传 null
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // The uid follows the user's id only when an id is present. Passing null clears the cached
        // info but leaves uid as it was.
        if (userInfo != null && userInfo.getId() != null) {
            this.uid = userInfo.getId();
        }
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public long getTimeDifference() {
        return timeDifference;
    }

    public void setTimeDifference(long timeDifference) {
        this.timeDifference = timeDifference;
    }

    public boolean isUpdating() {
        return isUpdating;
    }

    public void setIsUpdating(boolean isUpdating) {
        this.isUpdating = isUpdating;
    }

    public boolean isGatherDownloadChapters() {
        return gatherDownloadChapters;
    }

    public void setGatherDownloadChapters(boolean gatherDownloadChapters) {
        this.gatherDownloadChapters = gatherDownloadChapters;
    }

    /**
     * 调起系统安装器安装下载好的 apk（可在工作线程调用）
     */
    public void installApp(String apkPath) {
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
