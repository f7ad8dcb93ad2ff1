/*
 * Shows a paged list of monthly-subscription books fetched by POST from a remote endpoint, with
 * pull-to-refresh, load-more on scroll, and an empty view with a retry button. The BaseActivity
 * hooks inflate the layout, look up the views, build the adapter and footer, wire the listeners,
 * and post the first page-1 load. Every fetch goes through getFreeBookData, whose two callbacks
 * clear the spinner and the isLoading flag. The callbacks then update the shared listData,
 * mCurrentPage and footer state according to whether the call was a refresh or a load-more.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.ixrorix.jframework.widget.LoadMoreListView;
import com.ixrorix.jframework.widget.progressbar.MaterialProgressBar;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.adapter.main.MonthlyPaymentListAdapter;
import com.ixrorix.mjzdksxx.bean.main.BookSubjectListContentBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.UnicodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 包月书库
 */
public class MonthPaymentLibraryActivity extends BaseActivity {
    /*控件声明部分*/
    private ImageView mAppBarBack, mAppBarMore;
    private TextView mAppBarTitle;
    private LoadMoreListView mLoadMoreList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MaterialProgressBar mProgressbar;
    private View listEmptyView, mFooterView;
    private TextView mFooterNotice;
    private Button mRetryButton;

    /*变量命名部分*/
    public static final int REFRESH = 0;//下拉刷新
    public static final int LOAD_MORE = 1;//上拉加载更多
    /**
     * Last page requested. Load-more increments it before sending, refresh and retry reset it to
     * 1, and a failed load-more rolls it back. For example, if page 3 fails, it returns to 2 so
     * the next scroll asks for 3 again.
     */
    private int mCurrentPage = 1;
    /**
     * Set true before refresh, load-more and retry requests, and cleared in both network
     * callbacks. The swipe and load-more listeners skip their request while it is true.
     */
    private boolean isLoading = false;
    /*对象声明部分*/
    private List<BookSubjectListContentBean> listData;
    private MonthlyPaymentListAdapter mGoodBookAdapter;

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_more_freebook);//设置页面布局文件
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mLoadMoreList = (LoadMoreListView) findViewById(R.id.lv_moreFreeBook);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        /*初始化空列表显示控件*/
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);//点击刷新的按钮
        /*填充列表底部view*/
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    /**
     * 初始化顶部Bar
     */
    private void initAppBar() {
        mAppBarTitle.setText("包月书库");//设置标题
        mAppBarMore.setVisibility(View.INVISIBLE);//暂不需要更多
    }

    @Override
    protected void initialization() {
        initAppBar();//初始化Appbar
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);//暂时只设置两种颜色的刷新图标
        listData = new ArrayList<>();
        mGoodBookAdapter = new MonthlyPaymentListAdapter(this, listData);
        // The footer is added only when the list has none yet, and it starts hidden. It becomes
        // visible only when a load-more begins.
        if (mLoadMoreList.getFooterViewsCount() == 0) {//添加底部显示条
            mLoadMoreList.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
        mLoadMoreList.setAdapter(mGoodBookAdapter);

    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthPaymentLibraryActivity.this.finish();
            }
        });
        //为列表设置监听器
        mLoadMoreList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Ignores the scroll trigger while any flagged request is in flight, so the page
                // number is not advanced twice for one page.
                if (!isLoading) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    // The page is advanced before the request is sent. The failure paths undo this
                    // by setting it to page - 1.
                    mCurrentPage = mCurrentPage + 1;
                    getFreeBookData(LOAD_MORE, mCurrentPage);
                }
            }
        });
        mLoadMoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the footer added after the items, position listData.size() is the footer
                // row, which has no bean behind it, so tapping it does nothing.
                if (position != listData.size()) {
                    BookSubjectListContentBean item = (BookSubjectListContentBean) mGoodBookAdapter.getData().get(position);
                    //实例化Intent
                    Intent intent = new Intent(mContext, BookDetailActivity.class);
                    //传递参数
                    intent.putExtra("bid", item.getId());
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("img_url", item.getPic());
                    intent.putExtra("feat", "18");
                    intent.putExtra("sfea", "3");
                    //启动Activity
                    startActivity(intent);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same guard as load-more. A refresh always restarts from page 1.
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;
                    //获取请求的数据
                    getFreeBookData(REFRESH, mCurrentPage);
                }
            }
        });
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//设置点击刷新的点击事件
                // Posting defers the work to the view's message queue, so setRefreshing shows the
                // spinner reliably. Unlike the swipe listener, this path does not check isLoading
                // first.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                        isLoading = true;
                        mCurrentPage = 1;
                        getFreeBookData(REFRESH, mCurrentPage);
                    }
                });
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // The first load passes page 1 directly and leaves isLoading and mCurrentPage untouched,
        // since the counter already starts at 1.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                //获取数据
                getFreeBookData(REFRESH, 1);
            }
        });
    }

    /**
     * 获取包月书库信息
     *
     * @param loadType 下拉刷新，还是上拉加载
     * @param page     请求页码
     */
    private void getFreeBookData(final int loadType, final int page) {
        String mRequestUrl = "https://api.example/monthly_stack.php";
        Map<String, String> params = new HashMap<>();
        // The same verify string is sent as a parameter and also used to derive the key, so both
        // must come from this one value.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        //封装请求参数
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        params.put("sex_channel", PublicUtils.getSexMessage());
        params.put("p", String.valueOf(page));
        LogUtils.d(TAG, "http请求地址:" + mRequestUrl + "\n" + "http请求数据:" + params.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, mRequestUrl,
                params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.d(TAG, UnicodeUtils.decodeUnicode(s));
                // Clears the spinner and flag first and resets the empty view to its network-error
                // look, so the branches below only need to override what differs.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                setEmptyState(1);
                ResponseResult mResponse = new ResponseResult(s);
                if (mResponse.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    JSONArray array = mResponse.getResultArray();
                    List<BookSubjectListContentBean> temp = BookSubjectListContentBean.getList(array);
                    // REFRESH: a non-empty page replaces the list. An empty page keeps the old
                    // list and shows the empty view in its no-content style. In both cases the
                    // footer is reset to its loading look and hidden, which clears any earlier
                    // end-of-list notice.
                    switch (loadType) {
                        case REFRESH:
                            if (temp.size() != 0) {
                                listData = temp;
                            } else {
                                listEmptyView.setVisibility(View.VISIBLE);//显示没有数据显示界面
                                setEmptyState(0);
                            }
                            mProgressbar.setVisibility(View.VISIBLE);
                            mFooterNotice.setText("正在加载...");
                            mFooterView.setVisibility(View.GONE);
                            break;
                        case LOAD_MORE:
                            // LOAD_MORE: a non-empty page is appended. An empty page swaps the
                            // footer spinner for the end-of-list notice. The page counter is left
                            // advanced.
                            if (temp.size() != 0) {
                                listData.addAll(temp);
                            } else {
                                mProgressbar.setVisibility(View.GONE);
                                mFooterNotice.setText(">_< 真的没有啦");
                            }
                            break;
                    }
                    // Needed even for an unchanged list, because after a refresh listData refers
                    // to a different list object than the adapter last received.
                    mGoodBookAdapter.setData(listData);
                } else {
                    // This status only changes the footer during a load-more. A refresh that
                    // receives it leaves the list and empty view as they were after the reset
                    // above.
                    if (mResponse.getErrorStatus() == 9999) {//说明没有更多内容可显示了
                        if (loadType == LOAD_MORE) {
                            mProgressbar.setVisibility(View.GONE);
                            mFooterNotice.setText(">_< 真的没有啦");
                        }
                    } else {
                        LogUtils.w(TAG, "失败");
                        if (loadType == LOAD_MORE) {
                            // Undoes the increment made by the load-more listener. For example, a
                            // failed page 5 leaves mCurrentPage at 4.
                            mCurrentPage = page - 1;
                        }
                        listEmptyView.setVisibility(View.VISIBLE);//显示没有数据显示界面
                        showShortTost(getString(R.string.load_failed));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport failure. A refresh shows the empty view in its current style. A
                // load-more rolls the page back and shows its own toast. Both cases then clear the
                // spinner and flag and show the network-error toast, so a failed load-more shows
                // two toasts.
                switch (loadType) {
                    case REFRESH:
                        listEmptyView.setVisibility(View.VISIBLE);//显示没有数据显示界面
                        break;
                    case LOAD_MORE:
                        mCurrentPage = page - 1;
                        showShortTost("加载失败");
                        break;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
                showShortTost(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 设置列表的空状态
     *
     * @param type 0代表暂无数据，1代表无法加载网络错误
     */
    private void setEmptyState(int type) {
        // Type 0 hides the image and retry button and shows the no-content text. Type 1 restores
        // them with the network-error text. Any other value changes nothing. The view is looked up
        // again on each call because only the retry button is kept in a field.
        switch (type) {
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
}
