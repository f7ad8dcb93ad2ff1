/*
 * Uploads channel and device statistics and, once the server confirms them, clears the stored
 * first-start flag. The request has the same verify and key pair and device fields as the other
 * report services, passed through PublicUtils.putChannelParameter before the POST. The listener
 * writes isFirstStart = false through AppSharePreference only for a status-200 reply whose result
 * has an empty message.
 */
package com.ixrorix.mjzdksxx.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.utils.PackageUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.common.AppSharePreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述:上传统计数据
 */
public class SendStatisticsService extends IntentService {
    private static final String TAG = "SendStatisticsService";
    /**
     * Assigned in onHandleIntent before the request is queued, so the response listener finds it
     * set when Volley delivers the reply later.
     */
    private AppSharePreference appSp;

    public static Intent newIntent(Context context) {
        return new Intent(context, SendStatisticsService.class);
    }

    public SendStatisticsService() {
        super("SendStatisticsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A new preference wrapper is created for each intent.
        appSp = new AppSharePreference(this);


        LogUtils.d(TAG,"执行服务代码");

        try {
            httpSendStatistics(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void httpSendStatistics(Context context) {
        final String url = "https://channel.example/android_channel.php";
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        @SuppressLint("MissingPermission") String szImei = TelephonyMgr.getDeviceId();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        // The key is derived from this verify value, so the pair must be sent together.
        String key = NetParams.getKey(verify);

        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("", "Android");
        parameter.put("", Build.VERSION.RELEASE);
        parameter.put("", szImei);
        parameter.put("build", String.valueOf(PackageUtils.getVersionCode(context)));
        parameter.put("version", String.valueOf(PackageUtils.getVersionName(context)));

        // The map is replaced by the one putChannelParameter returns, and that returned map is
        // what gets posted.
        parameter = PublicUtils.putChannelParameter(parameter);
        LogUtils.d(TAG,""+parameter.toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url,
                parameter, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                LogUtils.d(TAG, "" + response);
                final ResponseResult respResult = new ResponseResult(response);
                if (respResult.isReqSuccess()) {
                    // getResult returns null if the reply has no "result" object, so a successful
                    // reply is expected to carry one.
                    JSONObject result = respResult.getResult();
                    if (result.optString("message").equals("")) {
                        LogUtils.d(TAG, "---------------统计数据发送成功--------------------");
                        // apply writes asynchronously; if the upload fails or the server returns a
                        // message, the stored flag stays unchanged.
                        appSp.putIsFirstStart(false).apply();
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
