/*
 * Login screen with two forms that swap in place, account-and-password and phone-plus-SMS-code,
 * plus visitor login and third-party login through UMShareAPI. Every path ends in httpLogin, which
 * adds common request fields, posts with Volley behind a wait dialog that cannot be cancelled, and
 * on success calls loginSucceed. loginSucceed clears the old session, writes the new one to both
 * preference stores and to MyApplication, refreshes the other screens in the ScreenManager stack
 * on a background thread, and closes this screen. onActivityResult forwards results to UMShareAPI
 * and fills in the form after registration succeeds.
 */
package com.ixrorix.mjzdksxx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.utils.NetworkUtils;
import com.ixrorix.jframework.utils.PackageUtils;
import com.ixrorix.jframework.utils.RegularExpUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyErrorHelper;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.TimerTextView;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.personal.FindPassWordActivity;
import com.ixrorix.mjzdksxx.activity.personal.RegisterActivity;
import com.ixrorix.mjzdksxx.bean.UserInfo;
import com.ixrorix.mjzdksxx.constants.IntentParams;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.constants.PrefParams;
import com.ixrorix.mjzdksxx.constants.Urls;
import com.ixrorix.mjzdksxx.manager.ScreenManager;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.utils.common.AppSharePreference;
import com.ixrorix.mjzdksxx.utils.common.UserSharePreference;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * @Desc 登录Activity：账号密码登录、短信验证码快捷登录、游客登录、QQ/微信/微博登录，
 * 以及注册和找回密码的入口。登录成功后保存用户信息，刷新已打开的界面并关闭本页。
 */
public class LoginActivity extends AccountBaseActivity implements View.OnClickListener {

    /**
     * AppBar控制相关
     */
    private TextView mAppBarTitle;
    private ImageView mAppBarBack;
    private ImageView mAppBarMore;

    /**
     * 账号密码登录
     */
    private LinearLayout mAccountLL;
    private EditText mUserNameET, mPassWordET;
    private CheckBox mPassWordLookCK;

    /**
     * 短信验证码登录
     */
    private LinearLayout mSmsLL;
    private EditText mPhoneET, mConfirmCodeET;
    private TimerTextView mGetConfirmCodeTT;
    /**
     * Code returned by the server in httpGetCode and compared on submit. It stays null until a
     * reply arrives, so an SMS submit before then fails the comparison.
     */
    private String mServiceConfirmCode;

    private Button mLoginBT, mVisitorBT, mQQBT, mWXBT, mWBBT;
    private TextView mSwitchModeTV, mRegisterTV, mForgetPassWordTV;

    /**
     * 当前是否为短信验证码登录
     */
    private boolean isSmsMode;

    private AppSharePreference mAppSP;
    /**
     * The shared ScreenManager stack, which holds every open BaseActivity, this one included.
     * loginSucceed walks it to refresh the other screens.
     */
    private Stack<BaseActivity> stack;

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        // Always false, so doMoreInOnCreate runs on every creation and prefills the user name.
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void findViews() {
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAccountLL = (LinearLayout) findViewById(R.id.ll_login_account);
        mUserNameET = (EditText) findViewById(R.id.et_login_username);
        mPassWordET = (EditText) findViewById(R.id.et_login_password);
        mPassWordLookCK = (CheckBox) findViewById(R.id.cb_login_show_password);
        mSmsLL = (LinearLayout) findViewById(R.id.ll_login_sms);
        mPhoneET = (EditText) findViewById(R.id.et_login_phone);
        mConfirmCodeET = (EditText) findViewById(R.id.et_login_code);
        mGetConfirmCodeTT = (TimerTextView) findViewById(R.id.tt_login_get_code);
        mLoginBT = (Button) findViewById(R.id.bt_login_submit);
        mSwitchModeTV = (TextView) findViewById(R.id.tv_login_switch_mode);
        mRegisterTV = (TextView) findViewById(R.id.tv_login_register);
        mForgetPassWordTV = (TextView) findViewById(R.id.tv_login_forget_password);
        mVisitorBT = (Button) findViewById(R.id.bt_login_visitor);
        mQQBT = (Button) findViewById(R.id.bt_login_qq);
        mWXBT = (Button) findViewById(R.id.bt_login_wx);
        mWBBT = (Button) findViewById(R.id.bt_login_wb);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("登录");
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppSP = new AppSharePreference(this);
        stack = ScreenManager.getScreenManager().getActivityStack();
        // The screen always opens in account-and-password mode.
        setSmsMode(false);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mLoginBT.setOnClickListener(this);
        mSwitchModeTV.setOnClickListener(this);
        mRegisterTV.setOnClickListener(this);
        mForgetPassWordTV.setOnClickListener(this);
        mGetConfirmCodeTT.setOnClickListener(this);
        mVisitorBT.setOnClickListener(this);
        mQQBT.setOnClickListener(this);
        mWXBT.setOnClickListener(this);
        mWBBT.setOnClickListener(this);
        //密码控制显示
        mPassWordLookCK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String s = mPassWordET.getText().toString().trim();
                // When checked, the password is shown as plain text; when unchecked, it is masked.
                if (!isChecked) {
                    mPassWordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mPassWordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                mPassWordET.requestFocus();
                mPassWordET.setSelection(s.length());
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // 上次用账号登录过时填入用户名
        String lastName = new UserSharePreference(this).getUserInfo().getName();
        if (!TextUtils.isEmpty(lastName)) {
            mUserNameET.setText(lastName);
        }
    }

    private void setSmsMode(boolean sms) {
        isSmsMode = sms;
        mAccountLL.setVisibility(sms ? View.GONE : View.VISIBLE);
        mSmsLL.setVisibility(sms ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the link's space in the layout, so the row does not shift when switching
        // modes.
        mForgetPassWordTV.setVisibility(sms ? View.INVISIBLE : View.VISIBLE);
        // The switch label names the mode the user would switch to, not the current one.
        mSwitchModeTV.setText(sms ? "账号密码登录" : "短信验证码登录");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.tv_login_switch_mode:
                setSmsMode(!isSmsMode);
                break;
            case R.id.tv_login_register:
                startActivityForResult(new Intent(this, RegisterActivity.class), IntentParams.START_REGISTER);
                break;
            case R.id.tv_login_forget_password:
                FindPassWordActivity.startActivity(this, FindPassWordActivity.TYPE_FIND_PASSWORD);
                break;
            case R.id.tt_login_get_code: {
                String phone = mPhoneET.getText().toString().trim();
                // The length check comes first so that short input gets its own message before the
                // mobile-number pattern check.
                if (phone.length() < 11) {
                    showShortTost("请输入11位手机号");
                } else if (!RegularExpUtils.checkMobile(phone)) {
                    showShortTost("请输入正确的手机号码");
                } else {
                    // The countdown starts before the request is sent and keeps running even if
                    // the request fails.
                    mGetConfirmCodeTT.startTimer();
                    httpGetCode(phone);
                }
            }
            break;
            case R.id.bt_login_submit:
                if (isSmsMode) {
                    String phone = mPhoneET.getText().toString().trim();
                    String code = mConfirmCodeET.getText().toString().trim();
                    if (phone.length() < 11 || !RegularExpUtils.checkMobile(phone)) {
                        showShortTost("请输入正确的手机号码");
                    } else if (TextUtils.isEmpty(code)) {
                        showShortTost("请输入验证码");
                    } else if (!code.equals(mServiceConfirmCode)) {
                        showShortTost("请输入正确的验证码");
                    } else {
                        Map<String, String> parameter = new HashMap<>();
                        parameter.put("phone", phone);
                        parameter.put("code", code);
                        httpLogin(Urls.MOBILE_LOGIN, parameter, PrefParams.MODE_LOGIN_MOBILE);
                    }
                } else {
                    String userName = mUserNameET.getText().toString().trim();
                    String passWord = mPassWordET.getText().toString().trim();
                    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
                        showShortTost("请输入账号和密码");
                    } else {
                        Map<String, String> parameter = new HashMap<>();
                        parameter.put("username", userName);
                        parameter.put("password", passWord);
                        httpLogin(Urls.MOBILE_LOGIN, parameter, PrefParams.MODE_LOGIN_MOBILE);
                    }
                }
                break;
            case R.id.bt_login_visitor:
                // Starts with an empty map; httpLogin adds all the fields this request sends.
                httpLogin(Urls.VISITOR_LOGIN, new HashMap<String, String>(), PrefParams.MODE_LOGIN_VISITOR);
                break;
            case R.id.bt_login_qq:
                // The wait dialog is hidden in each authListener callback: complete, error or
                // cancel.
                showWaitDialog(R.string.login_tencent_hint);
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.bt_login_wx:
                showWaitDialog(R.string.login_wechat_hint);
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.bt_login_wb:
                showWaitDialog(R.string.login_weibo_hint);
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, authListener);
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void httpGetCode(String phone) {
        // The same verify and key pair is computed again for every request, in httpGetCode and in
        // httpLogin.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", NetParams.getKey(verify));
        parameter.put("phone", phone);
        parameter.put("type", "login");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.MOBILE_MESSAGE_CONFIRM, parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            // The "result" field of the reply is kept for the comparison on
                            // submit.
                            mServiceConfirmCode = responseResult.getResponse().optString("result");
                        } else {
                            showShortTost(responseResult.getErrorMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only a toast is shown; the stored code and the running
                // countdown stay as they are.
                showShortTost(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 第三方登录授权回调
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtils.d(TAG, "auth start: " + platform);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            hideWaitDialog();
            LogUtils.d(TAG, "platform: " + platform.toString() + "  data:  " + data.keySet().toString() + " action: " + action);
            Map<String, String> parameter = new HashMap<>();
            String url;
            int mode;
            switch (platform) {
                case QQ:
                    url = Urls.MOBILE_LOGIN_QQ;
                    mode = PrefParams.MODE_LOGIN_QQ;
                    parameter.put("usid", data.get("openid"));
                    parameter.put("unionid", data.get("uid"));
                    break;
                case SINA:
                    url = Urls.MOBILE_LOGIN_WB;
                    mode = PrefParams.MODE_LOGIN_WEIBO;
                    parameter.put("usid", data.get("uid"));
                    break;
                case WEIXIN:
                    url = Urls.MOBILE_LOGIN_WX;
                    mode = PrefParams.MODE_LOGIN_WX;
                    parameter.put("usid", data.get("openid"));
                    parameter.put("unionid", data.get("unionid"));
                    break;
                // Any other platform returns without sending a request; the wait dialog is already
                // hidden above.
                default:
                    return;
            }
            // data.get returns null for keys the platform did not supply, so those entries go into
            // the request as null.
            parameter.put("username", data.get("screen_name"));
            parameter.put("iconurl", data.get("profile_image_url"));
            parameter.put("sex_channel", PublicUtils.getSexMessage());
            // Always an empty string, since MyApplication never sets a device token.
            parameter.put("upush_dev", MyApplication.getInstance().getDeviceToken());
            httpLogin(url, parameter, mode);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            hideWaitDialog();
            MyToast.show(MyApplication.getInstance(), "失败：" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            hideWaitDialog();
            MyToast.show(MyApplication.getInstance(), "取消了");
        }
    };

    /**
     * 登录请求：账号、短信、游客、第三方共用，parameter 中已放入各自的参数
     */
    private void httpLogin(String url, Map<String, String> parameter, final int loginMode) {
        // Without a network connection the method returns before showing the dialog, so nothing
        // needs to be hidden afterwards.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            MyToast.show(MyApplication.getInstance(), R.string.footer_type_net_error);
            return;
        }
        // Cannot be cancelled, so the user cannot leave the request running behind the screen.
        // Both Volley callbacks hide it.
        showFocusWaitDialog();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        // These common fields are written into the caller's map, so the map passed in is changed
        // by this call.
        parameter.put("verify", verify);
        parameter.put("key", NetParams.getKey(verify));
        parameter.put("source", "10003");
        parameter.put("idfv", getImei());
        parameter.put("build", String.valueOf(PackageUtils.getVersionCode(mContext)));
        parameter.put("version", String.valueOf(PackageUtils.getVersionName(mContext)));
        // The returned map replaces the local reference and is the one that gets posted.
        parameter = PublicUtils.putChannelParameter(parameter);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, "Http 请求成功" + response);
                        ResponseResult responseResult = new ResponseResult(response);
                        hideWaitDialog();
                        if (responseResult.isReqSuccess()) {
                            // The keyboard is hidden through the focused view's window token; with
                            // no focused view this step is skipped.
                            View view = getCurrentFocus();
                            if (view != null) {
                                hideKeyBoard(view.getWindowToken());
                            }
                            // The user entity is built from the reply's result payload and passed
                            // on together with the login mode.
                            loginSucceed(UserInfo.getEntity(responseResult.getResult()), loginMode);
                        } else {
                            MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg());
                            LogUtils.e(TAG, responseResult.getErrorStatus() + "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                showShortTost(getString(R.string.network_error));
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 登录成功：保存用户信息到 UserSharePreference、AppSharePreference 和 App，刷新已打开的界面后关闭
     */
    private void loginSucceed(UserInfo userInfo, int loginMode) {
        LogUtils.d(TAG, userInfo.toString());
        UserSharePreference userSharePreference = new UserSharePreference(this);
        // Both stores are cleared first, so no field from a previous account survives the new
        // login.
        userSharePreference.loginOut();
        mAppSP.loginOut();
        userSharePreference.setUserInfo(userInfo);
        userSharePreference.setUserVip(userInfo.getV());
        userSharePreference.setUserMon_ET(userInfo.getMon_et());
        userSharePreference.setUserMon(userInfo.getMon());
        mAppSP.putAppToken(userInfo.getToken()).apply();
        mAppSP.putLoginState(true).apply();
        mAppSP.putLoginMode(loginMode).apply();
        // uid first comes from userInfo.getId(); the next line re-reads the stored info, and
        // setUserInfo replaces uid again only when that id is non-null.
        MyApplication.getInstance().setBaseParams(userInfo.getToken(), userInfo.getId(), true);
        MyApplication.getInstance().setUserInfo(userSharePreference.getUserInfo());

        // Other screens are refreshed off the main thread, and onRefresh is documented as possibly
        // running on a background thread. The loop skips this activity because it is about to
        // finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < stack.size(); i++) {
                    BaseActivity activity = stack.get(i);
                    if (activity == LoginActivity.this) {
                        continue;
                    }
                    // MainActivity gets its bookshelf and personal-info refresh calls instead of
                    // the generic onRefresh.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).onLoginRefreshBookCase();
                        ((MainActivity) activity).onRefreshPersonalMessage();
                    } else {
                        activity.onRefresh();
                    }
                }
            }
        }).start();
        showShortTost("登录成功");
        // The screen finishes right after the refresh thread starts; it does not wait for the
        // thread.
        finish();
    }

    /**
     * 设备号；没有读取手机状态的权限时为 null
     */
    private String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            LogUtils.w(TAG, "" + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to UMShareAPI so that the third-party authorisation can deliver its
        // callbacks to authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only a successful register result that carries data fills the form. It switches back to
        // account mode so the filled fields are visible.
        if (requestCode == IntentParams.START_REGISTER && resultCode == RESULT_OK && data != null) {
            // 注册成功：填入刚注册的用户名和密码
            setSmsMode(false);
            mUserNameET.setText(data.getStringExtra(IntentParams.USER_NAME));
            mPassWordET.setText(data.getStringExtra(IntentParams.USER_PASSWORD));
            showShortTost("注册成功，请登录");
        }
    }
}
