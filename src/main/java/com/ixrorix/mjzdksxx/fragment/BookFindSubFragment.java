/*
 * Shows a paged list of books for one sort order and category, fetched by POST, and opens a book's
 * detail screen when a row is tapped. The factory methods put sort, type and an optional feat into
 * the arguments, and initialization copies them into fields. The first page is requested from
 * lazyLoad, or from onCreateView when sort is "week"; both read sort, so initialization must have
 * run first or the equals call throws on null. Pull-to-refresh, load-more and the shared response
 * callbacks coordinate through isLoading and mCurrentPage. The response handler either replaces or
 * extends classesBeanList and then pushes it to the adapter.
 */
package com.ixrorix.mjzdksxx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.utils.LogUtils;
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
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书城发现中的主题的子项Fragment
 */

public class BookFindSubFragment extends BaseZDFragment {

    /**
     * Bundle key under which the sort value is stored, despite its name; type and feat use literal
     * keys instead.
     */
    private static final String ARG_TITLE = "title";
    private String sort;//排序
    private String type;//分类
    private String feat;
    /**
     * Backing list for the adapter: a refresh replaces it with the parsed page, and a load-more
     * appends to it.
     */
    private List<BookClassesBean> classesBeanList;
    private BookClassesAdapter classesAdapter;
    private View mEmptyView;//空布局
    private LoadMoreListView mLoadMoreList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mFooterView;
    /**
     * Action codes passed to getBookClassFromServer so the shared callbacks know whether to
     * replace or append, and which empty or footer state to show.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    /**
     * Guards against overlapping requests. loadMore and onRefresh set it, and both response
     * callbacks clear it. It is left true after the footer is removed, so load-more stays blocked.
     */
    private boolean isLoading = false;
    /**
     * Page number sent to the server. It starts at 1, is reset to 1 on refresh, is incremented by
     * load-more and is decremented when that load-more fails.
     */
    private int mCurrentPage = 1;
    private TextView mFooterNotice;
    private MaterialProgressBar mProgressbar;
    private LinearLayout ll_content;

    /**
     * Builds the fragment without feat, so feat reads back as null and the detail intent gets no
     * feat extra.
     */
    public static BookFindSubFragment newInstance(String sort, String type) {
        BookFindSubFragment fragment = new BookFindSubFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, sort);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public static BookFindSubFragment newInstance(String sort, String type,String feat) {
        BookFindSubFragment fragment = new BookFindSubFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, sort);
        args.putString("type", type);
        args.putString("feat", feat);
        fragment.setArguments(args);
        return fragment;
    }


    public BookFindSubFragment() {
    }


    @Override
    protected void lazyLoad() {
        // For "week" the first load happens in onCreateView instead, so this skips it and only one
        // of the two sends the request.
        if (!sort.equals("week")) {
            showDialog();
            getBookClassFromServer(REFRESH, 1);
        }
    }
    @Override
    protected void stopLazyLoad() {

    }


    @Override
    protected int setLayout() {
        return R.layout.fragment_personal_encourage;
    }


    @Override
    protected void findViews(View rootView) {
        mLoadMoreList = (LoadMoreListView) rootView.findViewById(R.id.loadMoreLV_comment);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mEmptyView = rootView.findViewById(R.id.empty_view);
        ll_content = (LinearLayout) rootView.findViewById(R.id.ll_content);
        // Stays invisible until the first successful response makes it visible.
        ll_content.setVisibility(View.INVISIBLE);
        // The footer is inflated once per fragment instance, so a recreated view reuses the same
        // footer, progress bar and notice.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
        // The empty view starts with the network-problem image and text until a response changes
        // it.
        setEmptyState(1);
    }


    @Override
    protected void initialization() {
        sort = (String) getArguments().getString(ARG_TITLE);
        type = (String) getArguments().getString("type");
        feat = (String) getArguments().getString("feat");
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        classesBeanList = new ArrayList<>();
        classesAdapter = new BookClassesAdapter(mContext, classesBeanList);
        // Adding the footer only when none exists prevents a duplicate. The footer stays hidden
        // until load-more shows it.
        if (mLoadMoreList.getFooterViewsCount() == 0) {
            mLoadMoreList.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }

        mLoadMoreList.setAdapter(classesAdapter);
    }

    @Override
    protected void bindEvent() {
        /* * 列表点击*/
        mLoadMoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // With the footer attached, the row after the last book is the footer itself, so a
                // tap at index equal to the list size is ignored.
                if (position == classesBeanList.size()) {
                    return;
                } else {
                    BookClassesBean bean = (BookClassesBean) classesAdapter.getData().get(position);
                    // 进入书籍详情
                    Intent intent = new Intent(mContext, BookDetailActivity.class);
                    intent.putExtra("bid", bean.getId());
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("img_url", bean.getPic());
                    // feat is forwarded only when the three-argument factory supplied a non-empty
                    // value.
                    if (!TextUtils.isEmpty(feat)) {
                        intent.putExtra("feat", feat);
                    }
                    startActivity(intent);
                }
            }
        });
        //加载更多监听
        mLoadMoreList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!isLoading) {
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    // The page number is advanced before the request and rolled back when the
                    // request fails, so the next scroll asks for the same page again.
                    mCurrentPage++;
                    getBookClassFromServer(LOAD_MORE, mCurrentPage);
                }
            }
        });
        //下拉刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is accepted when no request is running, or when the footer was removed
                // after a short first page, because isLoading was then deliberately left true.
                if (!isLoading || mLoadMoreList.getFooterViewsCount() == 0) {
                    isLoading = true;
                    mCurrentPage = 1;
                    getBookClassFromServer(REFRESH, mCurrentPage);
                }
            }
        });
    }


    /**
     * 从服务器获得数据
     *
     * @param currentPage
     */
    private void getBookClassFromServer(final int action, int currentPage) {
        // Sends one page request and routes the reply by action. verify is the string form of
        // PublicUtils.getProofReadingTime() and key is derived from it by NetParams.getKey; both
        // are sent with the sex channel, the type, the page under p and the sort under o. For
        // example, a load-more for page 3 posts p=3, and if it fails with a network error its
        // callback drops mCurrentPage back to 2.
        String url = "https://az.novelsite.example/channel/special.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);

        Map<String, String> prams = new HashMap<String, String>();
        prams.put("sex_channel", PublicUtils.getSexMessage());
        prams.put("key", key);
        prams.put("verify", verify);
        prams.put("type", type);
        prams.put("p", String.valueOf(currentPage));
        prams.put("o", sort);
        LogUtils.e("BookFindSubFragment", prams.toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, prams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.e("BookFindSubFragment", response);
                // The refresh spinner, loading flag, empty-state look and dialog are reset on
                // every server reply, successful or not, before the result is inspected.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                setEmptyState(1);
                hideDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    mEmptyView.setVisibility(View.GONE);
                    ll_content.setVisibility(View.VISIBLE);
                    List<BookClassesBean> list = BookClassesBean.getList(responseResult.getResultArray());
                    switch (action) {
                        case REFRESH:
                            if (list.size() != 0) {
                                // The parsed list replaces the old one, so earlier pages are
                                // dropped and paging restarts from the first page.
                                classesBeanList = list;
                            } else {
                                mEmptyView.setVisibility(View.VISIBLE);
                                setEmptyState(0);
                            }
                            // A first page with fewer than 30 items is taken to be the last page,
                            // so the footer is removed. Setting isLoading to true then blocks
                            // loadMore, while pull-to-refresh is still accepted once the footer
                            // is gone. For example, 12 results means no paging.
                            if (list.size() < 30) {
                                if (mLoadMoreList.getFooterViewsCount() != 0) {
                                    mLoadMoreList.removeFooterView(mFooterView);
                                    isLoading = true;
                                }
                            }
                            mFooterView.setVisibility(View.GONE);
                            break;
                        case LOAD_MORE:
                            if (list.size() != 0) {
                                // Appends to the list the adapter already holds. An empty page
                                // shows an end notice in place of the progress bar, and
                                // mCurrentPage stays at the page just requested.
                                classesBeanList.addAll(list);
                            } else {
                                mProgressbar.setVisibility(View.GONE);
                                mFooterNotice.setText(">_< 已经到最底了");
                            }
                            break;
                    }
                    // Pushes the list to the adapter after either action. On an empty refresh,
                    // classesBeanList keeps its previous contents.
                    classesAdapter.setData(classesBeanList);
                } else {
                    // Only an error status of 9999 changes the view. Any other failure status
                    // leaves the list, footer and empty view as they were.
                    if (responseResult.getErrorStatus() == 9999) {
                        if (action == LOAD_MORE) {//上拉加载更多
                            mProgressbar.setVisibility(View.GONE);
                            mFooterNotice.setText(">_< 已经到最底了");
                        }
                        if (action == REFRESH) {//下拉刷新
                            mEmptyView.setVisibility(View.VISIBLE);
                            setEmptyState(0);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                // A failed refresh only shows the empty view, with whatever image and text it last
                // had. A failed load-more rolls the page back so the next scroll requests it
                // again.
                switch (action) {
                    case REFRESH:
                        mEmptyView.setVisibility(View.VISIBLE);
                        break;
                    case LOAD_MORE:
                        mCurrentPage--;
                        break;

                }
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        });
        VolleyController.getInstance(getActivity()).addToQueue(request);
    }


    /**
     * 给里面的图片设置空状态
     *
     * @param state 0没有数据  1 网络问题
     */
    private void setEmptyState(int state) {
        // State 0 shows the no-data image and text, and state 1 the network-problem ones. Any
        // other value leaves the view unchanged.
        switch (state) {
            case 0:
                ((ImageView) mEmptyView.findViewById(R.id.iv_empty))
                        .setImageResource(R.drawable.img_data_empty);
                ((TextView) mEmptyView.findViewById(R.id.tv_empty_text))
                        .setText("呀！还没有这个类型的书哦~");
                break;
            case 1:
                ((ImageView) mEmptyView.findViewById(R.id.iv_empty))
                        .setImageResource(R.drawable.no_network);
                ((TextView) mEmptyView.findViewById(R.id.tv_empty_text))
                        .setText("网络貌似不给力");
                break;
        }
    }

    @Override
    protected void onCreateView() {
        // The "week" list is loaded here rather than in lazyLoad. Together with the check there,
        // this means only one of the two methods sends the first request.
        if (sort.equals("week")){
            showDialog();
            getBookClassFromServer(REFRESH, 1);
        }
    }
}
