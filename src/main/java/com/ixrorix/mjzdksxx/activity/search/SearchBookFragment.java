/*
 * Shows paged book search results for a keyword that arrives through onSearchTextReceive, fetching
 * each page with a POST request queued on Volley. A new search or a pull-to-refresh asks for page
 * 1 and replaces the list. Scrolling to the end asks for the next page and appends it. When the
 * server sends no search_result but sends search_recommend, those recommendations are shown under
 * a header view, which shifts click positions by one. The isLoading flag and mCurrentPage are
 * shared by the listeners and both response callbacks, so that only one refresh or load-more runs
 * at a time.
 */
package com.ixrorix.mjzdksxx.activity.search;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.base.BaseFragment;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyErrorHelper;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.LoadMoreListView;
import com.ixrorix.jframework.widget.progressbar.MaterialProgressBar;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.adapter.main.SearchBookAdapter;
import com.ixrorix.mjzdksxx.bean.main.SearchBookBean;
import com.ixrorix.mjzdksxx.bridge.OnSearchTextReceiveListener;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索书籍的Fragment
 */
public class SearchBookFragment extends BaseFragment implements OnSearchTextReceiveListener {
    /**
     * Tag for the error-level logs written by the response callbacks.
     */
    private final static String TAG = "SearchBookFragment";

    /**
     * 下拉刷新
     */
    public final static int REFRESH = 0;
    /**
     * 上拉加载更多
     */
    public final static int LOAD_MORE = 1;

    /**
     * One-based page number sent as "p". A new search or refresh sets it to 1, and load-more
     * increments it before the request.
     */
    private int mCurrentPage = 1;
    /**
     * Shown only when a refresh returns no items.
     */
    private View listEmptyView;
    /**
     * Inflated once and holds the progress bar and the end-of-list notice that the response
     * handler switches between.
     */
    private View mFooterView;
    /**
     * Attached to the list only while recommendations are shown instead of real results.
     */
    private View mHeaderView;
    private LoadMoreListView mLoadMoreListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SearchBookAdapter mSearchBookAdapter;
    /**
     * A successful refresh replaces this with a new list, which the adapter then receives through
     * setData.
     */
    private List<SearchBookBean> mSearchBookBeanList;
    /**
     * True from the start of a request until either callback runs; load-more and refresh do
     * nothing while it is set.
     */
    private boolean isLoading = false;
    /**
     * Null means no search has started, and pull-to-refresh is then refused.
     */
    private String mKeyWords;
    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;


    public static SearchBookFragment newInstance() {
        SearchBookFragment fragment = new SearchBookFragment();

        return fragment;
    }


    /**
     * Nothing loads lazily; requests start only from a search, a pull-to-refresh or a load-more.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void stopLazyLoad() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_search_book;
    }

    @Override
    protected void findViews(View rootView) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.book_search_refresh);
        mLoadMoreListView = (LoadMoreListView) rootView.findViewById(R.id.book_list);
        listEmptyView = rootView.findViewById(R.id.empty_view);
        // The null checks keep the footer and header inflated only once, so a later findViews call
        // reuses the same instances that the list may already hold.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.view_list_header, null);
        }

    }

    @Override
    protected void initialization() {
        // Relies on findViews having set mLoadMoreListView and mFooterView. The list and adapter
        // start out empty.
        mSearchBookBeanList = new ArrayList<>();
        mSearchBookAdapter = new SearchBookAdapter(mContext, mSearchBookBeanList);
        // Adding the footer only when none is present avoids duplicates. It stays hidden until the
        // first load-more.
        if (mLoadMoreListView.getFooterViewsCount() == 0) {
            mLoadMoreListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }

        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
    }

    @Override
    protected void bindEvent() {
        // Maps a list position to a data index. With the header, position 0 is the header and
        // index = position - 1; for 3 items, positions 1..3 give indexes 0..2, and position 4 is
        // the footer and is skipped. Without the header, 3 items sit at positions 0..2 and the
        // footer is at 3.
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mLoadMoreListView.getHeaderViewsCount() != 0) {
                    if ((position != mSearchBookBeanList.size() + 1) && (position != 0)) {
                        SearchBookBean bean = mSearchBookAdapter.getData().get(position - 1);
                        Intent intent = new Intent(mContext, BookDetailActivity.class);
                        intent.putExtra("bid", bean.getId());
                        intent.putExtra("title", bean.getTitle());
                        intent.putExtra("img_url", bean.getPic());
                        startActivity(intent);
                    }
                } else {
                    if (position != mSearchBookBeanList.size()) {
                        SearchBookBean bean = mSearchBookAdapter.getData().get(position);
                        Intent intent = new Intent(mContext, BookDetailActivity.class);
                        intent.putExtra("bid", bean.getId());
                        intent.putExtra("title", bean.getTitle());
                        intent.putExtra("img_url", bean.getPic());
                        startActivity(intent);
                    }
                }

            }
        });
        // Fires when the list reaches its end. The page is incremented first, so the request
        // carries the new page number, and it is given back if the request fails.
        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!isLoading) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    mCurrentPage++;
                    httpGetBookSearch(LOAD_MORE, mCurrentPage);
                }

            }
        });
        // Pull-to-refresh reloads page 1 only when idle and a keyword exists. Otherwise a toast
        // prompts the user to search, and the spinner is stopped at once.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if ((!isLoading) && (mKeyWords != null)) {
                    isLoading = true;
                    mCurrentPage = 1;
                    // The request and the spinner start are posted to the layout's message queue
                    // rather than run inside the callback.
                    mSwipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            httpGetBookSearch(REFRESH, mCurrentPage);
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    });
                } else {
                    Toast.makeText(MyApplication.getInstance(), "请点击搜索开始搜索", Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);

                }
            }
        });
    }

    @Override
    protected void onCreateView() {

    }

    /**
     * 加载搜索到的书籍
     *
     * @param action REFRESH 或 LOAD_MORE
     * @param page   页码
     */
    private void httpGetBookSearch(final int action, final int page) {
        String url = "https://api.example/search_for.php ";
        // verify is the value of PublicUtils.getProofReadingTime as a string, and key is derived
        // from it by NetParams.getKey; both are sent with each request.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("key", key);
        parameter.put("verify", verify);
        parameter.put("kw", mKeyWords);
        // Apart from the keyword and page, the type and ordering parameters are fixed.
        parameter.put("type", "1");
        parameter.put("p", String.valueOf(page));
        parameter.put("o", "utime");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url,
                parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Volley delivers this on the main thread, so views are changed directly.
                // isLoading is cleared whether or not the result is a success.
                mSwipeRefreshLayout.setRefreshing(false);
                ResponseResult responseResult = new ResponseResult(s);
                LogUtils.e(TAG, responseResult.toString());
                isLoading = false;
                if (responseResult.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    JSONObject data = responseResult.getResult();
                    JSONArray searchData = null;
                    try {
                        // When search_result is absent, getJSONArray throws, and searchData stays
                        // null so the recommendation branch below runs.
                        searchData = data.getJSONArray("search_result");
                        if (mLoadMoreListView.getHeaderViewsCount() != 0) {
                            mLoadMoreListView.removeHeaderView(mHeaderView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Recommendations are shown under the header with no footer, so no load-more
                    // footer follows them.
                    if (searchData == null) {
                        try {
                            searchData = data.getJSONArray("search_recommend");
                            if (mLoadMoreListView.getHeaderViewsCount() == 0) {
                                mLoadMoreListView.addHeaderView(mHeaderView);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mLoadMoreListView.removeFooterView(mFooterView);
                    }
                    List<SearchBookBean> temp = SearchBookBean.getList(searchData);
                    switch (action) {
                        case REFRESH: {
                            if (temp.size() != 0) {
                                // A refresh batch under 6 items drops the footer. Under 30, the
                                // footer shows the end notice instead of the progress bar. For
                                // example, 12 items keep the footer with the end notice, 30 keep
                                // the progress bar, and 4 remove the footer.
                                if (temp.size() < 6) {
                                    mLoadMoreListView.removeFooterView(mFooterView);
                                } else {
                                    if (mLoadMoreListView.getFooterViewsCount() == 0) {
                                        mLoadMoreListView.addFooterView(mFooterView);
                                    }
                                }
                                if (temp.size() < 30) {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("真的没有了，已经到底了");
                                }
                                mSearchBookBeanList.clear();
                                // The field now refers to temp, the freshly parsed list, and the
                                // old list object is emptied.
                                mSearchBookBeanList = temp;
                            } else {
                                // An empty refresh clears the old results and shows the empty view
                                // with its no-content text.
                                mSearchBookBeanList.clear();
                                mSearchBookAdapter.notifyDataSetChanged();
                                listEmptyView.setVisibility(View.VISIBLE);
                                setEmptyState(0);
                            }

                            break;
                        }
                        case LOAD_MORE: {
                            if (temp.size() != 0) {
                                if (mLoadMoreListView.getFooterViewsCount() == 0) {
                                    mLoadMoreListView.addFooterView(mFooterView);
                                }

                                // Load-more appends. A batch under 30 items, or an empty one, is
                                // taken as the last page, and the footer shows the end notice.
                                mSearchBookBeanList.addAll(temp);
                                if (temp.size() < 30) {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("真的没有了，已经到底了");
                                }
                            } else {
                                mProgressbar.setVisibility(View.GONE);
                                mFooterNotice.setText("真的没有了，已经到底了");

                            }
                            break;
                        }
                    }
                    // The adapter is attached again on each success and then given the current
                    // list, so the new list from a refresh reaches it.
                    mLoadMoreListView.setAdapter(mSearchBookAdapter);
                    mSearchBookAdapter.setData(mSearchBookBeanList);
                } else {
                    // A failed load-more gives back its page number. Error status 9999 is shown as
                    // the end of the list. Other errors are logged.
                    if (action == LOAD_MORE && mCurrentPage == page) {
                        mCurrentPage--;
                    }
                    if (responseResult.getErrorStatus() == 9999) {
                        mProgressbar.setVisibility(View.GONE);
                        mFooterNotice.setText(">_< 真的没有啦");
                    } else {
                        LogUtils.e(TAG, responseResult.getErrorMsg() + responseResult.getErrorStatus());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure stops the spinner, clears isLoading and gives back a
                // load-more page number, and the list is left as it was.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                if (action == LOAD_MORE && mCurrentPage == page) {
                    mCurrentPage--;
                }
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(volleyError));

            }
        });
        // The request runs asynchronously, and the callbacks above finish the work.
        VolleyController.getInstance(mContext).addToQueue(request);


    }


    @Override
    public void onSearchTextReceive(String SearchText) {
        if (SearchText.equals("") && mSearchBookBeanList != null) {
            mSearchBookBeanList.clear();
            mSearchBookAdapter.notifyDataSetChanged();
            mFooterView.setVisibility(View.GONE);
            mFooterNotice.setText("");
            mKeyWords = null;
        } else {
            // The footer is reset to its loading state, since an earlier search may have left the
            // end notice showing.
            mProgressbar.setVisibility(View.VISIBLE);
            mFooterNotice.setText("加载中...");
            mKeyWords = SearchText;
            mCurrentPage = 1;
            isLoading = true;
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    httpGetBookSearch(REFRESH, mCurrentPage);
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    /**
     * State 0 hides the image and retry button and shows the no-content text. State 1 shows both
     * with the network message. Any other value changes nothing.
     */
    private void setEmptyState(int state) {
        switch (state) {
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他关键字吧");
                break;
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;


        }
    }
}
