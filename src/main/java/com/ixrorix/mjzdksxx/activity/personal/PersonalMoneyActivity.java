/*
 * Shows the user's coin balance and lets the user refresh it from the server or open the payment
 * selection screen. The first value comes from the UserInfo cached in MyApplication.
 * refreshGhostMoney runs when the app-bar refresh icon is tapped (with a progress dialog) or when
 * the onRefresh hook fires. On success it writes the balance and related account fields to
 * UserSharePreference, rebuilds MyApplication's UserInfo from those preferences, and updates the
 * label. The request takes uid and token from mUserInfo, so initialization has to run before any
 * refresh.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyErrorHelper;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.bean.UserInfo;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.common.UserSharePreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonalMoneyActivity extends BaseActivity implements View
        .OnClickListener {

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private ImageView mAppBarRefresh;
    private Button mBtCharge;
    private TextView mGhostMonryTV;
    /**
     * Last "bi" value received from the server; it is written both to preferences and to the
     * label.
     */
    private String mGhostMoney;
    private UserInfo mUserInfo;
    private UserSharePreference mUserSharePreference;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_personal_money);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAppBarRefresh = (ImageView) findViewById(R.id.navigation_refresh);
        mBtCharge = (Button) findViewById(R.id.charge);
        mGhostMonryTV = (TextView) findViewById(R.id.tv_money);
    }

    @Override
    protected void initialization() {
        initAppBar();
        mUserInfo = MyApplication.getInstance().getUserInfo();
        mUserSharePreference = new UserSharePreference(this);
        // Both an empty and a "0" cached balance show as "0". A value such as "120" is shown as
        // stored.
        if (!mUserInfo.getBi().equals("") && !mUserInfo.getBi().equals("0")) {
            mGhostMonryTV.setText(mUserInfo.getBi());
        } else {
            mGhostMonryTV.setText("0");
        }
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mAppBarRefresh.setOnClickListener(this);
        mBtCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, GhostPaySelectActivity.class));
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    private void initAppBar() {
        mAppBarTitle.setText("我的书币");
        mAppBarMore.setVisibility(View.GONE);
        mAppBarRefresh.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.navigation_refresh:
                // Only this path shows the progress dialog; both request callbacks dismiss it.
                showProgressDialog("正在加载");
                refreshGhostMoney();
                break;
            default:
                break;
        }
    }

    /**
     * BaseActivity's refresh hook re-runs the balance request on the UI thread without showing the
     * progress dialog.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshGhostMoney();
            }
        });
    }

    private void refreshGhostMoney() {
        String url = "https://api.reader.example/p/member_money_refresh.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        // uid and token come from the UserInfo fetched in initialization. mUserInfo is not
        // reassigned after a refresh stores a new UserInfo in MyApplication.
        String uid = mUserInfo.getId();
        String token = mUserInfo.getToken();
        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("uid", uid);
        parameter.put("token", token);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url,
                parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getResult();
                    // Each field is read with optString, so a missing key is stored as an empty
                    // string rather than failing.
                    mGhostMoney = data.optString("bi");
                    mUserSharePreference.setUserBi(mGhostMoney);
                    mUserSharePreference.setUserVotes(data.optString("votes"));
                    mUserSharePreference.setUserVouchers(data.optString("vouchers"));
                    mUserSharePreference.setUserMon(data.optString("mon"));
                    mUserSharePreference.setUserMon_ET(data.optString("mon_et"));
                    mUserSharePreference.setUserVip(data.optString("v"));

                    // The preference setters must run first: getUserInfo then rebuilds the user
                    // object from the stored values, and MyApplication gets it so other screens
                    // read the new balance.
                    MyApplication.getInstance().setUserInfo(mUserSharePreference.getUserInfo());

                    mGhostMonryTV.setText(mGhostMoney);
                } else if (responseResult.getErrorStatus() == 1006) {
                    // 登陆信息过期，重新登陆
                    AuthLogin.getInstance().isLoginOther(PersonalMoneyActivity.this);
                } else {
                    // A non-1006 error status leaves the label and preferences unchanged and only
                    // shows the network-error toast.
                    showShortTost(getString(R.string.network_error));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network-level failure only closes the dialog and logs the message; the user
                // sees no toast.
                fastDismissProgressDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });

        VolleyController.getInstance(this).addToQueue(request);
    }
}
