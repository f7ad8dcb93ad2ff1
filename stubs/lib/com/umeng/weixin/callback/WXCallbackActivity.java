package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for UMeng's WeChat callback screen (com.umeng.weixin.callback.WXCallbackActivity,
 * umeng-share WeChat module), which no registry serves. WeChat never calls back here (the stand-in
 * share reaches no client), so the screen only closes itself when it is opened.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ignores its intent, unlike UMeng's real callback screen.
        finish();
    }
}
