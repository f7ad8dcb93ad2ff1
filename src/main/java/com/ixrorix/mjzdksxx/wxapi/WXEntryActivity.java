/*
 * Reuses the Umeng WeChat callback activity unchanged, adding no behaviour here.
 */
package com.ixrorix.mjzdksxx.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
