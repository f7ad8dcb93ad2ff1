/*
 * Builds a signed recharge or payment page address from the intent extras and shows it in a
 * WebView with JavaScript and DOM storage enabled. Page navigation is watched: reaching certain
 * result pages ends the screen, and payment-app scheme links are handed to the system so the
 * matching app opens. Every way out calls refreshData, which walks the activity stack captured in
 * initialization and asks each screen to refresh itself. Because of this, the stack must be set
 * before any exit path runs.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.utils.MD5Utils;
import com.ixrorix.jframework.utils.PackageUtils;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.manager.ScreenManager;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;

import java.util.Stack;

/**
 * 充值
 */
public class PayWebActivity extends BaseActivity {

    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    private WebView payWebView;
    private ProgressBar pg1;
    /**
     * Activity stack taken from ScreenManager in initialization and read by refreshData.
     */
    private Stack<BaseActivity> stack;
    /**
     * Full page address built in initialization.
     */
    String url;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_payweb);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        pg1 = (ProgressBar) findViewById(R.id.progressBar1);
        payWebView = (WebView) findViewById(R.id.pay_webView);
    }

    @Override
    protected void initialization() {
        initAppBar();
        if (getIntent() != null) {
            final String money = getIntent().getStringExtra("recharge_money");
            final String urlPrefix = getIntent().getStringExtra("urlPrefix");
            final String tid = getIntent().getStringExtra("tid");
            stack = ScreenManager.getScreenManager().getActivityStack();
            // verify is a time value from PublicUtils; at is the MD5 of a fixed prefix joined with
            // verify, and both go into the query string.
            String verify = String.valueOf(PublicUtils.getProofReadingTime());
            LogUtils.e(TAG,"verify    :"+verify);
            String at = MD5Utils.get32bitsMD5("YOUR_AT_SALT".concat(verify), 1);
            assert at != null;
            // A missing amount or a present tid selects the recharge page, which carries the
            // caller's tid and the app version code; otherwise the payment page is used with tid 7
            // and the amount. For example, money 30 with no tid gives the payment page with
            // money=30.
            if (TextUtils.isEmpty(money) || !TextUtils.isEmpty(tid)) {
                //请求充值界面
                url = urlPrefix.concat("?at=").concat(at).concat("&verify=").concat(verify).concat("&tid=").concat(tid).concat("&uid=").concat(MyApplication.getInstance().getUid())
                        .concat("&token=").concat(MyApplication.getInstance().getAppToken()).concat("&source=").concat("10003")
                        .concat("&bvc=".concat(String.valueOf(PackageUtils.getVersionCode(this))));
            } else {
                //支付
                url = urlPrefix.concat("?at=").concat(at).concat("&verify=").concat(verify).concat("&tid=7").concat("&uid=").concat(MyApplication.getInstance().getUid())
                        .concat("&token=").concat(MyApplication.getInstance().getAppToken()).concat("&source=").concat("10003")
                        .concat("&money=").concat(money);
            }
            LogUtils.e(TAG, urlPrefix);
            payWebView.loadUrl(url);
            WebSettings mWebSettings = payWebView.getSettings();
            mWebSettings.setAllowFileAccess(true);
            mWebSettings.setJavaScriptEnabled(true);
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            mWebSettings.setDomStorageEnabled(true);
            payWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtils.e(TAG,url);
                    // Reaching either of these pages ends the flow: the other screens are
                    // refreshed, this one closes, and the WebView does not load the page.
                    if (url.startsWith("http://m.books.example/user/")||url.startsWith("http://www.zhifuka.net/gateway/weixin/errpage.asp")) {
                        refreshData();
                        finish();
                        return true;
                    }
                    //处理微信、支付宝的URL Scheme协议，直接跳转客户端
                    else if (url.startsWith("weixin:") || url.startsWith("alipays://platformapi/startApp?")) {
                        //判断是否客户端是否安装
                        try {
                            // Scheme links are opened with ACTION_VIEW; when no app can handle
                            // one, a toast asks the user to install the matching app. In both
                            // cases true is returned, so the WebView never loads the link itself.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            LogUtils.e(TAG, url);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            if (url.startsWith("alipay")) {
                                Toast.makeText(view.getContext(), "请确认是否安装支付宝", Toast.LENGTH_SHORT).show();
                            }else if (url.startsWith("weixin")){
                                MyToast.show(MyApplication.getInstance(),"请安装微信最新版！");
                            }
                        }
                        return true;
                    } else {
                        // Every other address falls back to the default WebViewClient handling.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
            });
            payWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The bar is hidden once loading reaches 100 and shown with the current value
                    // below that.
                    if (newProgress == 100) {
                        pg1.setVisibility(View.GONE);
                    } else {
                        pg1.setVisibility(View.VISIBLE);
                        pg1.setProgress(newProgress);
                    }
                }
            });
        }
    }

    private void initAppBar() {
        mAppBarTitle.setText("充值");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow ends the screen the same way as the back key, refreshing other
                // screens first.
                refreshData();
                finish();
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onBackPressed() {
        refreshData();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView's cache is cleared before the view is destroyed.
        payWebView.clearCache(true);
        payWebView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void refreshData() {
        // Runs on a new thread and calls each stacked activity in stack order: MainActivity gets
        // onRefreshPersonalMessage, and every other activity gets onRefresh.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < stack.size(); i++) {
                    BaseActivity baseActivity = stack.get(i);
                    LogUtils.e(TAG, baseActivity.getLocalClassName());
                    if (baseActivity instanceof MainActivity) {
                        ((MainActivity) baseActivity).onRefreshPersonalMessage();
                    } else {
                        baseActivity.onRefresh();
                    }
                }
            }
        }).start();
    }

}
