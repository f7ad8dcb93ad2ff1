package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for UMeng's share/auth entry point (com.umeng.socialize.UMShareAPI, umeng-share SDK),
 * which no registry serves. getPlatformInfo reaches no QQ/WeChat/Weibo client: it answers later on
 * the main thread with an identity derived from the platform and this device (ANDROID_ID, or an id
 * made once per install when the system has none), so each device is its own third-party user.
 */
public class UMShareAPI {

    /** UMeng's action code for "get profile". */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private final Context appContext;

    private UMShareAPI(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /**
     * 授权并获取用户资料；回调稍后在主线程送达
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> data = new HashMap<>();
        // The activity is ignored and no client is asked; the profile comes from this MD5, whereas
        // the real SDK gets the user's data from the QQ, WeChat or Weibo client.
        String id = md5(platform.name() + ":" + deviceId());
        data.put("uid", id.substring(0, 16));
        data.put("openid", id.substring(16));
        data.put("unionid", id.substring(0, 16));
        data.put("screen_name", platform.name().toLowerCase() + "_" + id.substring(0, 6));
        data.put("profile_image_url", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /**
     * 第三方客户端的返回结果：此替身不启动任何客户端，所以没有待处理的结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No client app is started by this stand-in, so no result can belong to it.
    }

    private String deviceId() {
        String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = appContext.getSharedPreferences("umeng_socialize_stub", Context.MODE_PRIVATE);
        String installId = sp.getString("install_id", "");
        if (TextUtils.isEmpty(installId)) {
            installId = UUID.randomUUID().toString();
            sp.edit().putString("install_id", installId).apply();
        }
        return installId;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
