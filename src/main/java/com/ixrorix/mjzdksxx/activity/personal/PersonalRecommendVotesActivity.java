/*
 * Shows the user's recommendation-vote balance in two steps. The count saved in
 * UserSharePreference is drawn at once. A signed request with uid and token then fetches the
 * current balance, which is written back to the preference and drawn again. Both steps go through
 * showVotes, so the text format lives in one place. On failure the cached number stays on screen:
 * status 1006 is handed to AuthLogin.isLoginOther, and anything else is only logged.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.common.UserSharePreference;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的推荐票：先显示本地保存的票数，再从服务端刷新余额，并说明推荐票的用法。
 */
public class PersonalRecommendVotesActivity extends BaseActivity implements View.OnClickListener {
    // 导航栏
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private TextView votesNumTv;
    private UserSharePreference mUserSharePreference;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_recommend_votes);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        votesNumTv = (TextView) findViewById(R.id.tv_votesNum);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("我的推荐票");
        mAppBarMore.setVisibility(View.INVISIBLE);
        // The preference object is kept in a field because the response callback writes the new
        // balance through it.
        mUserSharePreference = new UserSharePreference(mContext);
        // Drawing the cached value first means the screen shows a number even if the refresh is
        // slow or fails.
        showVotes(mUserSharePreference.getUserVotes());
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
        httpRefreshVotes();
    }

    private void showVotes(String votes) {
        // A null or empty value shows as 0. For example, nothing cached gives "我的推荐票：0张", while
        // "15" gives "我的推荐票：15张".
        votesNumTv.setText("我的推荐票：" + (TextUtils.isEmpty(votes) ? "0" : votes) + "张");
    }

    private void httpRefreshVotes() {
        String url = "https://api.novelreader.example/p/member_money_refresh.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("token", MyApplication.getInstance().getAppToken());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject result = responseResult.getResult();
                    // A successful reply without a votes field changes nothing, so the cached
                    // count stays.
                    if (result != null && result.has("votes")) {
                        // optString returns the field as text, so a numeric 15 becomes "15" before
                        // it is stored and shown.
                        String votes = result.optString("votes");
                        // The preference is updated before the text, so the next time this screen
                        // opens it starts from the newest count.
                        mUserSharePreference.setUserVotes(votes);
                        showVotes(votes);
                    }
                } else if (responseResult.getErrorStatus() == 1006) {
                    AuthLogin.getInstance().isLoginOther(PersonalRecommendVotesActivity.this);
                } else {
                    LogUtils.e(TAG, responseResult.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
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
        }
    }
}
