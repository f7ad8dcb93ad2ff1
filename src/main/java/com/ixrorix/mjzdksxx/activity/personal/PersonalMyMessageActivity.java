/*
 * Hosts two tabs, PersonalMyCommentFragment and ReplayMeFragment, in a ViewPager whose labels come
 * from a parallel titles array. On opening it posts one signed request with uid and token to mark
 * notifications as read. The request is queued after the pager is set up and doesn't block it.
 * Only a successful reply whose result field is the string ok sets RESULT_OK, and every other
 * outcome leaves the activity's result unchanged. Status 1006 is handed to AuthLogin.isLoginOther,
 * and any other failure is only logged.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.ixrorix.mjzdksxx.adapter.CommonPagerAdapter;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.fragment.PersonalMyCommentFragment;
import com.ixrorix.mjzdksxx.fragment.ReplayMeFragment;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的消息：我的评论 / 回复我的 两个标签。打开时把未读消息标为已读，成功后返回 RESULT_OK，
 * 我的界面据此隐藏未读角标。
 */
public class PersonalMyMessageActivity extends BaseActivity implements View.OnClickListener {
    // 导航栏
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String[] titles;
    private ArrayList<Fragment> fragmentsList;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_tab_pager);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("我的消息");
        mAppBarMore.setVisibility(View.INVISIBLE);
        // Labels and fragments are paired by index, so the order of the two adds below must match
        // this array.
        titles = new String[]{"我的评论", "回复我的"};
        fragmentsList = new ArrayList<>();
        fragmentsList.add(PersonalMyCommentFragment.newInstance());
        fragmentsList.add(ReplayMeFragment.newInstance());
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
        viewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), titles, fragmentsList));
        tabLayout.setupWithViewPager(viewPager);
        // Sent once each time the activity is created. There is no retry, so a failed call simply
        // leaves the result unset.
        httpUpdateNotify();
    }

    /**
     * 把未读消息数清零
     */
    private void httpUpdateNotify() {
        String url = "https://api.novelreader.example/p/member_notify_update.php";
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
                // Both checks are needed. The request must succeed, and the response object's
                // result field must equal ok; a missing field gives an empty string from optString
                // and so no RESULT_OK.
                if (responseResult.isReqSuccess() && "ok".equals(responseResult.getResponse().optString("result"))) {
                    // setResult only records the value, and the caller receives it when this
                    // activity finishes, whichever way the user leaves.
                    setResult(RESULT_OK);
                } else if (responseResult.getErrorStatus() == 1006) {
                    AuthLogin.getInstance().isLoginOther(PersonalMyMessageActivity.this);
                } else {
                    LogUtils.e(TAG, responseResult.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged. The user sees no message, and the two tabs load
                // on their own.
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
