/*
 * Settings screen that shows the cache size, the page-flip style and the login state, and handles
 * taps on its rows through one click listener. BaseActivity's hooks build it in sequence:
 * findViews looks up the rows and inflates the log-out, flip-style and clear-cache dialogs,
 * initialization fills in the values, and bindEvent routes every clickable view to onClick. The
 * flip style is stored under the "flipStyle" key as 0 or 1, and the same number is the index into
 * the setting_dialog_style_choice array. Confirming log-out posts to the server, and local login
 * data is cleared and MainActivity restarted in a fresh task only when the reply's result is "ok".
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyErrorHelper;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.dialog.DialogCreator;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.LoginActivity;
import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.manager.CacheManager;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.common.AppSharePreference;
import com.ixrorix.mjzdksxx.utils.common.SharedPreferencesUtil;
import com.ixrorix.mjzdksxx.utils.common.UserSharePreference;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    //appbar
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private TextView loginTxt;
    private LinearLayout llFlipStyle;
    private LinearLayout llclearCache;
    private LinearLayout mAccountAndSafeLL;
    private LinearLayout mllAutoPay;
    private TextView tvCacheData;   //缓存数据

    /**
     * The three dialogs are built once in findViews and then only shown and dismissed from
     * onClick, so each keeps its checkbox and radio state between openings.
     */
    private Dialog mFlipStyleDialog;    //翻页模式dialog
    private Dialog mLogOutDialog;  //退出账号dialog
    private Button mCancel;
    private Button mConfirm;
    private Dialog mClearCacheDialog;   //清除缓存dialog
    private Button mCancelClearCache;
    private Button mConfirmClearCache;
    private TextView mTvFlipStyle;
    private AppCompatCheckBox mClearReadRecordACCB;
    private RadioButton mPageFlipRdB;
    private RadioButton mSlideFlipRdB;
    private Button mCancelFlipStyle;
    private Button mConfirmFlipStyle;

    /**
     * Both preference wrappers are created in initialization and used again by the log-out reply,
     * which clears stored login data through them.
     */
    private AppSharePreference mAppSP;
    private UserSharePreference mUserSP;


    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        loginTxt = (TextView) findViewById(R.id.login_txt);
        mAccountAndSafeLL = (LinearLayout) findViewById(R.id.accountAndSafeLL);

        llclearCache = (LinearLayout) findViewById(R.id.llclearCache);
        tvCacheData = (TextView) findViewById(R.id.tvCacheData);
        llFlipStyle = (LinearLayout) findViewById(R.id.llFlipStyle);
        mTvFlipStyle = (TextView) findViewById(R.id.tv_flipstyle);

        // Dialog buttons are looked up on their own inflated views rather than through the
        // activity's findViewById, because those views are not part of the activity layout.
        View logOutView = LayoutInflater.from(this).inflate(R.layout.dialog_login_out_confirm, null);
        mCancel = (Button) logOutView.findViewById(R.id.cancel);
        mConfirm = (Button) logOutView.findViewById(R.id.confirm);
        mLogOutDialog = DialogCreator.createNormalDialog(this, logOutView, DialogCreator.Position.CENTER);

        View flipStyleView = LayoutInflater.from(this).inflate(R.layout.dialog_flip_style, null);
        mPageFlipRdB = (RadioButton) flipStyleView.findViewById(R.id.rdb_PageFlip);
        mSlideFlipRdB = (RadioButton) flipStyleView.findViewById(R.id.rdb_SlideFlip);
        mCancelFlipStyle = (Button) flipStyleView.findViewById(R.id.cancelFlip);
        mConfirmFlipStyle = (Button) flipStyleView.findViewById(R.id.confirmFlip);
        mFlipStyleDialog = DialogCreator.createNormalDialog(this, flipStyleView, DialogCreator.Position.CENTER);

        View clearCacheView = LayoutInflater.from(this).inflate(R.layout.dialog_clear_cache, null);
        mClearReadRecordACCB = (AppCompatCheckBox) clearCacheView.findViewById(R.id.accb_clear_readRecord);
        mCancelClearCache = (Button) clearCacheView.findViewById(R.id.cancelClearCache);
        mConfirmClearCache = (Button) clearCacheView.findViewById(R.id.confirmClearCache);
        mClearCacheDialog = DialogCreator.createNormalDialog(this, clearCacheView, DialogCreator.Position.CENTER);

        mllAutoPay = (LinearLayout) findViewById(R.id.llAutoPay);
    }

    @Override
    protected void initialization() {
        initAppBar();
        mAppSP = new AppSharePreference(this);
        mUserSP = new UserSharePreference(this);

        //设置缓存文件大小
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reading the cache size runs on a worker thread, and only the TextView update is
                // posted back with runOnUiThread, since views may be changed only on the UI
                // thread.
                final String cachesize = CacheManager.getInstance()
                        .getCacheSize();
                SettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvCacheData.setText(cachesize);
                    }
                });
            }
        }).start();

        // The same login flag decides in onClick whether tapping this text opens the log-out
        // dialog or LoginActivity, so the label and the action stay in step.
        if (MyApplication.getInstance().getIsLogin())
            loginTxt.setText("退出账号");
        else
            loginTxt.setText("用户登陆");

        // The stored style is used directly as the array index, with 1 when nothing is stored: a
        // stored 0 shows element 0 (the page-flip choice) and a stored 1 shows element 1 (the
        // slide choice).
        mTvFlipStyle.setText(getResources().getStringArray(R.array.setting_dialog_style_choice)
                [SharedPreferencesUtil.getInstance().getInt("flipStyle",1)]);

        // Only a stored 1 checks the slide button; any other value checks page flip.
        if (SharedPreferencesUtil.getInstance().getInt("flipStyle") == 1)
            mSlideFlipRdB.setChecked(true);
        else
            mPageFlipRdB.setChecked(true);
    }

    private void initAppBar() {
        mAppBarTitle.setText("设置");
        // INVISIBLE rather than GONE keeps the icon's space in the app bar while hiding it.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        // The activity is the single listener for every view here, dialog buttons included, so
        // onClick must also handle the dialog button ids.
        llclearCache.setOnClickListener(this);
        mAppBarBack.setOnClickListener(this);
        loginTxt.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mAccountAndSafeLL.setOnClickListener(this);
        mCancelFlipStyle.setOnClickListener(this);
        mConfirmFlipStyle.setOnClickListener(this);
        llFlipStyle.setOnClickListener(this);
        mCancelClearCache.setOnClickListener(this);
        mConfirmClearCache.setOnClickListener(this);
        mllAutoPay.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;

            case R.id.accountAndSafeLL:         //账户与安全
                // The two rows call different AuthLogin overloads: this one opens the account
                // screen only when isLogin(this) is true, while auto-pay calls isLogin() and opens
                // LoginActivity itself when it is false.
                if (AuthLogin.getInstance().isLogin(this))          //登录认证
                    startActivity(new Intent(this, MyCountSettingActivity.class));
                break;

            case R.id.llAutoPay:
                if (AuthLogin.getInstance().isLogin())     //登录认证
                    startActivity(new Intent(this, AutoPaySettingActivity.class));
                else
                    startActivity(new Intent(this, LoginActivity.class));
                break;


            case R.id.llFlipStyle:              //翻页模式
                mFlipStyleDialog.show();
                break;

            case R.id.llclearCache:           //清除缓存
                // The read-record box is checked again each time the dialog opens, so unchecking
                // it earlier does not carry over to the next opening.
                mClearReadRecordACCB.setChecked(true);
                mClearCacheDialog.show();
                break;

            case R.id.login_txt:
                if (MyApplication.getInstance().getIsLogin())
                    /*退出登录*/
                    mLogOutDialog.show();
                else
                    startActivity(new Intent(this, LoginActivity.class));
                break;

            case R.id.cancelClearCache:     //清除缓存，取消
                mClearCacheDialog.dismiss();
                break;

            case R.id.confirmClearCache:    //清除缓存，确定
                // With the box unchecked, confirming only closes the dialog and nothing is
                // cleared.
                if (mClearReadRecordACCB.isChecked()) {//若清除阅读记录
                    //后台清除缓存
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // After clearing, the size is read again on the same worker thread, so
                            // the label shows the size left after the clear.
                            CacheManager.getInstance().clearCache(true,false);
                            // 获取缓存大小并显示
                            final String cacheSize =
                                    CacheManager.getInstance().getCacheSize();
                            // 主线程刷新
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvCacheData.setText(cacheSize);
                                }
                            });
                        }
                    }).start();
                }
                // The dialog closes at once, without waiting for the background clear to finish.
                mClearCacheDialog.dismiss();
                break;

            case R.id.cancelFlip:   //取消翻页
                mFlipStyleDialog.dismiss();
                break;

            case R.id.confirmFlip:  //确定翻页
                // Slide writes 1 and page flip writes 0, matching the array index used for the
                // label; if neither button is checked, nothing is stored and the label stays as it
                // was.
                if (mSlideFlipRdB.isChecked()) {
                    SharedPreferencesUtil.getInstance().putInt("flipStyle", 1);
                    mTvFlipStyle.setText(getResources().getStringArray(R.array.setting_dialog_style_choice)[1]);
                } else if (mPageFlipRdB.isChecked()) {
                    SharedPreferencesUtil.getInstance().putInt("flipStyle", 0);
                    mTvFlipStyle.setText(getResources().getStringArray(R.array.setting_dialog_style_choice)[0]);
                }

                mFlipStyleDialog.dismiss();
                break;

            case R.id.cancel:       //退出登录提示框，取消
                mLogOutDialog.dismiss();

                break;

            case R.id.confirm:      //退出登录提示框，确定
                // The dialog closes before the request is sent; whether the user is actually
                // logged out is decided later in httpLoginOut's reply callback.
                mLogOutDialog.dismiss();

                /*退出登录*/
                httpLoginOut();


                break;


        }

    }

    /**
     * 请求服务器退出登录
     */
    private void httpLoginOut() {
        // The POST carries verify, the string value of PublicUtils.getProofReadingTime(), key,
        // computed from verify by NetParams, and the current uid and token from MyApplication.
        String url = "https://bookapp.example/p/member_login_out.php";

        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();
        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("uid", uid);
        parameter.put("token", token);
        // Only the parameter names are logged, not their values.
        LogUtils.d(TAG, parameter.keySet().toString());

        VolleyRequest volleyRequest = new VolleyRequest(Request
                .Method.POST, url, parameter, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, response);

                ResponseResult responseResult = new ResponseResult(response);

                // The progress dialog is dismissed for any server reply, before the result is
                // checked.
                fastDismissProgressDialog();

                if (responseResult.isReqSuccess()) {
                    JSONObject resultJot = responseResult.getResponse();

                    String result = resultJot.optString("result");
                    // A successful request whose result is anything other than "ok" changes
                    // nothing locally and shows no message.
                    if ("ok".equals(result)) {

                        //清除缓存
                        CacheManager.getInstance().
                                clearCache(true,false);

                        // Preferences are logged out before setBaseParams reads the app token and
                        // uid from them, so MyApplication gets the values left after log-out,
                        // together with a false login flag.
                        mUserSP.loginOut();
                        mAppSP.loginOut();

                        //退出登录清除是否初次打开书架的标记
                        mAppSP.putIsFirstOpenBookCase(false).apply();

                        MyApplication.getInstance().setBaseParams(mAppSP.getAppToken(), mUserSP.getUid(), false);
                        MyApplication.getInstance().setUserInfo(null);

                        // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with
                        // FLAG_ACTIVITY_NEW_TASK; the two together empty the back stack, so Back
                        // cannot return to screens from the logged-in session.
                        Intent loginOut = new Intent(SettingActivity.this, MainActivity.class);
                        loginOut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        loginOut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(loginOut);

                        finish();

                    }
                } else {
                    // Any error status other than 1006 is logged and shown as a generic "try again
                    // later" toast.
                    if (responseResult.getErrorStatus()==1006)
                    {//1006：用户在异地已登录
                        AuthLogin.getInstance().isLoginOther(SettingActivity.this);
                    }else
                    {
                        LogUtils.w(TAG, responseResult.getErrorStatus() + "");
                        showShortTost("请求失败，请稍后再试");
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure nothing local is cleared, so the user stays logged in and
                // only the network-error toast appears.
                dismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));

                showShortTost(getString(R.string.network_error));
            }
        });

        // The request is only queued here; one of the two listeners above runs later.
        VolleyController.getInstance(this).addToQueue(volleyRequest);
    }


}
