/*
 * Shows one category's books as a paged list with pull-to-refresh and load-more, and opens the
 * detail screen for a tapped book. The title, type and cid values stored by newInstance are read
 * back in initialization and sent with every POST to Urls.BOOK_CLASS; title also decides whether
 * the first page is fetched in lazyLoad or in onCreateView. Refresh and load-more both go through
 * getBookClassFromServer, whose callbacks share mCurrentPage, isLoading, isLastPage and the list
 * fed to the adapter: refresh replaces the list, load-more appends to it, and a refresh of fewer
 * than 30 items ends paging. findViews must run before initialization, which uses the footer and
 * swipe layout it sets.
 */
package com.ixrorix.mjzdksxx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.LoadMoreListView;
import com.ixrorix.jframework.widget.progressbar.MaterialProgressBar;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseZDFragment;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.adapter.main.BookClassesAdapter;
import com.ixrorix.mjzdksxx.bean.main.BookClassesBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.constants.Urls;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍分类的列表
 */

public class BookClassifyListFragment extends BaseZDFragment {

    /**
     * Sent as the o parameter. The value month moves the first fetch from lazyLoad to
     * onCreateView, and it must not be null, since both methods call equals on it.
     */
    private String title;
    private String type;
    /**
     * Sent as the cid parameter and also forwarded to the detail screen as the sfea extra.
     */
    private String cid;
    private static final String ARG_TITLE = "title";
    /**
     * Action codes passed to getBookClassFromServer. The response callback switches on them to
     * replace or append, and the error callback switches on them to show the empty view or roll
     * back the page.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    /**
     * One-based number of the last page requested. Refresh resets it to 1 and load-more raises it
     * by one.
     */
    private int mCurrentPage = 1;
    private LoadMoreListView mLoadMoreList;
    private View mFooterView;
    private TextView mFooterNotice;
    private MaterialProgressBar mProgressbar;
    /**
     * Guards against overlapping requests. While true, load-more is ignored, and so is refresh
     * unless the last page has been reached. It is also deliberately left true once the last page
     * is reached, so no more pages are requested.
     */
    private boolean isLoading = false;
    /**
     * Set only when a refresh returns fewer than 30 books, at the same moment isLoading is pinned
     * true. onRefresh clears it again.
     */
    private boolean isLastPage = false;
    /**
     * The rows shown by the adapter. A non-empty refresh swaps in the new list object instead of
     * clearing this one, which is why the adapter is handed the current list through setData after
     * each parsed response.
     */
    private List<BookClassesBean> classesBeanList; //分类bean
    private BookClassesAdapter classesAdapter; //分类列表adapter
    private View mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout ll_content;


    /**
     * Stores the three values under the keys that initialization reads back. The keys type and cid
     * are repeated there as literals, so both places must change together.
     */
    public static BookClassifyListFragment newInstance(String title,String type,String cid) {
        BookClassifyListFragment fragment = new BookClassifyListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString("type", type);
        args.putString("cid", cid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        //title 为 month 时在 onCreateView 中加载
        if(!title.equals("month")){
            showDialog();
            getBookClassFromServer(REFRESH,1);
        }

    }

    @Override
    protected void stopLazyLoad() {

    }

    @Override
    protected int setLayout() {
        // The layout must provide every id that findViews looks up: the list, the swipe layout,
        // the empty view and the content container.
        return R.layout.fragment_personal_encourage;

    }

    @Override
    protected void findViews(View view) {
        mLoadMoreList = (LoadMoreListView) view.findViewById(R.id.loadMoreLV_comment);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mEmptyView = view.findViewById(R.id.empty_view);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        ll_content.setVisibility(View.INVISIBLE);
        // Inflated only once per fragment instance, so a recreated view reuses the same footer
        // along with its progress bar and notice text.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }

    }

    @Override
    protected void initialization() {
        title = getArguments().getString(ARG_TITLE);
        type = getArguments().getString("type");
        cid = getArguments().getString("cid");
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        classesBeanList = new ArrayList<>();
        classesAdapter = new BookClassesAdapter(mContext, classesBeanList);
        // Prevents the footer from being added a second time when the view is set up again. It
        // stays hidden until a load-more shows it.
        if (mLoadMoreList.getFooterViewsCount() == 0) {
            mLoadMoreList.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
        mLoadMoreList.setAdapter(classesAdapter);

    }

    @Override
    protected void bindEvent() {
        mLoadMoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the data size is the footer row below the last book, and
                // tapping it does nothing. For example, with 30 books, positions 0 to 29 open
                // details and position 30 is ignored.
                if (position == classesBeanList.size()) {
                } else {
                    BookClassesBean bookClassesBean = classesAdapter.getData()
                            .get(position);
                    Intent intent = new Intent(mContext, BookDetailActivity.class);
                    intent.putExtra("bid", bookClassesBean.getId());
                    intent.putExtra("title", bookClassesBean.getTitle());
                    intent.putExtra("img_url", bookClassesBean.getPic());
                    intent.putExtra("feat", "16");
                    // feat is sent as a fixed value, while sfea carries this list's cid unchanged.
                    intent.putExtra("sfea", cid);
                    startActivity(intent);
                }
            }
        });

        mLoadMoreList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!isLoading) {
                    // The page is advanced before the request is sent. A network failure rolls
                    // it back, so the next load-more asks for the same page again.
                    mFooterView.setVisibility(View.VISIBLE);
                    // This flag stays true until one of the request callbacks clears it, so
                    // repeated scroll events send only one request.
                    isLoading = true;
                    mCurrentPage++;
                    getBookClassFromServer(LOAD_MORE,mCurrentPage);

                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When this guard blocks a refresh, no request is sent, and the spinner started by
                // the swipe gesture is stopped only by the callback of the request already in
                // flight.
                if (!isLoading || isLastPage) {
                    // Restarting from page 1 clears the last-page state, so paging can resume if
                    // the new first page is full.
                    isLastPage = false;
                    isLoading = true;
                    mCurrentPage = 1;
                    getBookClassFromServer(REFRESH,mCurrentPage);
                }
            }
        });
    }

    @Override
    protected void onCreateView() {
        // Counterpart of lazyLoad. Only the month title loads here, so the two paths never both
        // fetch for the same fragment.
        if(title.equals("month")){
            showDialog();
            getBookClassFromServer(REFRESH,1);
        }
    }


    /**
     * Builds and queues one POST for the given page. The action does not change the request
     * itself; it only steers how the callbacks treat the result.
     */
    private void getBookClassFromServer(final int action, int page) {
         String url = Urls.BOOK_CLASS;
        // key is computed by NetParams.getKey from the same time string that is sent as verify, so
        // both values come from one reading.
        String fixTime = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(fixTime);
        Map<String, String> prams = new HashMap<String, String>();
        prams.put("key",key);
        prams.put("verify",fixTime);
        prams.put("type", type);
        prams.put("cid", cid);
        prams.put("p",String.valueOf(page));
        prams.put("o",title);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST,
                url,
                prams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        mSwipeRefreshLayout.setRefreshing(false);
                        // isLoading is cleared before parsing. The REFRESH branch may set it true
                        // again when the page is short.
                        isLoading = false;
                        // Presets the empty view to the network-failure look. Only an empty
                        // refresh switches it to the no-data look below.
                        setEmptyState(1);
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            mEmptyView.setVisibility(View.GONE);
                            ll_content.setVisibility(View.VISIBLE);
                            JSONObject result = responseResult.getResult();
                            try {
                                // A response without a book_list array throws here. The catch only
                                // logs it, so neither the list nor the adapter changes.
                                List<BookClassesBean> newList = BookClassesBean.getList(result.getJSONArray("book_list"));
                                switch (action) {
                                    case REFRESH:
                                        if(newList.size()!=0){
                                            classesBeanList = newList;
                                        }else{
                                            mEmptyView.setVisibility(View.VISIBLE);
                                            setEmptyState(0);
                                        }
                                        // Fewer than 30 books ends paging. With 12 books, the
                                        // footer is removed and both flags are set, so load-more
                                        // is ignored until a pull-to-refresh; exactly 30 books
                                        // leaves paging open.
                                        if (newList.size() < 30) {
                                            if (mLoadMoreList.getFooterViewsCount() != 0) {
                                                mLoadMoreList.removeFooterView(mFooterView);
                                            }
                                            isLoading = true;
                                            isLastPage = true;
                                        }
                                        mFooterView.setVisibility(View.GONE);
                                        break;
                                    case LOAD_MORE:
                                        // An empty page keeps the footer visible but replaces its
                                        // spinner with the end-of-list notice.
                                        if(newList.size()!=0){
                                            classesBeanList.addAll(newList);
                                        }else{
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText(">_< 真的没有啦");
                                        }
                                        break;
                                }
                                classesAdapter.setData(classesBeanList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            int errStatus = responseResult.getErrorStatus();
                            // Only this status, and only during load-more, changes the footer. Any
                            // other failed status leaves the views as they were.
                            if(errStatus==9999){
                                if(action==LOAD_MORE){
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText(">_< 真的没有啦");
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideDialog();
                        // A network failure on refresh shows the empty view with whatever look it
                        // last had. On load-more, it undoes the page increment.
                        switch (action){
                            case REFRESH :
                                mEmptyView.setVisibility(View.VISIBLE);
                                break;
                            case LOAD_MORE :
                                mCurrentPage--;
                                break;
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                    }
                });
        VolleyController.getInstance(getActivity()).addToQueue(volleyRequest);
    }

    /**
     * Code 0 sets the no-data image and text, and code 1 sets the network-failure ones; any other
     * code changes nothing. The child views are looked up again on every call.
     */
    private void setEmptyState(int code) {
        switch(code){
            case 0:
                ImageView iv_empty = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
                iv_empty.setImageResource(R.drawable.img_data_empty);
                ((TextView) mEmptyView.findViewById(R.id.tv_empty_text)).setText("呀！还没有这个类型的书哦~");
                break;
            case 1:
                ImageView iv_empty_n = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
                iv_empty_n.setImageResource(R.drawable.no_network);
                ((TextView) mEmptyView.findViewById(R.id.tv_empty_text)).setText("网络貌似不给力");
                break;
        }

    }
}
