/*
 * Shows the logged-in user's list of automatic-purchase subscriptions and reports cancellations
 * made from that list. The list loads once the refresh layout has been posted, and again on a
 * swipe or a tap on the retry button. Every path calls the same POST loader, which fills the
 * adapter on success or switches the shared empty view between a no-data look and a
 * network-failure look. The adapter gets this activity as its delete listener, so a cancellation
 * shows a progress dialog through onBegin and ends with a toast through onFinish.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.ixrorix.mjzdksxx.adapter.personal.AutoBookPayAdapter;
import com.ixrorix.mjzdksxx.bean.personal.AutoBookPayBean;
import com.ixrorix.mjzdksxx.bridge.OnDeleteAutoBookListener;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.UnicodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoPaySettingActivity extends BaseActivity implements View.OnClickListener,OnDeleteAutoBookListener{

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private ListView bookLv;
    private Button mRetryBtn;

    /**
     * Built in initialization over the initial empty list, with this activity as its
     * OnDeleteAutoBookListener; each successful load replaces mAutoBookPayBeanList with a newly
     * parsed list and passes it in through setData.
     */
    private AutoBookPayAdapter mAutoBookPayAdapter;
    private List<AutoBookPayBean> mAutoBookPayBeanList;
    private static final String TAG = "AutoPaySettingActivity";
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_common_refresh_book_list);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        refreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        emptyView=findViewById(R.id.empty_view);
        mRetryBtn=(Button)emptyView.findViewById(R.id.retry);
        bookLv=(ListView)findViewById(R.id.lv_book);
    }

    @Override
    protected void initialization() {
        // Uses views found in findViews, so that hook must already have run; the list starts empty
        // and stays so until the first reply.
        initAppBar();
        refreshLayout.setColorSchemeResources(R.color.theme_color,R.color.dark_theme_color);
        mAutoBookPayBeanList = new ArrayList<>();
        mAutoBookPayAdapter=new AutoBookPayAdapter(this,mAutoBookPayBeanList,this);
        bookLv.setAdapter(mAutoBookPayAdapter);

    }

    private void initAppBar() {
        mAppBarTitle.setText("自动购买设置");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mRetryBtn.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reuses the same loader; the layout has already turned its indicator on,
                // and the response handlers turn it off.
                httpGetPayList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.retry:
                // The loader never starts the indicator itself, so a retry tap has to turn it on
                // before sending.
                refreshLayout.setRefreshing(true);
                httpGetPayList();
                break;
        }
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting to the layout delays the first load until the view is attached and laid out, so
        // setRefreshing(true) takes visible effect.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                httpGetPayList();
            }
        });

    }

    /*
    *获取自动购买列表
     */
    private void httpGetPayList(){
        String url= "https://service.example/p/member_subscribe_list.php";
        Map<String, String> params = new HashMap<String, String>();
        // verify is a time value from PublicUtils and key is derived from it by NetParams.getKey,
        // so both must come from the same verify string.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        params.put("key", key);
        params.put("verify", verify);
        // A request is built only for a logged-in user; otherwise the method returns without
        // queuing anything or touching the views.
        if(MyApplication.getInstance().getIsLogin()){
            params.put("token", MyApplication.getInstance().getAppToken());
            params.put("uid", MyApplication.getInstance().getUid());
            LogUtils.d(TAG,"http请求地址:"+url
                    +"\nhttp请求数据:"+params.toString());
            VolleyRequest bookRequest = new VolleyRequest(Request.Method.POST, url, params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            ResponseResult responseResult = new ResponseResult(s);
                            LogUtils.e(TAG, UnicodeUtils.decodeUnicode(s));
                            // The indicator stops for every reply the server sends, before its
                            // status is checked.
                            refreshLayout.setRefreshing(false);
                            if (responseResult.isReqSuccess()) {
                                emptyView.setVisibility(View.GONE);
                                mAutoBookPayBeanList = AutoBookPayBean.getList(responseResult.getResultArray());
                                mAutoBookPayAdapter.setData(mAutoBookPayBeanList);

                            }else if(responseResult.getErrorStatus()==1006){
                                AuthLogin.getInstance().isLoginOther(AutoPaySettingActivity.this);
                            }else if (responseResult.getErrorStatus()==9999){
                                // Status 9999 gives the no-data look with the retry button hidden;
                                // any other failing status only stops the indicator.
                                setEmptyState(0);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }


                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A transport-level failure shows the network-failure look, and its
                            // retry button calls the loader again.
                            refreshLayout.setRefreshing(false);
                            emptyView.setVisibility(View.VISIBLE);
                            setEmptyState(1);
                            LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));

                        }
                    });

            VolleyController.getInstance(this).addToQueue(bookRequest);
        }

    }
    /**
     * Reconfigures the one shared empty view. 0 gives the no-data image and text with retry
     * hidden, 1 gives the network image and text with retry shown, and any other value changes
     * nothing. The callers set the visibility of the empty view itself.
     */
    private void setEmptyState(int state){
        switch (state){
            case 0:
                ((ImageView)emptyView.findViewById(R.id.empty_image)).setImageResource(R.drawable.img_data_empty);
                emptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView)emptyView.findViewById(R.id.empty_text)).setText("暂无内容，快去添加吧");

                break;
            case 1:
                ((ImageView)emptyView.findViewById(R.id.empty_image)).setImageResource(R.drawable.no_network);
                emptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView)emptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }

    /*
    *请求取消自动购买
     */
    @Override
    public void onBegin() {
        // Listener callback for the start of a cancellation; the progress dialog stays up until
        // onFinish.
        this.showProgressDialog("正在取消订阅");
    }

    @Override
    public void onFinish(int code) {
        // The dialog is dismissed for every code; 0 shows the failure toast, 1 the success toast,
        // and other codes show nothing. The list is not reloaded here.
        fastDismissProgressDialog();
        switch (code){
            case 0:
                this.showShortTost("取消订阅失败");
                break;
            case 1:
                this.showShortTost("取消订阅成功");
                break;
        }
    }
}
