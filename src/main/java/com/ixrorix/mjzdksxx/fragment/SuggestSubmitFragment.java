/*
 * Sends one feedback entry. bindEvent ties the submit button to httpPostSuggest, which checks the
 * text, builds a contact string from the phone and email fields and posts it with the device model
 * and OS release. When the reply's result field is ok, it clears the text and, if hosted by
 * SuggestActivity, asks that activity to refresh its suggestion list. Error status 1006 goes to
 * AuthLogin, and network errors show a toast.
 */
package com.ixrorix.mjzdksxx.fragment;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.base.BaseFragment;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.personal.SuggestActivity;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.UnicodeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈
 * 提交反馈
 */
public class SuggestSubmitFragment extends BaseFragment {
    private static final String TAG = "SuggestSubmitFragment";

    private EditText suggestEt;
    private EditText phoneEt;
    private EditText emailEt;
    private Button submitBtn;


    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void stopLazyLoad() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_suggest_submit;
    }

    @Override
    protected void findViews(View rootView) {
        suggestEt = (EditText) rootView.findViewById(R.id.et_suggest);
        phoneEt = (EditText) rootView.findViewById(R.id.et_phone);
        emailEt = (EditText) rootView.findViewById(R.id.et_email);
        submitBtn = (Button) rootView.findViewById(R.id.btn_submit);
    }

    @Override
    protected void initialization() {


    }

    @Override
    protected void bindEvent() {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpPostSuggest();
            }
        });
    }

    @Override
    protected void onCreateView() {

    }

    /**
     * 提交反馈意见
     */
    private void httpPostSuggest() {
        // Blank or whitespace-only feedback stops here with a toast and nothing is sent; non-blank
        // text is sent untrimmed.
        if (TextUtils.isEmpty(suggestEt.getText().toString().trim())) {
            Toast.makeText(MyApplication.getInstance(), "请输入反馈内容！", Toast.LENGTH_SHORT).show();
            return;
        }

        // 联系方式：手机+邮箱
        String contact = "";
        String mobile = "";
        String phone = "";
        // The emptiness checks use trimmed text, but the prefixed values keep the raw field text.
        if (!TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
            phone = "tel:" + phoneEt.getText().toString();
        }
        String email = "";
        if (!TextUtils.isEmpty(emailEt.getText().toString().trim())) {
            email = "email:" + emailEt.getText().toString();
        }
        // Joins the parts with a comma and then strips a leading or trailing comma. Phone 123 with
        // no email gives "tel:123", both fields set give "tel:123,email:x", and both empty give an
        // empty string.
        contact = contact + phone + "," + email;
        if (contact.startsWith(",")) {
            contact = contact.substring(1);
        }
        if (contact.endsWith(",")) {
            contact = contact.substring(0, contact.length() - 1);
        }

        TelephonyManager telephonyManager = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // 手机类型
        mobile = android.os.Build.MODEL;

        String url = "https://api.example/p/member_suggest.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);

        Map<String, String> parameter = new HashMap<>();
        parameter.put("key", key);
        parameter.put("verify", verify);
        parameter.put("tel", contact);
        parameter.put("mobile_type", mobile);
        parameter.put("os_ver", android.os.Build.VERSION.RELEASE);
        parameter.put("cont", suggestEt.getText().toString());
        parameter.put("uid", MyApplication.getInstance().getUid());
        parameter.put("token", MyApplication.getInstance().getAppToken());
        parameter.put("source", "10003");
        // 日志中不输出 token
        Map<String, String> logParameter = new HashMap<>(parameter);
        logParameter.remove("token");
        LogUtils.d(TAG, logParameter.toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, UnicodeUtils.decodeUnicode(response));
                        fastDismissProgressDialog();

                        ResponseResult result = new ResponseResult(response);
                        if (result.isReqSuccess()) {
                            JSONObject resultObject = result.getResponse();
                            // Success needs both a success status and a result field equal to
                            // "ok"; any other reply shows nothing.
                            if ("ok".equals(resultObject.optString("result"))) {
                                Toast.makeText(MyApplication.getInstance(), "感谢反馈！我们会马上改进~", Toast.LENGTH_SHORT).show();
                                suggestEt.setText("");

                                // The list refresh goes through the host activity, so it happens
                                // only when this fragment sits in SuggestActivity.
                                if (getActivity() instanceof SuggestActivity) {
                                    ((SuggestActivity)getActivity()).notifySuggestListChange();
                                }
                            }
                        } else if (result.getErrorStatus() == 1006) {
                            // 通知用户异地登录
                            AuthLogin.getInstance().isLoginOther(getActivity());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyApplication.getInstance(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
        // The fields were read into the parameter map above, so edits made while the request runs
        // are not sent.
        VolleyController.getInstance(getActivity()).addToQueue(request);
    }
}
