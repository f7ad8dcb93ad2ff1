/*
 * Shows a ranking screen with week, month and year tabs whose kind and request parameters come
 * from the launching Intent. initialization reads the extras and, for class type "1" or "2",
 * builds three RankFragments that CommonPagerAdapter ties to the ViewPager and TabLayout.
 * doMoreInOnCreate then calls loadData, which sends one of two POST requests to the same
 * leaderboard URL. Each successful response is split into week, month and year lists and handed to
 * the fragments by tab index. Server and network errors put the fragments into empty states 0 and
 * 1.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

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
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.adapter.CommonPagerAdapter;
import com.ixrorix.mjzdksxx.bean.BookRankBean;
import com.ixrorix.mjzdksxx.bean.main.RankUserBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.fragment.RankFragment;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RankActivity extends BaseActivity implements View.OnClickListener {


    //导航栏相关
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String[] titles;
    private ArrayList<Fragment> fragmentsList;
    private CommonPagerAdapter commonPagerAdapter;

    //页面标题
    private String title;
    //请求参数
    private String rankType;
    /**
     * These empty-string defaults are overwritten in initialization by getStringExtra, which gives
     * null when the extra is missing. Both values are passed straight to each RankFragment.
     */
    private String feat = "";
    private String rankClassType;
    private String sfea = "";

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_rank);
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

        // title feeds the app bar and type is sent as the request type. rank_class_type picks both
        // the fragment arguments and the request that loadData sends.
        if (getIntent() != null) {
            title = this.getIntent().getStringExtra("title");
            rankType = this.getIntent().getStringExtra("type");
            rankClassType = this.getIntent().getStringExtra("rank_class_type");
            feat = this.getIntent().getStringExtra("feat");
            sfea = this.getIntent().getStringExtra("sfea");
        }

        initAppBar();

        titles = new String[]{"周榜", "月榜", "年榜"};
        fragmentsList = new ArrayList<>();
        // Types "1" and "2" each give three fragments built with identical arguments, so a
        // fragment's tab is set only by its index: 0 week, 1 month, 2 year, matching titles. Any
        // other value leaves fragmentsList empty.
        if (rankClassType.equals("1")) {
            fragmentsList.add(RankFragment.newInstance(rankType, "1", feat, sfea));
            fragmentsList.add(RankFragment.newInstance(rankType, "1", feat, sfea));
            fragmentsList.add(RankFragment.newInstance(rankType, "1", feat, sfea));
        } else if (rankClassType.equals("2")) {
            fragmentsList.add(RankFragment.newInstance(rankType, "2", feat, sfea));
            fragmentsList.add(RankFragment.newInstance(rankType, "2", feat, sfea));
            fragmentsList.add(RankFragment.newInstance(rankType, "2", feat, sfea));
        }


        commonPagerAdapter = new CommonPagerAdapter(getSupportFragmentManager(), titles, fragmentsList);
        tabLayout.setTabsFromPagerAdapter(commonPagerAdapter);
        // A limit of 3 keeps the off-screen tabs next to the current one, so all three fragments
        // can stay created. setupWithViewPager runs after setAdapter so the tabs are built from
        // the adapter's titles.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(commonPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText(title);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
        loadData();
    }

    /**
     * Shows the dialog that both the response and error callbacks dismiss. Class type "1" asks for
     * lists parsed as BookRankBean; every other value asks for lists parsed as RankUserBean.
     */
    public void loadData() {
        showDialog();
        if (rankClassType.equals("1")) {
            httpGetRankInfo(rankType);
        } else {
            httpGetFunClassInfo(rankType);
        }

    }

    private void httpGetFunClassInfo(String type) {
        String url = "https://books.example/leaderboard.php";
        Map<String, String> params = new HashMap<>();
        // key is derived from verify, so both are built from the same value; type carries the
        // Intent's type extra.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        params.put("type", type);
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);

        LogUtils.d(TAG, "http请求地址:" + url + "\n" + "http请求数据:" + params.toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    LogUtils.e(TAG, response);
                    JSONObject jsonObject = responseResult.getResult();
                    try {
                        List<RankUserBean> weekList, monthList, yearList;
                        // Expects week, month and year arrays in the result object. If any one is
                        // missing, a JSONException is thrown and only printed, so no fragment
                        // receives data from this response.
                        weekList = RankUserBean.getList(jsonObject.getJSONArray("week"));
                        monthList = RankUserBean.getList(jsonObject.getJSONArray("month"));
                        yearList = RankUserBean.getList(jsonObject.getJSONArray("year"));
                        // Index i follows the tab order in titles: 0 gets week, 1 month, 2 year.
                        // Only fragments whose isVisible is true when the response arrives are
                        // fed, so a fragment not shown yet gets nothing from this request.
                        for (int i = 0; i < fragmentsList.size(); i++) {
                            Fragment fragment = fragmentsList.get(i);
                            if (fragment instanceof RankFragment && fragment.isVisible()) {
                                ((RankFragment) fragment).loadRankData(i == 0 ? weekList : i == 1 ? monthList : yearList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A server-reported failure puts the visible fragments into empty state 0, and
                    // the network error callback below uses state 1 instead.
                    for (int i = 0; i < fragmentsList.size(); i++) {
                        Fragment fragment = fragmentsList.get(i);
                        if (fragment instanceof RankFragment && fragment.isVisible())
                            ((RankFragment) fragment).setEmptyState(0);
                    }
                    LogUtils.w(TAG, responseResult.getErrorStatus() + "  -- > " + responseResult.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                for (int i = 0; i < fragmentsList.size(); i++) {
                    Fragment fragment = fragmentsList.get(i);
                    if (fragment instanceof RankFragment && fragment.isVisible())
                        ((RankFragment) fragment).setEmptyState(1);
                }
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });

        VolleyController.getInstance(this).addToQueue(request);

    }

    /**
     * Sends the same request as httpGetFunClassInfo. Only the parsing differs: BookRankBean lists
     * are handed to RankFragment.loadData instead of RankUserBean lists to loadRankData.
     */
    private void httpGetRankInfo(String type) {
        String url = "https://books.example/leaderboard.php";
        Map<String, String> params = new HashMap<>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        params.put("type", type);
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);

        LogUtils.d(TAG, "http请求地址:" + url + "\n" + "http请求数据:" + params.toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    LogUtils.e(TAG, response);
                    JSONObject jsonObject = responseResult.getResult();
                    try {
                        List<BookRankBean> weekList, monthList, yearList;
                        weekList = BookRankBean.getList(jsonObject.getJSONArray("week"));
                        monthList = BookRankBean.getList(jsonObject.getJSONArray("month"));
                        yearList = BookRankBean.getList(jsonObject.getJSONArray("year"));
                        LogUtils.e(TAG, weekList.size() + " --" + monthList.size() + " --" + yearList.size() + " --");
                        for (int i = 0; i < fragmentsList.size(); i++) {
                            Fragment fragment = fragmentsList.get(i);
                            if (fragment instanceof RankFragment && fragment.isVisible())
                                ((RankFragment) fragment).loadData(i == 0 ? weekList : i == 1 ? monthList : yearList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    for (int i = 0; i < fragmentsList.size(); i++) {
                        Fragment fragment = fragmentsList.get(i);
                        if (fragment instanceof RankFragment && fragment.isVisible())
                            ((RankFragment) fragment).setEmptyState(0);
                    }
                    LogUtils.w(TAG, responseResult.getErrorStatus() + "  -- > " + responseResult.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                for (int i = 0; i < fragmentsList.size(); i++) {
                    Fragment fragment = fragmentsList.get(i);
                    if (fragment instanceof RankFragment && fragment.isVisible())
                        ((RankFragment) fragment).setEmptyState(1);
                }
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });

        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, in bindEvent; it closes the screen
        // with finish.
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
        }
    }
}
