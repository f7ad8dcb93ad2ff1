package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Billing stand-in for Alipay's payment task (com.alipay.sdk.app.PayTask, alipaySdk), which no
 * registry serves. No payment is ever made: payV2 answers "unpaid" (resultStatus 4000, the SDK's
 * "order payment failed") on the caller's thread.
 */
public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * 发起支付：替身不扣款，直接返回未支付
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Ignores orderInfo and showLoading and opens no cashier, unlike the real SDK.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "订单支付失败");
        return result;
    }
}
