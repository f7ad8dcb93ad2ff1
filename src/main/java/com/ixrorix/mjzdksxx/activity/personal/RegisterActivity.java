/*
 * Registers a new account from a username and password form. Text watchers and focus listeners
 * restyle the input rows and the submit button as the user types. A submit click validates the
 * input, shows a wait dialog and posts the registration through Volley. On success the typed
 * credentials are returned to the calling activity in a RESULT_OK intent and the screen finishes.
 * A global layout listener on the title bar measures how much of the window is hidden, such as by
 * the soft keyboard, then shrinks and fades the logo while it is hidden and grows it back to its
 * stored size afterwards.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meituan.android.walle.ChannelInfo;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.utils.PackageUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.AccountBaseActivity;
import com.ixrorix.mjzdksxx.bean.ChannelBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends AccountBaseActivity implements View.OnClickListener, View.OnFocusChangeListener, ViewTreeObserver.OnGlobalLayoutListener {
    JSONObject channelJsonObject;
    LinearLayout lay_register_two_container;
    LinearLayout mLlRegisterBar;
    ImageButton mAppBarBack;
    ImageView mIvLogo;
    LinearLayout mLlRegisterTwoUsername;
    EditText mEtRegisterUsername;
    ImageView mIvRegisterUsernameDel;
    LinearLayout mLlRegisterTwoPwd;
    EditText mEtRegisterPwd;
    private CheckBox mPassWordLookCK;
    Button mBtRegisterSubmit;

    /**
     * Logo size captured just before the collapse animation and used to animate back to the
     * original size; both stay 0 until the first collapse.
     */
    private int mLogoHeight, mLogoWidth;
    ChannelBean mChannelBean = null;
    ChannelInfo channelInfo = null;
    /**
     * Trimmed copies of the inputs taken on submit; the request and the result intent both read
     * these copies rather than the views.
     */
    private String mUser = "", mPassWord = "";

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        // The fullscreen flag is set on the window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_register);
    }

    @Override
    protected void findViews() {
        lay_register_two_container = findViewById(R.id.lay_register_two_container);
        mLlRegisterBar = findViewById(R.id.ly_register_bar);
        mAppBarBack = findViewById(R.id.ib_navigation_back);
        mIvLogo = findViewById(R.id.iv_login_logo);
        mLlRegisterTwoUsername = findViewById(R.id.ll_register_two_username);
        mEtRegisterUsername = findViewById(R.id.et_register_username);

        mIvRegisterUsernameDel = findViewById(R.id.iv_register_username_del);
        mLlRegisterTwoPwd = findViewById(R.id.ll_register_two_pwd);
        mEtRegisterPwd = findViewById(R.id.et_register_pwd_input);
        mPassWordLookCK = findViewById(R.id.passWordClear_CK);
        mBtRegisterSubmit = findViewById(R.id.bt_register_submit);
    }


    @Override
    protected void initialization() {

        // The label is looked up inside the bar layout, so it is the bar's own title view that
        // gets the register text.
        TextView top_title = mLlRegisterBar.findViewById(R.id.tv_navigation_label);
        top_title.setText(R.string.login_register_hint);
        mEtRegisterUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // The submit button style depends on whether the password field is non-empty, not
                // on this field; the password watcher does the mirror check on the username, so
                // each watcher restyles the button from the other field.
                String password = mEtRegisterPwd.getText().toString().trim();
                if (!TextUtils.isEmpty(password)) {
                    mBtRegisterSubmit.setBackgroundResource(R.drawable.bg_login_submit);
                    mBtRegisterSubmit.setTextColor(getResources().getColor(R.color.white));
                }else {
                    mBtRegisterSubmit.setBackgroundResource(R.drawable.bg_login_submit_lock);
                    mBtRegisterSubmit.setTextColor(getResources().getColor(R.color.account_lock_font_color));
                }

                // The delete icon appears only once the username is longer than 4 characters, so 5
                // characters shows it and 4 hides it; INVISIBLE keeps its layout space.
                if (length > 4) {
                    mIvRegisterUsernameDel.setVisibility(View.VISIBLE);
                } else {
                    mIvRegisterUsernameDel.setVisibility(View.INVISIBLE);
                }
                // Above 20 characters the row gets the error background, and a toast is shown
                // again on every further change while the text stays over the limit.
                if (length > 20) {
                    MyToast.show(MyApplication.getInstance(), R.string.register_username_error);
                    mLlRegisterTwoUsername.setBackgroundResource(R.drawable.bg_login_input_error);
                } else {
                    mLlRegisterTwoUsername.setBackgroundResource(R.drawable.bg_login_input_ok);
                }

            }
        });
        mEtRegisterUsername.setOnFocusChangeListener(this);
        mEtRegisterPwd.setOnFocusChangeListener(this);
        mEtRegisterPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Under 6 characters the show-password checkbox is hidden, so it only appears once
                // the password reaches 6 characters.
                if (length < 6) {
                    mLlRegisterTwoPwd.setBackgroundResource(R.drawable.bg_login_input_error);
                    mPassWordLookCK.setVisibility(View.INVISIBLE);
                } else {
                    mLlRegisterTwoPwd.setBackgroundResource(R.drawable.bg_login_input_ok);
                    mPassWordLookCK.setVisibility(View.VISIBLE);
                }
                if (length > 15) {
                    mLlRegisterTwoPwd.setBackgroundResource(R.drawable.bg_login_input_error);
                } else {
                    mLlRegisterTwoPwd.setBackgroundResource(R.drawable.bg_login_input_ok);
                }

                // Mirror of the username watcher: the button is styled from whether the username
                // is non-empty.
                String username = mEtRegisterUsername.getText().toString().trim();
                if (!TextUtils.isEmpty(username)) {
                    mBtRegisterSubmit.setBackgroundResource(R.drawable.bg_login_submit);
                    mBtRegisterSubmit.setTextColor(getResources().getColor(R.color.white));
                }else {
                    mBtRegisterSubmit.setBackgroundResource(R.drawable.bg_login_submit_lock);
                    mBtRegisterSubmit.setTextColor(getResources().getColor(R.color.account_lock_font_color));
                }
            }
        });
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mIvRegisterUsernameDel.setOnClickListener(this);
        mBtRegisterSubmit.setOnClickListener(this);
        // A tap on the empty container area hides the keyboard through onClick.
        lay_register_two_container.setOnClickListener(this);
        //密码控制显示
        mPassWordLookCK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String s = mEtRegisterPwd.getText().toString().trim();
                // Unchecked masks the password; checked shows it as plain text.
                if (!isChecked) {
                    mEtRegisterPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mEtRegisterPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Focus and the cursor are put back after the transformation is swapped; the
                // trimmed length never exceeds the text length, so the selection index stays in
                // range.
                mEtRegisterPwd.requestFocus();
                mEtRegisterPwd.setSelection(s.length());
            }
        });
    }

    //注册鬼姐总账户
    private void RegisterGhosterSisterAccount() {
        String url = "https://app.example/p/member_register.php";
        // The same time value is sent as verify and fed to NetParams.getKey, so key and verify
        // must come from one call.
        String time = String.valueOf(PublicUtils.getProofReadingTime());//校对时间;
        String key = NetParams.getKey(time);
        Map<String, String> parameter = new HashMap<>();
        parameter.put("key", key);
        parameter.put("verify", time);//校对时间
        parameter.put("source", "10003");
        parameter.put("username", mUser);
        parameter.put("password", mPassWord);
        parameter.put("sex_channel", PublicUtils.getSexMessage());
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The device id from TelephonyManager is sent under the idfv key.
        String imei = tm.getDeviceId();
        parameter.put("idfv", imei);//获取设备id
        parameter.put("build", String.valueOf(PackageUtils.getVersionCode(mContext)));//获取安装包的版本号
        parameter.put("version", String.valueOf(PackageUtils.getVersionName(mContext)));//获取安装包的版本名称
        parameter.put("upush_dev", MyApplication.getInstance().getDeviceToken());
        // The map returned by putChannelParameter replaces the local one, so any channel fields it
        // adds go into the request.
        parameter = PublicUtils.putChannelParameter(parameter);
        // Only the parameter names are logged, not their values.
        LogUtils.e(TAG, parameter.keySet().toString());
        VolleyRequest req = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both callbacks hide the wait dialog opened in onClick before doing anything
                // else.
                hideWaitDialog();
                LogUtils.d(TAG, "Http 请求成功" + response);
                ResponseResult result = new ResponseResult(response);
                // On success the caller receives the username and password under the name and
                // user_password extras, and this screen closes.
                if (result.isReqSuccess()) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("name", mUser);
                    resultIntent.putExtra("user_password", mPassWord);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                    // The server's error message is shown and the screen stays open, so the user
                    // can edit the fields and submit again.
                    showShortTost(result.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                // Transport failures show only a generic network message.
                showShortTost(getString(R.string.network_error));
            }
        });
        // The request is queued asynchronously, so this method returns at once and the result
        // arrives in the callbacks above.
        VolleyController.getInstance(this).addToQueue(req);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ib_navigation_back: //毁掉当前页面
                finish();
                break;
            case R.id.iv_register_username_del://清空username
                // Clearing the text fires the username watcher, which hides the delete icon
                // because the length 0 is not above 4.
                mEtRegisterUsername.setText(null);
                break;
            case R.id.bt_register_submit:
                // Values are trimmed here, so leading and trailing spaces never reach the server;
                // this step checks only that each value is non-empty.
                mUser = mEtRegisterUsername.getText().toString().trim();
                mPassWord = mEtRegisterPwd.getText().toString().trim();
                if (TextUtils.isEmpty(mUser)) {
                    showShortTost("请输入用户名");
                } else if (TextUtils.isEmpty(mPassWord)) {
                    showShortTost("密码不能为空");
                } else {
                    // The dialog is shown before the request starts, and both Volley callbacks
                    // hide it.
                    showWaitDialog(R.string.progress_submit);
                    RegisterGhosterSisterAccount();
                }
                break;
            case R.id.lay_register_two_container:
                // getCurrentFocus returns null when no view has focus, hence the check before
                // reading its window token.
                if (getCurrentFocus() != null) hideKeyBoard(getCurrentFocus().getWindowToken());
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int viewId = v.getId();
        switch (viewId) {
            // Gaining focus activates the focused row and deactivates the other; losing focus
            // changes nothing, so the last focused row stays activated.
            case R.id.et_register_username://输入用户名
                if (hasFocus) {
                    mLlRegisterTwoUsername.setActivated(true);
                    mLlRegisterTwoPwd.setActivated(false);
                }
                break;
            case R.id.et_register_pwd_input://输入密码
                if (hasFocus) {
                    mLlRegisterTwoPwd.setActivated(true);
                    mLlRegisterTwoUsername.setActivated(false);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the keyboard-tracking listener on the bar's tree each time the activity
        // resumes.
        mLlRegisterBar.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getCurrentFocus() != null) hideKeyBoard(getCurrentFocus().getWindowToken());
        // removeOnGlobalLayoutListener exists only from API 16, so older versions skip the
        // removal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mLlRegisterBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Runs on every layout pass; the ImageView tag serves as a collapsed flag, so each
        // direction animates only once per keyboard show or hide.
        final ImageView iv = mIvLogo;
        Rect rect = new Rect();
        mLlRegisterBar.getWindowVisibleDisplayFrame(rect);
        // Hidden height is the root height minus the bottom of the visible frame: a root of 1920
        // with a visible bottom of 1100 gives 820 and triggers the collapse, while 0 means the
        // window is fully visible.
        int rootInvisibleHeight = mLlRegisterBar.getRootView().getHeight() - rect.bottom;

        if (rootInvisibleHeight > 0 && iv.getTag() == null) {
            // The size is saved before shrinking because the animation overwrites the layout
            // params, leaving them at 0 once it ends.
            final int height = iv.getHeight(), width = iv.getWidth();
            mLogoHeight = height;
            mLogoWidth = width;
            iv.setTag(true);
            // Animates the ratio from 1 down to 0 over 400 ms, slowing toward the end.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            valueAnimator.setDuration(400L).setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ratio = (float) animation.getAnimatedValue();
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    // A 200 px tall logo at ratio 0.25 is laid out 50 px tall and 25% opaque;
                    // requestLayout applies the changed params.
                    lp.height = (int) (height * ratio);
                    lp.width = (int) (width * ratio);
                    iv.requestLayout();
                    iv.setAlpha(ratio);
                }
            });
            if (valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }
            valueAnimator.start();
        } else if (rootInvisibleHeight == 0 && iv.getTag() != null) {
            // The saved size is used because the current layout params were left at 0 by the
            // collapse.
            final int height = mLogoHeight, width = mLogoWidth;
            iv.setTag(null);
            // Grows the ratio from 0 back to 1 over the same 400 ms.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            valueAnimator.setDuration(400L).setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ratio = (float) animation.getAnimatedValue();

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    lp.height = (int) (height * ratio);
                    lp.width = (int) (width * ratio);

                    iv.requestLayout();
                    iv.setAlpha(ratio);
                }
            });
            if (valueAnimator.isRunning()) {
                valueAnimator.cancel();
            }
            valueAnimator.start();
        }
    }
}
