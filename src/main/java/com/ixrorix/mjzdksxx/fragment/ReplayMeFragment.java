/*
 * Shows a paged list of replies to the user's comments, fetched from a POST endpoint:
 * swipe-to-refresh reloads page 1 and reaching the list end appends the next page. findViews must
 * run before initialization and bindEvent, because those use the list, the refresh layout and the
 * footer it sets up. Both triggers call httpGetMyCommentList with REFRESH or LOAD_MORE, so the
 * shared response handler knows whether to replace or extend commentBeanList. The two listeners
 * set the isLoading flag and mCurrentPage, and both response callbacks clear the flag again.
 */
package com.ixrorix.mjzdksxx.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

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
import com.ixrorix.mjzdksxx.activity.personal.PersonalMyCommentDetailActivity;
import com.ixrorix.mjzdksxx.adapter.personal.BookReplyMeAdapter;
import com.ixrorix.mjzdksxx.bean.personal.CommentReplyMeBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ReplayMeFragment extends BaseFragment {
    /**
     * Action codes passed to httpGetMyCommentList and switched on in its response handler: REFRESH
     * replaces the shown list, LOAD_MORE appends to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView loadMoreListView;
    /**
     * Hidden on every successful response; nothing in this class makes it visible.
     */
    private View listEmptyView;
    private List<CommentReplyMeBean> commentBeanList;
    private BookReplyMeAdapter mBookDetailCommentAdapter;
    /**
     * Footer holding a progress bar and a notice text, added to the list in initialization and
     * kept hidden until a load-more starts or a short first page arrives.
     */
    private View mFooterView;
    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;
    /**
     * Page last requested, starting at 1. Load-more raises it before the request, and a network
     * error or a non-9999 error status lowers it again, so the next scroll asks for the same page.
     */
    private int mCurrentPage = 1;
    /**
     * Stops a refresh or load-more from starting a second request while one is in flight; the two
     * listeners set it and both response callbacks clear it.
     */
    private boolean isLoading = false;

    public static ReplayMeFragment newInstance() {
        ReplayMeFragment fragment = new ReplayMeFragment();
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // Posted to the view's queue so setRefreshing takes effect once the layout is ready. It
        // fetches page 1 without changing mCurrentPage or the isLoading guard.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                httpGetMyCommentList(REFRESH, 1);
            }
        });
    }

    @Override
    protected void stopLazyLoad() {

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_personal_mycomment;
    }

    @Override
    protected void findViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        loadMoreListView = (LoadMoreListView) rootView.findViewById(R.id.loadMoreLV_comment);
        listEmptyView = rootView.findViewById(R.id.empty_view);
        // The footer is inflated only once per fragment instance, so a new root view reuses the
        // same footer, progress bar and notice.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        commentBeanList = new ArrayList<>();
        mBookDetailCommentAdapter = new BookReplyMeAdapter(mContext, commentBeanList);
        // Adds the footer only if the list has none yet, and hides it at first.
        if (loadMoreListView.getFooterViewsCount() == 0) {
            loadMoreListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
        // The adapter is set after the footer is added, which older ListView versions require for
        // footers to show.
        loadMoreListView.setAdapter(mBookDetailCommentAdapter);
    }

    @Override
    protected void bindEvent() {
        loadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Ignored while another request is running; otherwise the footer is shown and the
                // next page is requested, e.g. page 2 after the first refresh.
                if (!isLoading) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    mCurrentPage += 1;
                    httpGetMyCommentList(LOAD_MORE, mCurrentPage);
                }
            }
        });
        loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at the position just after the last item, e.g. position 10 in a
                // list of 10 replies, so a tap on it opens nothing.
                if (position != commentBeanList.size()) {
                    Intent intent = new Intent(new Intent(getActivity(), PersonalMyCommentDetailActivity.class));
                    // The cast needs the adapter's items to be Serializable, or it throws
                    // ClassCastException.
                    intent.putExtra("book_reply", (Serializable) mBookDetailCommentAdapter.getItem(position));
                    startActivity(intent);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a request is in flight is ignored; otherwise paging restarts from
                // page 1.
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            httpGetMyCommentList(REFRESH, mCurrentPage);
                            refreshLayout.setRefreshing(true);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onCreateView() {
        refreshLayout.setColorSchemeResources(R.color.theme_color,
                R.color.dark_theme_color);
    }

    /**
     * 获取回复我的评论
     */
    private void httpGetMyCommentList(final int action, int page) {
        // Builds the POST parameters. verify is a time value and NetParams derives key from it, p
        // is the page, and uid and token are added only for a logged-in user.
        String url = "https://api.example/p/member_comment_reply.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        final Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        params.put("p", String.valueOf(page));
        if (MyApplication.getInstance().getIsLogin()) {
            params.put("uid", MyApplication.getInstance().getUid());
            params.put("token", MyApplication.getInstance().getAppToken());
        }
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner stops and the guard is cleared before any branch below, so
                        // both happen whatever the response holds.
                        refreshLayout.setRefreshing(false);
                        ResponseResult result = new ResponseResult(response);
                        isLoading = false;
                        LogUtils.e("TAG", response);
                        if (result.isReqSuccess()) {
                            listEmptyView.setVisibility(View.GONE);
                            JSONArray commentData = result.getResultArray();
                            LogUtils.e("TAG", commentData.toString());
                            // temp is the parsed page; a page with fewer than 20 entries is
                            // treated as the last one.
                            List<CommentReplyMeBean> temp = CommentReplyMeBean.getList(commentData);
                            switch (action) {
                                case REFRESH:
                                    // A refresh first resets the footer to its loading state. A
                                    // first page under 20 items, e.g. 7, then shows the footer
                                    // with the finished notice instead. An empty page keeps the
                                    // old list and only shows a toast.
                                    mProgressbar.setVisibility(View.VISIBLE);
                                    mFooterNotice.setText("正在加载中...");
                                    if (temp.size() != 0) {
                                        if (temp.size() < 20) {
                                            mFooterView.setVisibility(View.VISIBLE);
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText("^_^ 已经加载完啦");
                                        }
                                        commentBeanList.clear();
                                        // The field now points to the parsed list, which the
                                        // adapter receives next and which later load-more pages
                                        // are appended to.
                                        commentBeanList = temp;
                                    } else {
                                        MyToast.show(MyApplication.getInstance(), "还没有评论~");
                                    }
                                    mBookDetailCommentAdapter.setData(commentBeanList);
                                    break;
                                // Appends the page. A page under 20 items, or an empty page,
                                // switches the visible footer to the finished notice.
                                case LOAD_MORE:
                                    if (temp.size() != 0) {
                                        commentBeanList.addAll(temp);
                                        if (temp.size() < 20) {
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText("^_^ 已经加载完啦");
                                        }
                                        mBookDetailCommentAdapter.setData(commentBeanList);
                                    } else {
                                        mProgressbar.setVisibility(View.GONE);
                                        mFooterNotice.setText("^_^ 已经加载完啦");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Error status 9999 is handled like an empty result: the finished
                            // notice for load-more, the no-comments toast otherwise. Other
                            // statuses are logged, and a failed load-more gives back its page
                            // number.
                            if (result.getErrorStatus() == 9999) {
                                if (action == LOAD_MORE) {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("^_^ 已经加载完啦");
                                } else {
                                    MyToast.show(MyApplication.getInstance(), "还没有评论~");
                                }
                            } else {
                                LogUtils.e("ReplayMeFragment", result.getErrorMsg() + result.getErrorStatus());
                                if (action == LOAD_MORE) {
                                    mCurrentPage--;
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list is left unchanged, a load-more page number is given
                // back, and the spinner and the guard are reset.
                refreshLayout.setRefreshing(false);
                isLoading = false;
                if (action == LOAD_MORE) {
                    mCurrentPage--;
                }
                LogUtils.e("ReplayMeFragment", VolleyErrorHelper.getMessage(error));
            }
        });
        // Volley runs the callbacks later, so this method returns before the list changes.
        VolleyController.getInstance(mContext).addToQueue(request);
    }
}
