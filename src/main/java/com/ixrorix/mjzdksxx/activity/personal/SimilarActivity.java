/*
 * Paged list of books for one category, whose cid and title come from the launching Intent, loaded
 * through pull-to-refresh and load-more. Every fetch goes through getBookClassFromServer, whose
 * action argument (REFRESH or LOAD_MORE) decides whether the reply replaces or extends
 * classesBeanList before that list is handed to the adapter. mCurrentPage and isLoading are shared
 * by the refresh listener, the load-more listener and the request callbacks. The list footer is
 * added by the first request and removed once a refresh returns fewer than 30 books. The first
 * page is requested from doMoreInOnCreate, after the views and listeners are set up.
 */
package com.ixrorix.mjzdksxx.activity.personal;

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

import org.json.JSONException;
import org.json.JSONObject;

public class SimilarActivity extends BaseActivity implements View.OnClickListener {

    //下拉刷新
    public final static int REFRESH = 0;
    //加载更多
    public final static int LOAD_MORE = 1;

    //appbar
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private LoadMoreListView mLoadMoreList;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;
    private View mFooterView;
    private View listEmptyView;
    private Button mRetryButton;

    private BookClassesAdapter classesAdapter;
    private List<BookClassesBean> classesBeanList;

    /**
     * Pages start at 1: refresh resets this to 1, load-more increments it before its request, and
     * a failed load-more decrements it again.
     */
    private int mCurrentPage = 1;   //当前所在页
    private String order;        //分类排序
    private String cid;
    private String type;

    /**
     * Guards against starting a second load-more while one is in flight; it is cleared in both
     * response callbacks.
     */
    private boolean isLoading = false;  //是否正在加载
    private String title = "";


    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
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


        // The footer is inflated only once; it is attached to the list later, by the first request
        // in getBookClassFromServer.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView
                    .findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        // If the extras are absent, title and cid stay null, and cid is still sent as the
        // request's cid parameter.
        if (getIntent()!=null){
            title=getIntent().getStringExtra("title");
            cid=getIntent().getStringExtra("cid");
        }
        // Sort order and type are fixed here and sent as the o and type request parameters.
        order = "utime";
        type = "u";

        initAppBar();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color,
                R.color.dark_theme_color);

        // The adapter starts with an empty list; each successful reply hands it the current list
        // through setData.
        classesBeanList = new ArrayList<>();
        classesAdapter = new BookClassesAdapter(this, classesBeanList);
        mLoadMoreList.setAdapter(classesAdapter);
    }

    private void initAppBar() {
        mAppBarTitle.setText(title);
        mAppBarMore.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting to the SwipeRefreshLayout defers the call until the view can show the
                // spinner; retry asks for page 1 directly, without changing mCurrentPage or
                // isLoading.
                mSwipeRefreshLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                        getBookClassFromServer(REFRESH,1);
                    }
                });

            }
        });

        // Positions at or past the data size belong to the footer view, so taps there are ignored.
        mLoadMoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击跳转书籍详情
                if (position < classesBeanList.size())//当点击listview分隔项的时候取消事件
                {
                    BookClassesBean bookClassesBean = (BookClassesBean) classesAdapter.getData().get(position);

                    Intent intent = new Intent(mContext, BookDetailActivity.class);

                    intent.putExtra("bid", bookClassesBean.getId());
                    intent.putExtra("title", bookClassesBean.getTitle());
                    intent.putExtra("img_url", bookClassesBean.getPic());
                    startActivity(intent);

                }
            }
        });

        mSwipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    // A refresh runs when nothing is loading or when the footer has been removed.
                    // For example, a refresh that returns 12 books removes the footer and leaves
                    // isLoading true, which blocks load-more, but a later pull still passes
                    // because the footer count is then 0.
                    @Override
                    public void onRefresh() {
                        // 加载最新的数据
                        if (!isLoading || mLoadMoreList.getFooterViewsCount() == 0) {
                            isLoading=true;
                            //刷新清空已到的页数
                            mCurrentPage = 1;
                            getBookClassFromServer(REFRESH, mCurrentPage);
                        }
                    }
                });

        mLoadMoreList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // 加载下一页的数据
                if (!isLoading) {
                    // Setting the flag before the request means repeated scroll-to-end callbacks
                    // do not queue the same page twice.
                    isLoading=true;
                    mFooterView.setVisibility(View.VISIBLE);
                    // The page is advanced before the request, and a failed request rolls it
                    // back, so the next load-more asks for the same page again.
                    mCurrentPage++;
                    getBookClassFromServer(LOAD_MORE, mCurrentPage);
                }

            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {
        // The first load uses the same post-and-spin path as the retry button, asking for page 1.
        mSwipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                getBookClassFromServer(REFRESH,1);
            }
        });
    }

    /**
     * Each request sends the signed key and verify pair plus type, cid, the page number as p, and
     * the order as o; action is final because the callbacks read it to choose replace or append.
     */
    private void getBookClassFromServer(final int action, int page) {
        String url = "https://bookapp.example/class.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);

        Map<String, String> prams = new HashMap<>();
        prams.put("key", key);
        prams.put("verify", verify);
        prams.put("type", type);
        prams.put("cid", cid);
        prams.put("p", String.valueOf(page));
        prams.put("o", order);

        // The footer is added hidden (GONE), so it takes no room until load-more makes it visible.
        if (mLoadMoreList.getFooterViewsCount() == 0) {
            mLoadMoreList.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }

        VolleyRequest request = new VolleyRequest(Request.Method.POST,
                url, prams, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Every server reply stops the spinner, clears isLoading and resets the empty view
                // to its network-error wording; only an empty refresh below switches it to the
                // no-content wording.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading=false;
                setEmptyState(1);
                ResponseResult rr = new ResponseResult(response);
                if (rr.isReqSuccess()) {

                    listEmptyView.setVisibility(View.GONE);

                    JSONObject resultJob = rr.getResult();
                    try {
                        List<BookClassesBean> list = BookClassesBean.getList(resultJob.getJSONArray("book_list"));
                        switch (action) {
                            case REFRESH: {
                                // A non-empty refresh replaces the whole list with the new page;
                                // an empty one shows the empty view with no image and no retry
                                // button.
                                if (list.size() != 0) {
                                    classesBeanList = list;
                                } else {
                                    listEmptyView.setVisibility(View.VISIBLE);
                                    setEmptyState(0);
                                }

                                // 获取的list小于30，移除footerview
                                if (list.size() < 30) {
                                    // Thirty is taken as a full page: 30 books keep the footer so
                                    // the next scroll asks for page 2, while 29 remove it and set
                                    // isLoading so load-more stays blocked until a refresh.
                                    if (mLoadMoreList.getFooterViewsCount() != 0) {
                                        mLoadMoreList.removeFooterView(mFooterView);
                                        isLoading=true;
                                    }
                                }

                                // After a refresh the footer is hidden again until the next
                                // load-more shows it.
                                mFooterView.setVisibility(View.GONE);

                                break;
                            }
                            case LOAD_MORE: {

                                // New books are appended to the same list object already given to
                                // the adapter, and setData below passes it again; an empty page
                                // leaves the footer showing the end-of-list text without its
                                // progress bar.
                                if (list.size() != 0) {
                                    classesBeanList.addAll(list);

                                } else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText(">_< 真的没有啦");
                                }
                                break;
                            }
                        }
                        //刷新适配器
                        classesAdapter.setData(classesBeanList);
                    } catch (JSONException e) {
                        // On a JSON error the adapter is not updated and the current list stays on
                        // screen.
                        e.printStackTrace();
                    }

                } else if (rr.getErrorStatus() == 9999 && action == LOAD_MORE) {
                    // On a failed reply, only error status 9999 during load-more changes the
                    // footer; other failures leave the list and footer as they were.
                    mProgressbar.setVisibility(View.GONE);
                    mFooterNotice.setText(">_< 真的没有啦");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed refresh shows the empty view, while a failed load-more rolls the page
                // back and shows a load-failed toast before the shared network-error toast.
                switch (action) {
                    case REFRESH:
                        listEmptyView.setVisibility(View.VISIBLE);
                        break;
                    case LOAD_MORE:
                        mCurrentPage--;
                        showShortTost("加载失败");
                        break;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading=false;
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));
                showShortTost(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }



    /**
     * 设置提示内容
     *
     * @param emptyState 0 无内容，1 网络错误
     */
    private void setEmptyState(int emptyState) {
        // Called with 1 at the start of every server reply and with 0 only when a refresh returns
        // no books.
        switch (emptyState) {
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text))
                        .setText("暂无内容，试试其他类别吧");
                break;

            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text))
                        .setText("网络貌似不给力");
                break;
        }
    }



    @Override
    public void onClick(View v) {
        // Only the back arrow reaches this listener; retry, list items, refresh and load-more have
        // their own listeners in bindEvent.
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;




        }
    }


}
