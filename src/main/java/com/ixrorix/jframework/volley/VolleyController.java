/*
 * Holds one app-wide Volley RequestQueue with a disk cache in the cache directory's volley folder,
 * created and started on first use. addToQueue tags every request with the same tag, and
 * cancelPendingRequests cancels by that tag.
 */
package com.ixrorix.jframework.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * 全局唯一的请求队列（HurlStack）。每个请求都带默认标签，cancelPendingRequests 会取消全部请求。
 */
public class VolleyController {

    private static final String DEFAULT_TAG = "VolleyController";
    private static VolleyController sInstance;
    private final RequestQueue mRequestQueue;

    private VolleyController(Context context) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
    }

    public static synchronized VolleyController getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so the singleton never holds an activity.
            sInstance = new VolleyController(context.getApplicationContext());
        }
        return sInstance;
    }

    public void addToQueue(Request<?> request) {
        request.setTag(DEFAULT_TAG);
        mRequestQueue.add(request);
    }

    public void cancelPendingRequests() {
        // Because every request shares DEFAULT_TAG, this cancels all queued and running requests
        // from every caller.
        mRequestQueue.cancelAll(DEFAULT_TAG);
    }
}
