/*
 * Loads the week's hot-search books for the reader's channel from a server, shows them in a list,
 * and opens a book's detail page when a row is tapped. Callers launch it through startActivity
 * with a title. initialization puts an empty BookClassesAdapter on the list, and doMoreInOnCreate
 * starts loadData, whose Volley POST either fills the adapter or shows the empty view.
 * setEmptyState gives the empty view two looks: a plain message when the server returns nothing,
 * and an image plus a retry button after a network error; tapping retry calls loadData again.
 */
package com.ixrorix.mjzdksxx.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.adapter.main.BookClassesAdapter;
import com.ixrorix.mjzdksxx.bean.main.BookClassesBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用型数据列表页
 * 目前用于频道栏目下的一周热搜列表
 */

public class CommonBookSingleListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private ListView contentLv;
    private View listEmptyView;
    private Button mRetryButton;

    private BookClassesAdapter classesAdapter;

    private String title;

    /**
     * Only the title is passed; the list itself is fetched by this page, not handed in.
     */
    public static void startActivity(Context context, String title) {
        context.startActivity(new Intent(context, CommonBookSingleListActivity.class)
                .putExtra("title", title));
    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_rank_lf);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        contentLv = (ListView) findViewById(R.id.content_lv);

        listEmptyView = findViewById(R.id.empty_view);
        // The retry button lives inside the empty view, so it can only be tapped while the empty
        // view is visible and setEmptyState(1) has shown the button.
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    private void initAppBar(String title) {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText(title);
    }

    @Override
    protected void initialization() {
        if (getIntent() != null) {
            // If the extra is missing, title stays null and the bar shows no text, since a
            // TextView treats null text as empty.
            title = getIntent().getStringExtra("title");
        } else {
            finish();
        }

        initAppBar(title);

        // Starts with an empty list so the ListView has an adapter before any response arrives.
        // Each successful load replaces its data through setData.
        classesAdapter = new BookClassesAdapter(CommonBookSingleListActivity.this, new ArrayList<BookClassesBean>());
        contentLv.setAdapter(classesAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);

        mRetryButton.setOnClickListener(this);

        contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(mContext, BookDetailActivity.class);
                // position is used directly as the data index, which holds as long as no header
                // views are added to contentLv.
                detailIntent.putExtra("bid", classesAdapter.getData().get(position).getId());
                detailIntent.putExtra("title", classesAdapter.getData().get(position).getTitle());
                detailIntent.putExtra("img_url", classesAdapter.getData().get(position).getPic());
                startActivity(detailIntent);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        loadData();
    }

    public void loadData() {
        // showDialog pairs with dismissDialog in both response listeners, so each request closes
        // the dialog it opened.
        showDialog();
        httpGetHotSearchInfo();
    }

    private void httpGetHotSearchInfo() {
        String url = "https://api.novel.example/channel/week_hot_search.php";
        Map<String, String> params = new HashMap<String, String>();

        // The time is read once and the same string feeds both the key and the verify parameter,
        // so the key is derived from exactly the value that is sent.
        String verifyTime = String.valueOf(PublicUtils.getProofReadingTime());
        params.put("sex_channel", PublicUtils.getSexMessage());
        params.put("key", NetParams.getKey(verifyTime));
        params.put("verify", verifyTime);

        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.e(TAG, response);
                        dismissDialog();
                        ResponseResult result = new ResponseResult(response);
                        if (result.isReqSuccess()) {
                            List<BookClassesBean> classesBeanList = BookClassesBean.getList(result.getResultArray());
                            // A successful response with a null or empty list is handled like a
                            // failed one. It shows the no-content message, which has no retry
                            // button.
                            if (classesBeanList != null && classesBeanList.size() > 0) {
                                listEmptyView.setVisibility(View.GONE);
                                classesAdapter.setData(classesBeanList);
                            } else {
                                listEmptyView.setVisibility(View.VISIBLE);
                                setEmptyState(0);
                            }
                        } else {
                            LogUtils.w(TAG, result.getErrorStatus() + "  -- > " + result.getErrorMsg());

                            listEmptyView.setVisibility(View.VISIBLE);
                            setEmptyState(0);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissDialog();
                listEmptyView.setVisibility(View.VISIBLE);
                // Only a transport-level error shows the retry button; server-side errors and
                // empty results above use state 0.
                setEmptyState(1);
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
            }
        });

        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 空态视图显示
     *
     * @param state 0为一周热搜暂无内容的状态提示
     *              1为网络错误状态提示，显示刷新按钮
     */
    private void setEmptyState(int state) {
        // Any state other than 0 or 1 leaves the empty view as it was.
        switch (state) {
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;

            case R.id.retry:
                // Retrying reruns loadData, so the dialog shows again and the empty view stays up
                // until the new response sets its visibility.
                loadData();
                break;
        }
    }
}
