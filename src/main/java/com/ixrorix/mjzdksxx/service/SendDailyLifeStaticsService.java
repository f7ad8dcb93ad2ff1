/*
 * Sends one activity report to the server for each intent. It builds a POST map with a verify
 * value from PublicUtils.getProofReadingTime, a key derived from it by NetParams.getKey, device
 * id, OS release, app version code and name, the push device token and, when logged in, the user
 * id. The reply is only logged; nothing is stored or retried.
 */
package com.ixrorix.mjzdksxx.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.utils.PackageUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述:启动日志
 */
public class SendDailyLifeStaticsService extends IntentService {
    private static final String TAG = "SendDailyLifeStaticsService";

    public SendDailyLifeStaticsService() {
        super("SendDailyLifeStaticsService");
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, SendDailyLifeStaticsService.class);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            // Exceptions thrown while building the request, such as a SecurityException from
            // getDeviceId without the phone-state permission, stop the report here.
            sendHttpDailyMessage(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendHttpDailyMessage(Context context) {

        final String url = "";
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        @SuppressLint("MissingPermission") String szImei = TelephonyMgr.getDeviceId();
        // The key is computed from this exact verify string, so both are sent together in the same
        // request.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);

        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("", "Android");
        parameter.put("", Build.VERSION.RELEASE);
        parameter.put("", szImei);
        parameter.put("source", "10003");
        parameter.put("", String.valueOf(PackageUtils.getVersionCode(context)));
        parameter.put("build", String.valueOf(PackageUtils.getVersionCode(context)));
        parameter.put("version", String.valueOf(PackageUtils.getVersionName(context)));
        // The device token comes from MyApplication as stored there; it is not checked for null
        // here.
        parameter.put("upush_dev", MyApplication.getInstance().getDeviceToken());

        if (MyApplication.getInstance().getIsLogin()) {
            // uid is added only for a logged-in user, so anonymous reports carry no user field.
            parameter.put("uid", MyApplication.getInstance().getUid());
        }

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url,
                parameter, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                LogUtils.d(TAG, "" + response);
                final ResponseResult respResult = new ResponseResult(response);
                if (respResult.isReqSuccess()) {
                    // getResult returns null when the reply lacks a "result" object, so a
                    // status-200 reply is expected to include one before optString is called.
                    JSONObject result = respResult.getResult();
                    // optString returns "" for a missing key, so success is logged when "message"
                    // is absent or empty.
                    if (result.optString("message").equals("")) {
                        LogUtils.d(TAG, "---------------日活统计发送成功--------------------");
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        VolleyController.getInstance(this).addToQueue(request);
    }

}
