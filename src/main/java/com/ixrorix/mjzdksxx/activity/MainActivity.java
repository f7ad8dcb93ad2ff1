/*
 * Hosts the app's six main pages in a ViewPager linked to a bottom TabLayout, and offers refresh
 * methods that other screens call to update the bookshelf, recommendation and personal pages.
 * initialization syncs login state from local preferences, then either builds the pages or sends
 * the user to gender selection and finishes. When it redirects, the isChoosingSex flag makes
 * bindEvent and doMoreInOnCreate return early. The three kept fragment references are the state
 * the refresh methods share. Each refresh posts to the UI thread and checks for null, so a call
 * made before the pages exist, or during a redirect, does nothing. On a normal start it also
 * launches background services and asks the server for a newer build.
 */
package com.ixrorix.mjzdksxx.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.utils.PackageUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyErrorHelper;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.dialog.DialogCreator;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.personal.FindPassWordActivity;
import com.ixrorix.mjzdksxx.activity.personal.GenderActivity;
import com.ixrorix.mjzdksxx.adapter.CommonPagerAdapter;
import com.ixrorix.mjzdksxx.bridge.OnRefreshBookCaseListener;
import com.ixrorix.mjzdksxx.bridge.OnRefreshPersonalMessage;
import com.ixrorix.mjzdksxx.bridge.OnRefreshRecommendMessage;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.constants.Urls;
import com.ixrorix.mjzdksxx.fragment.BookCaseFragment;
import com.ixrorix.mjzdksxx.fragment.BookCityFragment;
import com.ixrorix.mjzdksxx.fragment.BookCityFragmentV2;
import com.ixrorix.mjzdksxx.fragment.FindFragment;
import com.ixrorix.mjzdksxx.fragment.MyBookFragment;
import com.ixrorix.mjzdksxx.fragment.RecommendFragment;
import com.ixrorix.mjzdksxx.manager.SettingManager;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.service.GetServerTimeService;
import com.ixrorix.mjzdksxx.service.SendDailyLifeStaticsService;
import com.ixrorix.mjzdksxx.service.SendStatisticsService;
import com.ixrorix.mjzdksxx.service.UpdateAppService;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.common.AppSharePreference;
import com.ixrorix.mjzdksxx.utils.common.UserSharePreference;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面：书架、精选、书城、发现、我的、频道 六个页面
 * 其他界面（可能在后台线程）通过这里的方法刷新各页面，刷新都放到 UI 线程执行。
 */
public class MainActivity extends BaseActivity implements OnRefreshBookCaseListener, OnRefreshPersonalMessage, OnRefreshRecommendMessage {

    /**
     * Tab titles in page order. CommonPagerAdapter receives them together with the fragment list,
     * so their order must match the six fragments added in initialization: index 2 is
     * BookCityFragmentV2 and index 5 is BookCityFragment.
     */
    private static final String[] TITLES = {"书架", "精选", "书城", "发现", "我的", "频道"};

    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    /**
     * Kept so the refresh callbacks can reach these pages. They stay null when initialization
     * redirects to gender selection, which is why every callback checks for null first.
     */
    private BookCaseFragment mBookCaseFragment;
    private RecommendFragment mRecommendFragment;
    private MyBookFragment mMyBookFragment;

    /**
     * 第一次使用还没选择性别时转去性别选择页面，本页面不再初始化
     */
    private boolean isChoosingSex;
    /**
     * Only one conversion prompt is kept at a time; a new call dismisses the one still showing
     * before it creates another.
     */
    private Dialog mConversionDialog;

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void findViews() {
        mViewPager = (ViewPager) findViewById(R.id.main_view_pager);
        mTabLayout = (TabLayout) findViewById(R.id.main_tab_layout);
    }

    @Override
    protected void initialization() {
        // 登录界面保存登录信息后重新打开本页面，这里从本地存储同步登录状态
        AppSharePreference appSP = new AppSharePreference(this);
        UserSharePreference userSP = new UserSharePreference(this);
        // Runs before the gender check, so the application holds the current token, uid and login
        // flag even when this screen finishes right away.
        MyApplication.getInstance().setBaseParams(appSP.getAppToken(), userSP.getUid(), appSP.getLoginState());
        if (appSP.getLoginState()) {
            // User info is loaded only for a logged-in state; for a guest the application's user
            // info is left unchanged.
            MyApplication.getInstance().setUserInfo(userSP.getUserInfo());
        }

        // When the stored sex choice is empty, gender selection opens and this activity finishes.
        // The flag then makes the later setup steps skip everything that would touch pages and
        // views that were never built.
        if ("".equals(SettingManager.getInstance().getUserChooseSex())) {
            isChoosingSex = true;
            startActivity(new Intent(this, GenderActivity.class));
            finish();
            return;
        }

        // The order of adds below defines the page indexes: 0 bookshelf, 1 recommend, 2
        // BookCityFragmentV2, 3 find, 4 personal, 5 BookCityFragment. setCurrentPage and TITLES
        // both rely on it.
        mBookCaseFragment = BookCaseFragment.newInstance();
        mRecommendFragment = RecommendFragment.newInstance();
        mMyBookFragment = MyBookFragment.newInstance();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(mBookCaseFragment);
        fragments.add(mRecommendFragment);
        fragments.add(BookCityFragmentV2.newInstance());
        fragments.add(FindFragment.newInstance());
        fragments.add(mMyBookFragment);
        fragments.add(BookCityFragment.newInstance());

        mViewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), TITLES, fragments));
        // 所有页面常驻内存，其他界面的刷新调用才能到达
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
    }

    @Override
    protected void bindEvent() {
        if (isChoosingSex) {
            return;
        }
        // 底部标签与页面互相联动
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void doMoreInOnCreate() {
        if (isChoosingSex) {
            return;
        }
        // The time and daily statistics services start on every launch; the general statistics
        // service starts only when the preferences report a first start.
        startService(GetServerTimeService.newIntent(this));
        startService(SendDailyLifeStaticsService.newIntent(this));
        if (new AppSharePreference(this).getFirstStart()) {
            startService(SendStatisticsService.newIntent(this));
        }
        // The version check answers asynchronously, so showUpdateDialog tests isFinishing again
        // before building its dialog.
        httpCheckVersion();
    }

    /**
     * 切换到第 index 个页面（2 为书城）
     */
    public void setCurrentPage(final int index) {
        // Posted to the UI thread because callers may be on other threads. Passing false to
        // setCurrentItem switches pages without the scroll animation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(index, false);
                }
            }
        });
    }

    /**
     * 刷新书架
     */
    @Override
    public void OnRefreshBookCase() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBookCaseFragment != null) {
                    mBookCaseFragment.onRefresh();
                }
            }
        });
    }

    /**
     * 登录后刷新书架：书架页正显示时重新执行它的 lazyLoad（换成登录后的头部并加载书架），否则同 OnRefreshBookCase
     */
    public void onLoginRefreshBookCase() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A refresh is issued here only when checkLazy returns false. When it returns true
                // this method does nothing more, so any reload in that case is up to the fragment.
                if (mBookCaseFragment != null && !mBookCaseFragment.checkLazy()) {
                    mBookCaseFragment.onRefresh();
                }
            }
        });
    }

    /**
     * 刷新“我的”页面的个人信息，已登录时再刷新书币余额
     */
    @Override
    public void onRefreshPersonalMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMyBookFragment != null) {
                    mMyBookFragment.initMessage();
                    // Refreshing the balance needs a logged-in user, so guests get only the local
                    // message update.
                    if (MyApplication.getInstance().getIsLogin()) {
                        mMyBookFragment.refreshGhostMoney();
                    }
                }
            }
        });
    }

    /**
     * 书城切换男女频后刷新精选页面
     */
    @Override
    public void onRefreshRecommendMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getView is null until the recommend page has created its layout, so a refresh
                // requested before then is dropped instead of reaching views that don't exist yet.
                if (mRecommendFragment != null && mRecommendFragment.getView() != null) {
                    mRecommendFragment.httpGetRecommendBook("");
                }
            }
        });
    }

    /**
     * 刷新“我的”页面的账户数字（不请求网络）
     */
    public void setMyCountMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMyBookFragment != null) {
                    mMyBookFragment.setMyCountMessage();
                }
            }
        });
    }

    /**
     * 游客提示绑定手机成为正式用户
     */
    public void showConversionFormalDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on the UI thread and skipped when the activity is finishing,
                // so no dialog is attached to a closing window.
                if (isFinishing()) {
                    return;
                }
                View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_login_out_confirm, null);
                TextView text = (TextView) view.findViewById(R.id.title_text);
                Button cancel = (Button) view.findViewById(R.id.cancel);
                Button confirm = (Button) view.findViewById(R.id.confirm);
                text.setText("您当前是游客账号，绑定手机号即可成为正式用户，现在去绑定吗？");
                // The previous dialog is dismissed before the field is replaced, so repeated calls
                // don't stack prompts. The listeners below read the field, so they always close
                // the current dialog.
                if (mConversionDialog != null && mConversionDialog.isShowing()) {
                    mConversionDialog.dismiss();
                }
                mConversionDialog = DialogCreator.createNormalDialog(MainActivity.this, view, DialogCreator.Position.CENTER);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConversionDialog.dismiss();
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mConversionDialog.dismiss();
                        // Confirm first closes the dialog, then opens the password screen in its
                        // visitor bind-phone mode.
                        FindPassWordActivity.startActivity(MainActivity.this, FindPassWordActivity.TYPE_VISITOR_BIND_MOBILE_PHONE);
                    }
                });
                mConversionDialog.show();
            }
        });
    }

    /**
     * 登录、支付等之后的整体刷新；可能在后台线程调用
     */
    @Override
    public void onRefresh() {
        // Each of the two refreshes posts its own UI-thread task. They therefore run in this order
        // after the base refresh, whatever thread the caller is on.
        super.onRefresh();
        OnRefreshBookCase();
        onRefreshPersonalMessage();
    }

    /**
     * 检查新版本
     */
    private void httpCheckVersion() {
        // verify is taken from one reading of PublicUtils.getProofReadingTime, and key is
        // NetParams.getKey of that same string, so the pair always matches when sent.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", NetParams.getKey(verify));
        parameter.put("source", "10003");
        // The local version code and version name are both sent with the request.
        parameter.put("build", String.valueOf(PackageUtils.getVersionCode(mContext)));
        parameter.put("version", String.valueOf(PackageUtils.getVersionName(mContext)));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, Urls.CHECK_VERSION_UPDATE, parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(TAG, response);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONObject result = responseResult.getResult();
                            if (result != null) {
                                String verLast = result.optString("ver_last");
                                String url = result.optString("url");
                                // build 为新版本的版本号，大于本机版本号才提示升级
                                if (result.optInt("build") > PackageUtils.getVersionCode(mContext) && !TextUtils.isEmpty(url)) {
                                    showUpdateDialog(verLast, url, result.optString("content"));
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; no retry and no message follow.
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * verLast and url are final because the button listener captures them for the update service.
     * content is used immediately.
     */
    private void showUpdateDialog(final String verLast, final String url, String content) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("发现新版本")
                .setMessage(TextUtils.isEmpty(content) ? "是否下载并安装新版本？" : content)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download URL and version name travel as the extras "upDateUrl" and
                        // "ver_last"; these key strings must match what UpdateAppService looks up.
                        Intent intent = new Intent(MainActivity.this, UpdateAppService.class);
                        intent.putExtra("upDateUrl", url);
                        intent.putExtra("ver_last", verLast);
                        startService(intent);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also forwarded to the UMeng share SDK, so share flows started from the pages
        // receive their activity results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
