/*
 * Shows a paged list of books for one type and keyword, fetched by POST from a tag endpoint and
 * shown through BookClassesAdapter. The BaseActivity hooks find the views, set up the footer and
 * adapter, wire the listeners and load page 1 on their own; refresh, retry and load-more all call
 * getBookClassFromServer. Its callbacks replace or extend classesBeanList and manage the footer. A
 * first page with fewer than 30 entries removes the footer and leaves isLoading set, which blocks
 * load-more until a refresh adds the footer back. isLoading and mCurrentPage are shared by the
 * listeners and the callbacks.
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

public class BookShowListActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "BookShowListActivity";
    /**
     * Action codes for getBookClassFromServer; the success callback replaces the list on REFRESH
     * and appends to it on LOAD_MORE.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private LoadMoreListView mLoadMoreList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View listEmptyView;
    private View mFooterView;
    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;
    private Button mRetryButton;

    /**
     * 1-based page last requested; refresh sets it to 1, load-more advances it, and a failed
     * load-more steps it back.
     */
    private int mCurrentPage = 1;
    /**
     * Stops overlapping requests; it is also left true after a short first page, which stops
     * further load-more calls.
     */
    private boolean isLoading = false;

    /**
     * type and kw come from the intent and are sent with every request; kw also becomes the bar
     * title.
     */
    private String type;
    private String kw;

    private List<BookClassesBean> classesBeanList;
    private BookClassesAdapter classesAdapter;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_book_showlist);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mLoadMoreList = (LoadMoreListView) findViewById(R.id.LMll_bookShowList);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);

        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
            kw = getIntent().getStringExtra("kw");
        }
        initAppBar();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        classesBeanList = new ArrayList<>();
        classesAdapter = new BookClassesAdapter(this, classesBeanList);
        if (mLoadMoreList.getFooterViewsCount() == 0) {
            mLoadMoreList.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
        mLoadMoreList.setAdapter(classesAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);

        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks for page 1 through a posted runnable, so the spinner is set after
                // layout; unlike pull-to-refresh, it does not set isLoading or mCurrentPage.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                        getBookClassFromServer(REFRESH, 1);
                    }
                });
            }
        });

        mLoadMoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits right after the data rows at index classesBeanList.size();
                // this check keeps a tap on it from indexing past the data.
                if (position != classesBeanList.size()) {
                    BookClassesBean bean = classesAdapter.getData().get(position);
                    Intent intent = new Intent(BookShowListActivity.this, BookDetailActivity.class);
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
                // The second condition lets a refresh through after a short first page, when the
                // footer has been removed and isLoading kept true. Example: page 1 returns 12
                // books, so the footer is removed and load-more stops. A pull then finds zero
                // footers and reloads, and getBookClassFromServer adds the footer back.
                if (!isLoading || mLoadMoreList.getFooterViewsCount() == 0) {
                    isLoading = true;
                    mCurrentPage = 1;
                    getBookClassFromServer(REFRESH, mCurrentPage);
                }
            }
        });

        mLoadMoreList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!isLoading) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    // Incremented before the request, and rolled back if the request fails.
                    mCurrentPage = mCurrentPage + 1;
                    getBookClassFromServer(LOAD_MORE, mCurrentPage);
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        //进入页面，自动刷新第一页
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                getBookClassFromServer(REFRESH, 1);
            }
        });
    }

    private void initAppBar() {
        mAppBarTitle.setText(kw);
        mAppBarMore.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and it goes through onBackPressed
        // rather than finish.
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 从服务器上获取列表数据
     */
    private void getBookClassFromServer(final int action, int page) {
        String url = "https://books.example/tag.php";

        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> prams = new HashMap<String, String>();
        prams.put("key", key);
        prams.put("sex_channel", PublicUtils.getSexMessage());
        prams.put("verify", verify);
        prams.put("type", type);
        prams.put("kw", kw);
        prams.put("p", String.valueOf(page));
        // Adds the footer back when an earlier short page removed it, hidden until the next
        // load-more shows it.
        if (mLoadMoreList.getFooterViewsCount() == 0) {
            mLoadMoreList.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, prams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Every reply first stops the spinner, clears isLoading and resets the empty view
                // to the network-error look, before the branches below.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                setEmptyState(1);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    JSONObject result = responseResult.getResult();
                    try {
                        // The books sit under "book_list" in the result object; a JSONException
                        // here is only printed, leaving the list and the adapter unchanged.
                        List<BookClassesBean> list = BookClassesBean.getList(result.getJSONArray("book_list"));
                        switch (action) {
                            case REFRESH:
                                if (list.size() != 0) {
                                    classesBeanList = list;
                                } else {
                                    listEmptyView.setVisibility(View.VISIBLE);
                                    setEmptyState(0);
                                }
                                // 不足一页时移除底部栏，并阻止继续加载更多
                                if (list.size() < 30 && mLoadMoreList.getFooterViewsCount() != 0) {
                                    mLoadMoreList.removeFooterView(mFooterView);
                                    // Setting isLoading after the reset above keeps the load-more
                                    // listener from firing; only the refresh listener also checks
                                    // the footer count.
                                    isLoading = true;
                                }
                                mFooterView.setVisibility(View.GONE);
                                break;
                            case LOAD_MORE:
                                if (list.size() != 0) {
                                    // Appends in place; an empty page leaves the counter advanced
                                    // and switches the footer to the end notice.
                                    classesBeanList.addAll(list);
                                } else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText(">_< 真的没有啦");
                                }
                                break;
                        }
                        // Runs after the switch for both actions, so the adapter gets either the
                        // new first page or the grown list.
                        classesAdapter.setData(classesBeanList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (responseResult.getErrorStatus() == 9999) {
                    if (action == LOAD_MORE) {
                        mProgressbar.setVisibility(View.GONE);
                        mFooterNotice.setText(">_< 真的没有啦");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport failure steps a load-more's page back and shows two toasts, its own
                // and the network one; a failed refresh shows the empty view.
                switch (action) {
                    case REFRESH:
                        listEmptyView.setVisibility(View.VISIBLE);
                        break;
                    case LOAD_MORE:
                        mCurrentPage = mCurrentPage - 1;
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
     * tag 0 gives the no-content look, with image and retry hidden; tag 1 gives the
     * network-failure look, with both shown; any other value changes nothing.
     */
    private void setEmptyState(int tag) {
        switch (tag) {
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
