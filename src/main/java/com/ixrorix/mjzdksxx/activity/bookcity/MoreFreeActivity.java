/*
 * Shows a paged list of free books fetched from a POST endpoint, with pull-to-refresh, load-more
 * on scroll and a retry button on the empty view. The base class hooks build the views and bind
 * the listeners, then doMoreInOnCreate starts the first refresh. Every fetch goes through
 * getFreeBookData, which parses the JSON array into beans. A refresh replaces the list and a
 * load-more appends to it, and either way the result is pushed to the adapter. The isLoading flag
 * and mCurrentPage are shared by the refresh, load-more and retry paths and are reset in the
 * response and error callbacks.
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
import com.ixrorix.mjzdksxx.adapter.MoreFreeBookAdapter;
import com.ixrorix.mjzdksxx.bean.MoreFreeBookBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.UnicodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFreeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MoreFreeActivity";

    //导航栏相关
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private View listEmptyView;//空时的布局
    private Button mRetryButton;
    private LoadMoreListView mLoadMoreList;
    private View mFooterView;//加载更多布局
    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;


    /**
     * Action codes passed to getFreeBookData and captured by its callbacks; they decide whether
     * parsed results replace or extend the list and how the footer and empty view react.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    /**
     * 1-based page number sent as "p". Load-more increments it before the request and refresh
     * resets it to 1. A failed load-more steps it back, so the next scroll asks for the same
     * page again.
     */
    private int mCurrentPage = 1;

    /**
     * Backing list for the adapter. A refresh that returns books swaps in a new list object, so
     * the adapter is given the list again through setData after every successful parse.
     */
    private List<MoreFreeBookBean> mMoreFreeBookBeanList;
    private MoreFreeBookAdapter adapter;

    /**
     * 标记是否正在加载更多中 或者 下拉刷新中
     * true: 正在刷新或者加载中
     * false: 没有刷新或者加载操作
     */
    private boolean isLoading = false;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_more_freebook);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mLoadMoreList = (LoadMoreListView) findViewById(R.id.lv_moreFreeBook);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);

        //初始化底部自动加载更多View
        if (mFooterView == null) {
            //加载具体页面布局
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            // The footer is built only once. getFreeBookData switches its progress bar and notice
            // text between the loading look and the end-of-list notice.
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);//进度条
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);//文字提示框
        }
    }

    @Override
    protected void initialization() {

        initAppBar();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);

        mMoreFreeBookBeanList = new ArrayList<>();

        adapter = new MoreFreeBookAdapter(this, mMoreFreeBookBeanList);

        // The footer is attached only if none is present yet, and it stays hidden until a
        // load-more starts. As a footer it sits at the list position equal to the data size, which
        // the item-click handler skips.
        if (mLoadMoreList.getFooterViewsCount() == 0) {
            mLoadMoreList.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }

        mLoadMoreList.setAdapter(adapter);

    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);

        // 1. 实现Scroll事件回调-->onLoadMore()方法当中处理回调事件
        // 2.当上滑分页的时候会触发该回调方法,在这里执行http请求更新数据的操作
        mLoadMoreList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // Ignored while a refresh or another load-more is running. Otherwise it shows the
                // footer and asks for the next page, e.g. page 2 after the first refresh. The page
                // is raised before the request, so the failure paths must lower it again.
                if (!isLoading) {
                    isLoading = true;
                    // Do the work to load more items at the end of list here
                    mFooterView.setVisibility(View.VISIBLE);
                    //执行加载更多的网络请求操作
                    mCurrentPage += 1;
                    getFreeBookData(LOAD_MORE, mCurrentPage);
                }
            }
        });

        mLoadMoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the footer attached, positions 0 to size-1 are books and position size is
                // the footer. For example, with 20 books the footer is at position 20, and tapping
                // it opens nothing.
                if (position != mMoreFreeBookBeanList.size()) {//因为添加了footView 所以需要甩出最后一个项(footView)的点击事件
                    MoreFreeBookBean bean = (MoreFreeBookBean) adapter.getData().get(position);
                    Intent intent = new Intent(mContext, BookDetailActivity.class);
                    intent.putExtra("bid", bean.getId());
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("img_url", bean.getPic());
                    startActivity(intent);
                }

            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1. A pull made while a load-more is running
                // is ignored, and that request's callback turns the spinner off.
                if (!isLoading) {
                    isLoading = true;
                    //开始下拉刷新，获取最新的数据
                    mCurrentPage = 1;
                    getFreeBookData(REFRESH, mCurrentPage);
                }
            }
        });

        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted to the layout so the spinner shows. It repeats what a pull-to-refresh
                // does by calling getFreeBookData directly, including setting isLoading and
                // resetting the page to 1.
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
        //将刷新图标显示出来
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs once the layout has the post so the refresh spinner appears, then loads
                // page 1, matching the starting value of mCurrentPage.
                mSwipeRefreshLayout.setRefreshing(true);
                getFreeBookData(REFRESH, 1);
            }
        });
    }

    private void initAppBar() {
        mAppBarTitle.setText("免费专区");
        //隐藏更多按钮
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
        }
    }


    /**
     * 获取免费专区数据
     */
    private void getFreeBookData(final int action, int page) {
        String url = "https://books.example/free_book_list.php";
        Map<String, String> params = new HashMap<>();
        // key is derived from verify through NetParams.getKey, so both are built from the same
        // verify string within each request; p carries the 1-based page.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        params.put("p", String.valueOf(page));

        LogUtils.d(TAG, "http请求地址:" + url + "\n" + "http请求数据:" + params.toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, UnicodeUtils.decodeUnicode(response));

                // Both the success path and the server-error path clear the spinner and the
                // loading flag first, so the next pull or scroll can start a request even if
                // parsing below throws.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // Resets the empty view to the network-error look (image, retry button, network
                // text). A refresh that returns zero books switches it to the no-content look just
                // below.
                setEmptyState(1);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {//判断响应码
                    listEmptyView.setVisibility(View.GONE);
                    JSONArray data = responseResult.getResultArray();
                    try {
                        List<MoreFreeBookBean> temp = getMoreBookListFromJSONArray(data);
                        switch (action) {
                            case REFRESH:
                                // A refresh with books replaces the whole list. An empty refresh
                                // keeps the previous list and makes the empty view visible in
                                // no-content mode.
                                if (temp.size() != 0) {
                                    mMoreFreeBookBeanList = temp;
                                } else {
                                    //数据为空
                                    listEmptyView.setVisibility(View.VISIBLE);
                                    setEmptyState(0);
                                }
                                //设置可加载更多状态
                                mProgressbar.setVisibility(View.VISIBLE);
                                mFooterNotice.setText("正在加载...");
                                mFooterView.setVisibility(View.GONE);

                                break;
                            case LOAD_MORE:
                                // Appends the page to the current list. An empty page leaves the
                                // list as it is and turns the visible footer into the end-of-list
                                // notice. mCurrentPage keeps that page's number, so a further
                                // scroll asks for the page after it.
                                if (temp.size() != 0) {
                                    mMoreFreeBookBeanList.addAll(temp);
                                } else {//到了最后一页
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText(">_< 真的没有啦");
                                }
                                break;
                        }
                        // Runs for both actions, including after an empty page when the list is
                        // unchanged.
                        adapter.setData(mMoreFreeBookBeanList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Error status 9999 shows the end-of-list footer for a load-more and does
                    // nothing for a refresh. Any other status takes back a load-more's page bump,
                    // shows the empty view and toasts a failure.
                    if (responseResult.getErrorStatus() == 9999) {
                        if (action == LOAD_MORE) {
                            //没有更多
                            //到了最后一页
                            mProgressbar.setVisibility(View.GONE);
                            mFooterNotice.setText(">_< 真的没有啦");
                        }
                    } else {
                        LogUtils.w(TAG, "失败");
                        if (action == LOAD_MORE) {
                            mCurrentPage -= 1;
                        }
                        listEmptyView.setVisibility(View.VISIBLE);
                        showShortTost(getString(R.string.load_failed));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure, a refresh only reveals the empty view in whatever mode it
                // was last set to. A load-more takes back its page number, so the next scroll asks
                // for the same page. The network-error toast at the end is shown for both actions.
                switch (action) {
                    case REFRESH:
                        listEmptyView.setVisibility(View.VISIBLE);
                        break;
                    case LOAD_MORE:
                        showShortTost("加载失败");
                        mCurrentPage -= 1;
                        break;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                showShortTost(getString(R.string.network_error));
            }
        });

        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 解析JSONArray将会json数据组装成书籍列表
     *
     * @param jsonArray json格式的数据
     * @return 组装好的书籍列表
     * @throws JSONException
     */
    private List<MoreFreeBookBean> getMoreBookListFromJSONArray(JSONArray jsonArray) throws JSONException {
        List<MoreFreeBookBean> moreFreeBookList = new ArrayList<>();
        // Each element is cast to JSONObject, and missing fields become empty strings through
        // optString. An empty array gives an empty list, which the caller treats as no data.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            moreFreeBookList.add(new MoreFreeBookBean(
                    jsonObject.optString("id"),
                    jsonObject.optString("title"),
                    jsonObject.optString("pic"),
                    jsonObject.optString("tag"),
                    jsonObject.optString("end"),
                    jsonObject.optString("daodu"),
                    jsonObject.optString("contact")));
        }
        return moreFreeBookList;
    }

    /**
     * Switches the shared empty view between two looks. 0 hides the image and retry button and
     * shows the no-content text, 1 shows them with the network text, and any other value changes
     * nothing.
     */
    private void setEmptyState(int status) {
        switch (status) {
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
