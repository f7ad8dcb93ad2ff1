/*
 * Fetches a book list from the channel endpoint for the channel type and "set" value given in the
 * launching intent, shows it with pull-to-refresh, and opens a book's detail page on tap.
 * initialization reads the extras and attaches an adapter over an empty list. doMoreInOnCreate
 * then shows the refresh spinner and makes the first request. Later requests come from a swipe or
 * the retry button, and all go through httpGetBookInfo. Its listeners stop the spinner and either
 * replace the adapter's data or show the empty view in one of the two states set by setEmptyState.
 */
package com.ixrorix.mjzdksxx.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyErrorHelper;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.adapter.BookDetailAdapter;
import com.ixrorix.mjzdksxx.bean.BookDetailBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用型可刷新列表页，提供根据接口标识获取对应数据列表
 */
public class CommonRefreshBookListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Hides the TAG inherited from the base class, so this page's log lines carry this fixed
     * label.
     */
    private String TAG = "CommonRefreshBookListActivity";

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private SwipeRefreshLayout refreshLayout;
    private ListView bookLv;
    private View emptyView;
    private Button mRetryBtn;

    private BookDetailAdapter bookDetailAdapter;
    private List<BookDetailBean> bookList;

    private String title;
    /**
     * Kept for the page's lifetime, so every refresh and retry resends the same "set" and channel
     * values.
     */
    private String setType;
    private int channelType;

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

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        emptyView = findViewById(R.id.empty_view);
        mRetryBtn = (Button) emptyView.findViewById(R.id.retry);
        bookLv = (ListView) findViewById(R.id.lv_book);
    }

    @Override
    protected void initialization() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            setType = getIntent().getStringExtra("set");
            // A missing channel_type falls back to 0, which httpGetBookInfo sends as type "n".
            channelType = getIntent().getIntExtra("channel_type", 0);
        }

        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        mAppBarMore.setVisibility(View.INVISIBLE);

        // bookList is replaced by each successful response, so this initial empty list only serves
        // until the first load.
        bookList = new ArrayList<>();
        bookDetailAdapter = new BookDetailAdapter(CommonRefreshBookListActivity.this, bookList);
        bookLv.setAdapter(bookDetailAdapter);

        mAppBarTitle.setText(title);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                httpGetBookInfo(channelType, setType);
            }
        });

        mRetryBtn.setOnClickListener(this);

        bookLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the adapter's data. The cast requires the adapter to be a
                // CommonAdapter, and position indexes that data directly because no header views
                // are added.
                BookDetailBean value = (BookDetailBean) ((CommonAdapter) bookLv.getAdapter()).getData().get(position);
                Intent intent = new Intent(CommonRefreshBookListActivity.this, BookDetailActivity.class);
                intent.putExtra("bid", value.getId());
                intent.putExtra("title", value.getTitle());
                intent.putExtra("img_url", value.getPic());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting defers the spinner and the first request to the view's message queue, so they
        // run after the current creation pass rather than during it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                httpGetBookInfo(channelType, setType);
            }
        });
    }

    /**
     * 获取书籍列表
     *
     * @param type 频道类型，0 为 n，其他为 u
     * @param set  书籍序列
     */
    private void httpGetBookInfo(int type, String set) {
        String url = "https://api.novel.example/channel.php";
        Map<String, String> params = new HashMap<String, String>();

        // The time is read once so that key and verify are built from the same value.
        String verifyTime = String.valueOf(PublicUtils.getProofReadingTime());
        // Only 0 maps to "n"; every other value, for example 1 or 2, is sent as "u".
        params.put("type", type == 0 ? "n" : "u");
        params.put("key", NetParams.getKey(verifyTime));
        params.put("verify", verifyTime);
        params.put("set", set);

        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult result = new ResponseResult(response);
                        // Success hides the empty view and replaces the data even when the parsed
                        // list is empty, so the no-content state is never shown for a successful
                        // response.
                        if (result.isReqSuccess()) {
                            refreshLayout.setRefreshing(false);
                            emptyView.setVisibility(View.GONE);
                            bookList = BookDetailBean.getList(result.getResultArray());
                            bookDetailAdapter.setData(bookList);
                        } else {
                            // A server-side error shows state 0, which hides the retry button, so
                            // the user can only reload by swiping.
                            refreshLayout.setRefreshing(false);
                            emptyView.setVisibility(View.VISIBLE);
                            setEmptyState(0);
                            LogUtils.w(TAG, result.getErrorStatus() + "  -- > " + result.getErrorMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                emptyView.setVisibility(View.VISIBLE);
                // Every path stops the spinner, including retries that never turned it on, where
                // the call has no visible effect.
                refreshLayout.setRefreshing(false);
                setEmptyState(1);
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
            }
        });

        VolleyController.getInstance(CommonRefreshBookListActivity.this).addToQueue(request);
    }

    /**
     * 空态视图显示
     *
     * @param state 0为暂无内容的状态提示
     *              1为网络错误状态提示，显示刷新按钮
     */
    private void setEmptyState(int state) {
        // Values other than 0 and 1 leave the empty view untouched.
        switch (state) {
            case 0:
                emptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                emptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) emptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                emptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) emptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back:
                finish();
                break;

            case R.id.retry:
                // Retry calls the request directly without setRefreshing(true), so no spinner
                // shows while it runs.
                httpGetBookInfo(channelType, setType);
                break;
        }
    }
}
