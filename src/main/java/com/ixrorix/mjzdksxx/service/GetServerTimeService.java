/*
 * Measures the offset between the server clock and the device clock and stores it in
 * MyApplication. onHandleIntent queues one Volley GET. The overridden parseNetworkResponse decodes
 * the body as UTF-8 and logs the HTTP Date header in seconds. On a status-200 reply, the listener
 * takes "result" as the server time in seconds and stores the server value minus local seconds.
 * Volley delivers the reply asynchronously, so onHandleIntent returns before the offset is set.
 */
package com.ixrorix.mjzdksxx.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.network.ResponseResult;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:获取服务器时间
 */
public class GetServerTimeService extends IntentService {
    private static final String TAG = "GetServerTimeService";

    public GetServerTimeService() {
        super("GetServerTimeService");
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, GetServerTimeService.class);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        LogUtils.e(TAG, "和服务器校对时间");

        try {
            // This catch covers only building and queueing the request; exceptions inside the
            // Volley callbacks happen later and are not caught here.
            httpProofReadingTime();
        } catch (Exception e) {
            LogUtils.e(TAG, "和服务器校对时间抛出异常");
            e.printStackTrace();
        }
    }

    private void httpProofReadingTime() {
        final String url = "";

        Map<String, String> parameter = new HashMap<String, String>();

        VolleyRequest request = new VolleyRequest(Request.Method.GET, url,
                parameter, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "" + response);
                final ResponseResult respResult = new ResponseResult(response);
                // isReqSuccess requires status 200; the body is then parsed again below instead of
                // reusing respResult.getResponse().
                if (respResult.isReqSuccess()) {
                    try {
                        JSONObject resultJSONObject = new JSONObject(response);
                        // optLong gives 0 when "result" is missing or not numeric, which would
                        // make the stored difference the negative of the local epoch seconds.
                        long servertTime = resultJSONObject.optLong("result");
                        LogUtils.e(TAG, "获取到的服务器时间:" + String.valueOf(servertTime));
                        LogUtils.e(TAG, "获取服务器时间时的本地时间:" + String.valueOf(System.currentTimeMillis()/1000));
                        // Both sides are in seconds; for example, server 1,000,100 and local
                        // 1,000,000 store a difference of 100.
                        MyApplication.getInstance().setTimeDifference(servertTime - System.currentTimeMillis()/1000);
                        LogUtils.d(TAG,"json 解析时间成功" + response);
                        LogUtils.d(TAG,"json 解析时间成功" + servertTime);
                        LogUtils.d(TAG,""+ MyApplication.getInstance().getTimeDifference());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            // 以UTF-8解析响应内容,并记录响应头中的服务器时间
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {



                    // The Date header is only logged; it does not affect the stored difference.
                    String s = response.headers.get("Date");


                    // The body is decoded as UTF-8 whatever charset the response headers declare.
                    String strUTF8 = new String(response.data, "UTF-8");

                    // HTTP响应头Date格式
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                    // Locale.US lets English day and month names parse on a device set to any
                    // language; a ParseException only skips the log line.
                    if (s != null) {
                        try {
                            Date sysTime = simpleDateFormat.parse(s);
                            LogUtils.e(TAG, "请求头里面的时间  :" + String.valueOf(sysTime.getTime()/1000));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Passing the parsed cache headers keeps Volley's normal caching for this
                    // reply.
                    Response<String> success = Response.success(strUTF8, HttpHeaderParser.parseCacheHeaders(response));
                    return success;
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure is handed to the error listener, which does nothing.
                    return Response.error(new ParseError(e));
                }
            }
        };

        VolleyController.getInstance(this).addToQueue(request);
    }

}
