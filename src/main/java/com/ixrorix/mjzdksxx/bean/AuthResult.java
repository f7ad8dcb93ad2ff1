/*
 * Turns a result map into three string fields, optionally unwrapping braces from each value, and
 * exposes the status for a success check plus a single log string.
 */
package com.ixrorix.mjzdksxx.bean;

import java.util.Map;

/**
 * 支付宝 payV2 返回结果的包装：resultStatus 为 "9000" 表示成功，memo 是说明，result 是支付宝的原始
 * 结果串。
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * Copies the three values from the map payV2 returned; a null map or a missing key leaves the
     * value null. With removeBrackets a value wrapped in braces is stored without them.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult.get("resultStatus"), removeBrackets);
        result = getValue(rawResult.get("result"), removeBrackets);
        memo = getValue(rawResult.get("memo"), removeBrackets);
    }

    /**
     * Only one outer pair of braces is stripped: "{9000}" gives "9000", "{}" gives "", and "{a" or
     * a null value comes back unchanged.
     */
    private static String getValue(String value, boolean removeBrackets) {
        if (removeBrackets && value != null && value.length() >= 2
                && value.startsWith("{") && value.endsWith("}")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        // Each value is wrapped in braces again, and a null field prints as "null".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
