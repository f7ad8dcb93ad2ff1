/*
 * One activity serves three flows, chosen by the activity_type extra: password recovery, phone
 * binding for a visitor, and phone binding for a logged-in user. Every flow first requests an SMS
 * code, and httpGetCode keeps the server's code in mServiceConfirmCode. Tapping next goes on only
 * when the typed code equals that value. Recovery hands off to SetNewPassWordActivity. User
 * binding posts the phone and refreshes the cached profile. Visitor binding posts the phone and a
 * password, then runs httpLoginOut and httpMobileLogin and restarts MainActivity in a fresh task.
 * The whole chain depends on type staying fixed for the activity's life.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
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
import com.ixrorix.mjzdksxx.activity.AccountBaseActivity;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.bean.UserInfo;
import com.ixrorix.mjzdksxx.constants.IntentParams;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.manager.CacheManager;
import com.ixrorix.mjzdksxx.manager.ScreenManager;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.utils.common.AppSharePreference;
import com.ixrorix.mjzdksxx.utils.common.UserSharePreference;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

/**
 * @Desc 找回密码Activity
 * */

public class FindPassWordActivity extends AccountBaseActivity implements View.OnClickListener {



    /**
     * 手机号、验证码输入相关
     */
    private EditText mPhoneET, mConfirmCodeET;
    /**
     * Its countdown starts when a code is requested; how the countdown runs is up to
     * TimerTextView.
     */
    private TimerTextView mGetConfirmCodeTT;
    private Button mNextStepBT;
    private Button mPhoneClearBT;
    /**
     * mPhone is captured when a code is requested, not when next is tapped, so the number that
     * gets bound is the one the code was sent to, even if the field is edited later.
     * mServiceConfirmCode stays null until a code request succeeds.
     */
    private String mPhone, mConfirmCode, mServiceConfirmCode;


    /**
     * 界面类型：找回密码、游客绑定手机、用户绑定手机
     **/
    public static final int TYPE_FIND_PASSWORD = 0;
    public static final int TYPE_VISITOR_BIND_MOBILE_PHONE = 1;
    public static final int TYPE_USER_BIND_MOBILE_PHONE = 2;
    public Boolean backOriginActivity;
    /**
     * Read once in initialization; it defaults to TYPE_FIND_PASSWORD when the extra is absent.
     */
    private int type;

    /**
     * AppBar控制相关
     */
    private TextView mAppBarTitle;
    private ImageView mAppBarBack;
    private ImageView iv_bind_mobile_phone_voucher;
    /**
     * Holds the new-password input, which is visible only for visitor binding.
     */
    private LinearLayout ll_password;
    private EditText mPasswordET;
    private CheckBox mPassWordLookCK;
    private String mNewPassWord;

    /**
     * The activities held by ScreenManager; after a user binding, each one is told to refresh.
     */
    private Stack<BaseActivity> stack;
    private AppSharePreference mAppSP;
    private UserSharePreference mUserSP;

    /**
     * Launched for a result with request code START_FIND_PASSWORD_ACTIVITY. Only the user-binding
     * path sets RESULT_OK; the other flows finish without setting a result code of their own.
     */
    public static void startActivity(Activity context, int type) {
        context.startActivityForResult(new Intent(context, FindPassWordActivity.class).putExtra("activity_type", type), IntentParams.START_FIND_PASSWORD_ACTIVITY);
    }

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        // The full-screen window flag is applied before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_find_password);
    }

    @Override
    protected void findViews() {
        mPhoneET = (EditText) findViewById(R.id.bindPhone_ET);
        mConfirmCodeET = (EditText) findViewById(R.id.passWord_ET);
        mGetConfirmCodeTT = (TimerTextView) findViewById(R.id.getConfirmCodeTT);
        mNextStepBT = (Button) findViewById(R.id.nextStep_bt);
        mPhoneClearBT = (Button) findViewById(R.id.phoneClear_BT);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        iv_bind_mobile_phone_voucher = (ImageView) findViewById(R.id.iv_bind_mobile_phone_voucher);
        ll_password = (LinearLayout) findViewById(R.id.ll_password);
        mPasswordET = (EditText) findViewById(R.id.PassWord_ET);
        mPassWordLookCK = (CheckBox) findViewById(R.id.passWordClear_CK);


    }

    @Override
    protected void initialization() {
        // Without an intent the activity finishes, but the rest of this method still runs with
        // type at 0, so the password-recovery layout is applied.
        if (getIntent() == null) {
            this.finish();
        } else {
            type = getIntent().getIntExtra("activity_type", 0);
        }

        if (type == TYPE_FIND_PASSWORD) {
            mAppBarTitle.setText("找回密码");
            mNextStepBT.setText("下一步");
            ll_password.setVisibility(View.INVISIBLE);
            iv_bind_mobile_phone_voucher.setVisibility(View.INVISIBLE);
        } else if (type == TYPE_VISITOR_BIND_MOBILE_PHONE) {
            mAppBarTitle.setText("绑定手机");
            mNextStepBT.setText("确定");
            // Only visitor binding collects a password, because only that request sends pass.
            ll_password.setVisibility(View.VISIBLE);
            iv_bind_mobile_phone_voucher.setVisibility(View.VISIBLE);
        } else if (type == TYPE_USER_BIND_MOBILE_PHONE) {
            mAppBarTitle.setText("绑定手机");
            mNextStepBT.setText("确定");
            ll_password.setVisibility(View.INVISIBLE);
            iv_bind_mobile_phone_voucher.setVisibility(View.VISIBLE);
        }

        // Captured once here; the list is walked later from a background thread after a user
        // binding succeeds.
        stack = ScreenManager.getScreenManager().getActivityStack();
        mAppSP = new AppSharePreference(this);
        mUserSP = new UserSharePreference(this);
    }

    @Override
    protected void bindEvent() {
        mPhoneClearBT.setOnClickListener(this);
        mAppBarBack.setOnClickListener(this);
        mNextStepBT.setOnClickListener(this);
        mGetConfirmCodeTT.setOnClickListener(this);
        mPassWordLookCK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The trimmed length becomes the cursor position after the toggle. For a password
                // with trailing spaces, the cursor therefore lands before those spaces.
                String s = mPasswordET.getText().toString().trim();
                if (!isChecked) {//未选中
                    //隐藏密码
                    mPasswordET.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                } else {//选中状态
                    //显示密码
                    mPasswordET.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }
                // Focus and the cursor are put back on the field, so typing continues at the end
                // after the visibility switch.
                mPasswordET.requestFocus();
                mPasswordET.setSelection(s.length());

            }
        });
        mPhoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length check covers the empty case: the clear button is visible exactly when
                // the field has text.
                if (s.equals("") || s.length() == 0) {
                    mPhoneClearBT.setVisibility(View.INVISIBLE);
                } else {
                    mPhoneClearBT.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {

    }

    /**
     * 获取验证码请求
     **/
    private void httpGetCode() {

        String url = "https://app.service.example/p/member_sms_verify.php";

        // verify is a time value from PublicUtils, and key is derived from it by NetParams.getKey.
        // Every request in this activity sends this pair.
        String mVerify = String.valueOf(PublicUtils.getProofReadingTime());
        String mKey = NetParams.getKey(mVerify);
        Map<String, String> parameter = new HashMap<>();

        parameter.put("verify", mVerify);
        parameter.put("key", mKey);
        parameter.put("phone", mPhone);
        // type=bind is added for both binding flows; password recovery sends no type.
        if (type != TYPE_FIND_PASSWORD) {
            parameter.put("type", "bind");
        }


        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        LogUtils.e(TAG, response);

                        if (responseResult.isReqSuccess()) {
                            JSONObject jsonObject = responseResult.getResponse();
                            // The code in the result field is kept for the local comparison in
                            // onClick. A failed request leaves any earlier code in place, so an
                            // older code can still match.
                            mServiceConfirmCode = jsonObject.optString("result");
                        } else {
                            showShortTost(responseResult.getErrorMsg());

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only show a toast; the countdown started in onClick keeps
                // running.
                showShortTost(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.phoneClear_BT:
                mPhoneET.setText("");
                break;
            case R.id.getConfirmCodeTT:
                // Reading the phone here fixes which number all later steps use.
                mPhone = mPhoneET.getText().toString().trim();
                // Input shorter than 11 characters is rejected first; for example, 1380013 (7
                // characters) gets the 11-digit message. Longer or malformed input is left to
                // RegularExpUtils.checkMobile.
                if (mPhone.length() < 11) {
                    showShortTost("请输入11位手机号");
                }else if(!RegularExpUtils.checkMobile(mPhone)){
                    showShortTost("请输入正确的手机号码");
                } else {
                    // The timer starts before the request is queued, so it runs even if the
                    // request then fails.
                    mGetConfirmCodeTT.startTimer();
                    httpGetCode();

                }
                break;
            case R.id.nextStep_bt:
                mConfirmCode = mConfirmCodeET.getText().toString().trim();
                if (TextUtils.isEmpty(mConfirmCode)) {
                    showShortTost("请输入验证码");
                } else if (!mConfirmCode.equals(mServiceConfirmCode)) {
                    showShortTost("请输入正确的验证码");
                } else {
                    if (type == TYPE_FIND_PASSWORD) {
                        Intent startSetNewPassWordIntent = new Intent(this, SetNewPassWordActivity.class);
                        startSetNewPassWordIntent.putExtra("phone", mPhone);
                        // When SetNewPassWordActivity returns RESULT_OK for START_SET_PASSWORD,
                        // onActivityResult closes this screen as well.
                        startActivityForResult(startSetNewPassWordIntent, IntentParams.START_SET_PASSWORD);
                    } else if (type == TYPE_USER_BIND_MOBILE_PHONE) {
                        showFocusWaitDialog();
                        // User binding passes an empty password; httpVisitorBindMobilePhone adds
                        // pass only for the visitor type.
                        httpVisitorBindMobilePhone(mPhone, "");

                    } else if (type == TYPE_VISITOR_BIND_MOBILE_PHONE) {
                        mNewPassWord = mPasswordET.getText().toString().trim();
                        if (!TextUtils.isEmpty(mNewPassWord)) {
                            // Accepted lengths are 6 to 20 characters inclusive: 5 characters is
                            // rejected and 20 is accepted.
                            if ((mNewPassWord.length() < 6) || mNewPassWord.length() > 20) {
                                showShortTost("请输入6-16位字母或数字");
                            } else {
                                showFocusWaitDialog();
                                httpVisitorBindMobilePhone(mPhone, mNewPassWord);
                            }
                        } else {
                            showShortTost("请输入新密码");
                        }
                    }

                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        switch (requestCode) {
            case IntentParams.START_SET_PASSWORD:
                if (resultCode == RESULT_OK) {
                    finish();

                }
                break;
        }

    }

    /**
     * 绑定手机（游客或用户）
     */
    private void httpVisitorBindMobilePhone(final String phone, final String pwd) {
        // url stays empty unless type is one of the two binding types; onClick calls this method
        // only for those types.
        String url = "";
        String mVerify = String.valueOf(PublicUtils.getProofReadingTime());
        String mKey = NetParams.getKey(mVerify);
        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();

        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", mVerify);
        parameter.put("key", mKey);
        parameter.put("uid", uid);
        parameter.put("token", token);
        parameter.put("phone", phone);
        parameter.put("source", "10003");
        if (type == TYPE_VISITOR_BIND_MOBILE_PHONE) {
            url = "https://app.service.example/p/member_tourist_phone.php";
            parameter.put("pass", pwd);
        }
        if (type == TYPE_USER_BIND_MOBILE_PHONE) {
            url = "https://app.service.example/p/member_bind_phone.php";
        }

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        // The wait dialog opened in onClick is closed before the result is
                        // examined.
                        hideWaitDialog();
                        LogUtils.e(TAG, response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject entity = responseResult.getResponse();
                            String result = entity.optString("result");
                            // A successful status whose result is not "ok" just leaves the dialog
                            // closed and changes nothing.
                            if ("ok".equals(result)) {
                                if (type == TYPE_VISITOR_BIND_MOBILE_PHONE) {

                                    // A new wait dialog carrying the success message stays up
                                    // while httpLoginOut and then httpMobileLogin run.
                                    showWaitDialog(R.string.visitorBindMobilePhoneSucceed);
                                    // The visitor session is ended, and the phone and password
                                    // just bound are used to log in again.
                                    httpLoginOut(phone, pwd);


                                }
                                if (type == TYPE_USER_BIND_MOBILE_PHONE) {
                                    // The stored user type and phone are updated locally, and
                                    // MyApplication receives the UserInfo read back from the
                                    // preferences.
                                    mUserSP.setUserType("1");
                                    UserInfo userInfo = mUserSP.setUserPhone(phone).getUserInfo();
                                    MyApplication.getInstance().setUserInfo(userInfo);

                                    // Clearing the cache and calling onRefresh on every stacked
                                    // activity happen on a new thread, so setResult and finish
                                    // below do not wait for them.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CacheManager.getInstance().clearCache(true, false);
                                            for (int i = 0; i < stack.size(); i++) {
                                                BaseActivity baseActivity = stack.get(i);
                                                LogUtils.e(TAG, baseActivity.getLocalClassName());
                                                baseActivity.onRefresh();
                                            }
                                        }
                                    }).start();
                                    setResult(RESULT_OK);
                                    finish();

                                }

                            }

                        } else {
                            // Both status 1005 and any other status with a non-empty message show
                            // the server's message; an empty message shows nothing.
                            if (responseResult.getErrorStatus() == 1005) {
                                MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg());
                            } else if (!TextUtils.isEmpty(responseResult.getErrorMsg())) {//获取服务器错误信息
                                MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog, with no message to the user.
                hideWaitDialog();


            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * 退出登录后重新登录
     */

    private void httpLoginOut(final String phone, final String passWord) {
        String url = "https://app.service.example/p/member_login_out.php";

        String mVerify = String.valueOf(PublicUtils.getProofReadingTime());
        String mKey = NetParams.getKey(mVerify);
        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();

        Map<String, String> parameter = new HashMap<>();

        parameter.put("verify", mVerify);
        parameter.put("key", mKey);
        parameter.put("uid", uid);
        // uid and token still belong to the visitor session at this point; they are cleared only
        // after the logout succeeds.
        parameter.put("token", token);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        // The dialog is dismissed on every server response, whether it succeeded
                        // or failed.
                        fastDismissProgressDialog();
                        if (responseResult.isReqSuccess()) {
                            JSONObject entity = responseResult.getResponse();
                            String result = entity.optString("result");
                            if ("ok".equals(result)) {
                                // The local session is wiped in this order: cache, user
                                // preferences, app preferences. MyApplication's base params are
                                // then reset from the now logged-out preferences, and its UserInfo
                                // is cleared.
                                CacheManager.getInstance().clearCache(true, false);
                                mUserSP.loginOut();
                                mAppSP.loginOut();
                                MyApplication.getInstance().setBaseParams(mAppSP.getAppToken(), mUserSP.getUid(), false);
                                MyApplication.getInstance().setUserInfo(null);

                                // Only the visitor flow reaches this method, so this check holds
                                // here; the re-login uses the phone and password that were just
                                // bound.
                                if (type == TYPE_VISITOR_BIND_MOBILE_PHONE) {
                                    httpMobileLogin(phone, passWord);
                                }


                            }
                        } else {
                            // Status 1006 is handed to AuthLogin.isLoginOther; any other failure
                            // logs the status and shows a generic retry message.
                            if (responseResult.getErrorStatus() == 1006) {
                                AuthLogin.getInstance().isLoginOther(FindPassWordActivity.this);

                            } else {
                                LogUtils.w(TAG, "" + responseResult.getErrorStatus());
                                showShortTost("请求失败，请稍后再试");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure dismisses the dialog, logs the Volley error and shows the
                // network-error string.
                dismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));

                showShortTost(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


    /**
     * 手机登录请求
     */
    private void httpMobileLogin(final String phone, final String password) {
        Map<String, String> parameter = new HashMap<>();
        String mVerify = String.valueOf(PublicUtils.getProofReadingTime());
        String mKey = NetParams.getKey(mVerify);
        int sourceMobile = 10003;

        String tempUsername = phone;
        String tempPwd = password;
        // An empty phone or password, or no available network, ends this method with a toast, and
        // no request is sent.
        if (TextUtils.isEmpty(tempUsername) || TextUtils.isEmpty(tempPwd)) {
            MyToast.show(MyApplication.getInstance(), R.string.login_input_username_hint_error);//提示错误
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            MyToast.show(MyApplication.getInstance(), R.string.footer_type_net_error);
        } else {
            String url = "https://app.service.example/p/member_login.php";
            parameter.put("username", tempUsername);
            parameter.put("password", tempPwd);
            parameter.put("verify", mVerify);
            parameter.put("key", mKey);
            parameter.put("source", String.valueOf(sourceMobile));
            TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // The value from getDeviceId is sent as idfv, along with the app's version code and
            // version name.
            String szImei = TelephonyMgr.getDeviceId();
            parameter.put("idfv", szImei);
            parameter.put("build", String.valueOf(PackageUtils.getVersionCode(mContext)));
            parameter.put("version", String.valueOf(PackageUtils.getVersionName(mContext)));
            // putChannelParameter's return value replaces parameter, so the map it returns is the
            // one that gets sent.
            parameter = PublicUtils.putChannelParameter(parameter);
            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.d(TAG, "Http 请求成功" + response);
                            ResponseResult responseResult = new ResponseResult(response);
                            LogUtils.d(TAG, "Http 请求成功" + responseResult.toString());
                            if (responseResult.isReqSuccess()) {
                                // The keyboard is hidden only if some view still has focus.
                                View view = getCurrentFocus();
                                if (view != null) {
                                    hideKeyBoard(view.getWindowToken());
                                }
                                JSONObject data = responseResult.getResult();
                                UserInfo userInfo = UserInfo.getEntity(data);
                                LogUtils.d(TAG, userInfo.toString());
                                UserSharePreference userSharePreference = new UserSharePreference(FindPassWordActivity.this);
                                // Both preference stores are cleared before the new login is
                                // written, so nothing from the visitor session is kept. The new
                                // token and login state are applied immediately.
                                userSharePreference.loginOut();
                                mAppSP.loginOut();
                                userSharePreference.setUserInfo(userInfo);
                                userSharePreference.setUserVip(userInfo.getV());
                                userSharePreference.setUserMon_ET(userInfo.getMon_et());
                                userSharePreference.setUserMon(userInfo.getMon());
                                mAppSP.putAppToken(userInfo.getToken()).apply();
                                mAppSP.putLoginState(true).apply();
                                // MyApplication gets the UserInfo as read back from the
                                // preferences, not the object parsed from the response.
                                MyApplication.getInstance().setUserInfo(userSharePreference.getUserInfo());
                                chooseMainActivity();
                            } else {
                                // On a failed login the dialog closes and the server's message and
                                // status are shown and logged; the user stays on this screen,
                                // already logged out.
                                hideWaitDialog();
                                MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg());
                                LogUtils.e(TAG, responseResult.getErrorStatus() + "");
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure closes the dialog and shows the network-error string,
                    // leaving the session logged out.
                    hideWaitDialog();
                    showShortTost(getString(R.string.network_error));
                    LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                }
            });
            VolleyController.getInstance(this).addToQueue(request);
        }
    }

    /**
     * 登录成功后根据需求选择首页主页
     */
    private void chooseMainActivity() {
        hideWaitDialog();
        // The token saved by the login handler is copied into MyApplication before MainActivity
        // starts.
        MyApplication.getInstance().setAppToken(mAppSP.getAppToken());
        Intent main = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK starts MainActivity as the root of a fresh task and
        // drops every activity in the old one; finish then ends this one as well.
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(main);
        finish();
    }
}
