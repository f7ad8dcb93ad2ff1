package com.ixrorix.mjzdksxx.activity.bookcity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyErrorHelper;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.LoadMoreListView;
import com.ixrorix.jframework.widget.progressbar.MaterialProgressBar;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.personal.PersonalMyCommentDetailActivity;
import com.ixrorix.mjzdksxx.adapter.main.BookDetailCommentAdapter;
import com.ixrorix.mjzdksxx.bean.BookCommentBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 打赏区：带打赏的书评，下拉刷新，滚动到底部加载下一页（每页 30 条），点击进入评论详情。
 */
public class BookCommentRewardActivity extends BaseActivity implements View.OnClickListener {
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    // 导航栏
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreListView mLoadMoreListView;
    private View listEmptyView;
    private View mFooterView;
    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;

    private BookDetailCommentAdapter mAdapter;
    private List<BookCommentBean> commentBeanList;
    private String bookId;
    private int mCurrentPage = 1;
    private boolean isLoading = false;
    // 上一页满 30 条时还有下一页
    private boolean hasMore = false;

    public static void startActivity(Context context, String bid) {
        context.startActivity(new Intent(context, BookCommentRewardActivity.class).putExtra("bid", bid));
    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_paged_record);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.lv_record);
        listEmptyView = findViewById(R.id.empty_view);
        mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
        mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
        mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("打赏区");
        mAppBarMore.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        bookId = getIntent().getStringExtra("bid");
        commentBeanList = new ArrayList<>();
        mAdapter = new BookDetailCommentAdapter(this, commentBeanList);
        mLoadMoreListView.addFooterView(mFooterView);
        mLoadMoreListView.setAdapter(mAdapter);
        mFooterView.setVisibility(View.GONE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        listEmptyView.findViewById(R.id.retry).setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetRewardComments(REFRESH, mCurrentPage);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // 已到最后一页时底部显示"已经加载完啦"，不再请求
                if (!isLoading && hasMore) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    httpGetRewardComments(LOAD_MORE, mCurrentPage + 1);
                }
            }
        });
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 底部加载视图的位置是 commentBeanList.size()，点击它不处理
                if (position < commentBeanList.size()) {
                    Intent intent = new Intent(BookCommentRewardActivity.this, PersonalMyCommentDetailActivity.class);
                    intent.putExtra("comment_data", (Serializable) commentBeanList.get(position));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        isLoading = true;
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                httpGetRewardComments(REFRESH, 1);
            }
        });
    }

    private void httpGetRewardComments(final int action, final int page) {
        String url = "https://api.novelreader.example/comment_reward.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        params.put("bid", bookId);
        params.put("p", String.valueOf(page));
        // 登录时才带 uid，服务端据此返回是否已点赞
        if (MyApplication.getInstance().getIsLogin()) {
            params.put("uid", MyApplication.getInstance().getUid());
        }
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject result = responseResult.getResult();
                    List<BookCommentBean> list = BookCommentBean.getList(result == null ? null : result.optJSONArray("comment_list"));
                    mCurrentPage = page;
                    if (action == REFRESH) {
                        commentBeanList = list;
                    } else {
                        commentBeanList.addAll(list);
                    }
                    mAdapter.setData(commentBeanList);
                    showPageEnd(list.size() < 30);
                    if (commentBeanList.size() == 0) {
                        setEmptyState(0);
                    } else {
                        listEmptyView.setVisibility(View.GONE);
                    }
                } else if (responseResult.getErrorStatus() == 9999) {
                    // 没有（更多）数据
                    showPageEnd(true);
                    if (action == REFRESH) {
                        commentBeanList.clear();
                        mAdapter.setData(commentBeanList);
                        setEmptyState(0);
                    }
                } else {
                    LogUtils.e(TAG, responseResult.getErrorMsg() + responseResult.getErrorStatus());
                    if (action == REFRESH && commentBeanList.size() == 0) {
                        setEmptyState(1);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                if (commentBeanList.size() == 0) {
                    setEmptyState(1);
                } else {
                    showShortTost(getString(R.string.network_error));
                }
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 最后一页时底部显示"已经加载完啦"，否则显示加载中
     */
    private void showPageEnd(boolean isLastPage) {
        hasMore = !isLastPage;
        mFooterView.setVisibility(commentBeanList.size() == 0 ? View.GONE : View.VISIBLE);
        mProgressbar.setVisibility(isLastPage ? View.GONE : View.VISIBLE);
        mFooterNotice.setText(isLastPage ? "^_^ 已经加载完啦" : "正在加载中...");
    }

    /**
     * 0 为还没有打赏（无图片、无重试），1 为网络问题（显示图片和重试）
     */
    private void setEmptyState(int state) {
        listEmptyView.setVisibility(View.VISIBLE);
        listEmptyView.findViewById(R.id.empty_image).setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        listEmptyView.findViewById(R.id.retry).setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText(state == 0 ? "这本书还没有打赏~" : "网络貌似不给力");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.retry:
                if (!isLoading) {
                    isLoading = true;
                    listEmptyView.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(true);
                    httpGetRewardComments(REFRESH, 1);
                }
                break;
        }
    }
}
