/*
 * Wraps one raw server reply and reads named fields from it as JSON. isReqSuccess has to be called
 * first: it parses the text into the shared obj field and reports whether the integer "status"
 * equals 200. The result, data and search-array getters, the status getter and the message getter
 * all read from that parsed object. getErrorMsg uses getErrorStatus and isShowError to decide
 * whether the server's "msg" text or an empty string comes back.
 */
package com.ixrorix.mjzdksxx.network;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:接口返回结果解析
 */
public class ResponseResult {

    private String response;
    /**
     * Stays null until isReqSuccess parses the reply, so getResult, getData and the array getters
     * throw NullPointerException if they are called before a successful parse.
     */
    private JSONObject obj;

    public ResponseResult(String response) {
        this.response = response;
    }

    public static final String STATUS = "status";

    public static final String MSG = "msg";

    public static final String RESULT = "result";

    public static final String DATA = "data";

    public static final String SEARCH_RESULT = "search_result";

    public static final String SEARCH_RECOMMEND = "search_recommend";

    public static final String RULES = "rules";

    /**
     *
     * code=200时成功
     */
    public static final int STATUS_SUCCESS = 200;

    public static final String LIST = "list";
    public static final String ITEM = "item";

    /**
     * 是否返回结果为空
     * @return
     */
    public boolean isResponseNull() {
        // True for null or zero-length text only; nothing is parsed here, so whitespace-only or
        // non-JSON text counts as not empty.
        if (TextUtils.isEmpty(response))
            return true;
        return false;
    }

    /**
     * 是否请求成功,同时解析返回内容
     * @return
     */
    public boolean isReqSuccess() {
        boolean isSucess = false;
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            // The parsed object is kept even when the status check below fails, so getErrorStatus
            // and getErrorMsg can still read a non-200 reply.
            obj = new JSONObject(response);
            if (obj.getInt(STATUS) == STATUS_SUCCESS) {
                isSucess = true;
            }
        } catch (Exception e) {
        }
        // Text that is not a JSON object, or a missing or non-integer status, yields false here
        // instead of an exception.
        return isSucess;
    }

    public JSONObject getResponse() {
        return obj;
    }

    public JSONObject getResult() {
        JSONObject obj1 = null;
        try {
            // Returns null after printing the stack trace when "result" is absent or is not an
            // object; the other getters follow the same pattern for their keys.
            obj1 = obj.getJSONObject(RESULT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj1;
    }

    public JSONArray getSearchResultArray() {
        JSONArray obj1 = null;
        try {
            obj1 = obj.getJSONArray(SEARCH_RESULT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj1;
    }

    public JSONArray getsearchrecommendArray() {
        JSONArray obj1 = null;
        try {
            obj1 = obj.getJSONArray(SEARCH_RECOMMEND);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj1;
    }

    public JSONArray getResultArray() {
        JSONArray obj1 = null;
        try {
            obj1 = obj.getJSONArray(RESULT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj1;
    }

    public JSONObject getData() {
        JSONObject obj1 = null;
        try {
            obj1 = obj.getJSONObject(DATA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj1;
    }
    /**
     * 获取错误码
     * @return
     */
    public int getErrorStatus() {
        if (obj != null) {
            try {
                return obj.getInt(STATUS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // -1 means nothing was parsed or the status is missing; it is not one of the special
        // codes, so getErrorMsg then returns an empty string.
        return -1;
    }



    /**
     * 错误码消息
     * @return
     */
    public String getErrorMsg() {
        String errorMsg = null;

        // The server's msg is read only for the codes listed in isShowError; for example, status
        // 1003 returns the "msg" text, while 200 or -1 returns "".
        if (!isShowError(getErrorStatus())) {
            if(obj != null) {
                try {
                    errorMsg = obj.getString(MSG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            errorMsg = "";
        }
        return errorMsg;
    }

    /**
     * 特殊错误特殊处理
     * @param status
     * @return 返回true时显示自定义错误,否则则显示服务端返回错误内容
     */
    public boolean isShowError(int status) {
        // Any status not in the case list, including 200 and -1, keeps true, and the caller shows
        // its own error text.
        boolean result=true;

        switch (status) {
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 9999:
                result = false;
                break;
            default:
                break;
        }
        return result;
    }
}
