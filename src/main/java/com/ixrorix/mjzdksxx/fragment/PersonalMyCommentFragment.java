/*
 * Shows the signed-in user's own book comments in a list with pull-to-refresh and scroll-to-bottom
 * paging, and opens a detail screen when a comment is tapped. findViews must run before
 * initialization, because the footer view and list it finds are used there, and the listeners in
 * bindEvent rely on fields set in both. Every fetch goes through httpGetMyCommentList, whose
 * response handler either replaces the list (REFRESH) or appends to it (LOAD_MORE) and updates the
 * shared footer. The refresh and load-more listeners share mCurrentPage and isLoading with the
 * callbacks, so a gesture is ignored while another gesture's request is in flight.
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
import com.ixrorix.mjzdksxx.adapter.main.BookDetailCommentAdapter;
import com.ixrorix.mjzdksxx.bean.BookCommentBean;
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

/**
 * 我的评论
 */
public class PersonalMyCommentFragment extends BaseFragment {

    /**
     * Action codes passed to httpGetMyCommentList and read back in its callbacks to choose between
     * replacing and appending results.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;

    /**
     * One-based page number sent as "p". It is raised before each load-more request and lowered
     * again if that request fails, so the same page is asked for next time.
     */
    private int mCurrentPage =1;
    /**
     * Set by the refresh and load-more listeners before a request and cleared in both the response
     * and error callbacks. While it is true, further gestures are ignored.
     */
    private boolean isLoading = false;
    /**
     * Footer appended to the list. It shows either a spinner or the "all loaded" notice.
     */
    private View mFooterView;
    private TextView mFooterNotice;
    private MaterialProgressBar mProgressbar;

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView loadMoreListView;
    private View listEmptyView;
    private List<BookCommentBean> commentBeanList;
    private BookDetailCommentAdapter mBookDetailCommentAdapter;

    public static PersonalMyCommentFragment newInstance() {
        PersonalMyCommentFragment fragment = new PersonalMyCommentFragment();
        return fragment;
    }


    @Override
    protected void lazyLoad() {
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
        // 上拉加载footer view
        if(mFooterView == null){
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_list_footer,null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView)mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        commentBeanList = new ArrayList<>();
        mBookDetailCommentAdapter = new BookDetailCommentAdapter(mContext,commentBeanList);
        // Adding the footer only when none is present keeps it from being added twice. It starts
        // hidden until the first load-more or a short first page.
        if(loadMoreListView.getFooterViewsCount() == 0){
            loadMoreListView.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
        loadMoreListView.setAdapter(mBookDetailCommentAdapter);
    }

    @Override
    protected void bindEvent() {

        // 上拉加载监听
        loadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if(!isLoading){
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    mCurrentPage++;
                    httpGetMyCommentList(LOAD_MORE,mCurrentPage);
                }
            }
        });
        // loaMoreListView点击事件
        loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at index commentBeanList.size(), right after the last comment,
                // so a tap at that position is ignored. For example, with 5 comments, rows 0-4
                // open details and position 5 is the footer.
                if(position != commentBeanList.size()) {//未点击底部的footer
                    //跳转到评论详情界面
                    Intent intent = new Intent(new Intent(getActivity(),PersonalMyCommentDetailActivity.class));
                    // The cast means BookCommentBean must implement Serializable, or the cast
                    // throws.
                    intent.putExtra("comment_data",(Serializable) mBookDetailCommentAdapter.getItem(position));
                    startActivity(intent);

                }
            }
        });

        // 下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!isLoading){
                    isLoading = true;
                    // A refresh always restarts from page 1, so a later load-more continues with
                    // page 2.
                    mCurrentPage = 1;
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            httpGetMyCommentList(REFRESH,mCurrentPage);
                            refreshLayout.setRefreshing(true);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onCreateView() {
        refreshLayout.setColorSchemeResources(R.color.theme_color,R.color.dark_theme_color);
        // The first page is requested from a posted Runnable with the spinner on. Unlike the
        // gesture listeners, this call does not set isLoading.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                httpGetMyCommentList(REFRESH,1);
            }
        });
    }

    /**
     * 通过用户id 获取书籍的评论接口
     * @param action REFRESH 或 LOAD_MORE
     * @param page
     */
    private void httpGetMyCommentList(final int action, int page) {
        String url = "https://api.bookapp.example/p/member_comment.php";

        // The key is derived from this time value. Both are sent: the key as "key" and the time as
        // "verify".
        String time = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(time);

        Map<String,String> params = new HashMap<>();
        params.put( "key", key );
        params.put( "verify", time );
        params.put( "p", String.valueOf(page));
        // uid and token are added only when logged in; otherwise the request carries just the
        // signing fields and the page number.
        if(MyApplication.getInstance().getIsLogin()) {
            params.put("uid", MyApplication.getInstance().getUid());
            params.put("token", MyApplication.getInstance().getAppToken());
        }

        VolleyRequest request = new VolleyRequest( Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse( String response ) {
                // Every outcome clears the spinner and isLoading first, so later gestures can
                // start new requests whatever the result.
                refreshLayout.setRefreshing(false);
                ResponseResult responseResult = new ResponseResult(response);
                LogUtils.e("PersonalMyCommentFragment",response);
                isLoading = false;
                if(responseResult.isReqSuccess()){
                    listEmptyView.setVisibility(View.GONE);
                    JSONArray commentData = responseResult.getResultArray();
                    List<BookCommentBean> temp = BookCommentBean.getList(commentData);
                    switch (action) {
                        case REFRESH:
                            // A refresh resets the footer to its loading look before deciding
                            // whether the first page is also the last.
                            mProgressbar.setVisibility(View.VISIBLE);
                            mFooterNotice.setText("正在加载中...");
                            if (temp.size() != 0) {
                                // A page holds up to 20 items, so a shorter page is taken as the
                                // last one. For example, a first page of 12 items makes the footer
                                // visible with the "all loaded" notice.
                                if (temp.size() < 20) {
                                    mFooterView.setVisibility(View.VISIBLE);
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("^_^ 已经加载完啦");
                                }
                                commentBeanList.clear();
                                // The list field is replaced by the new page rather than refilled,
                                // and the adapter is then given that new list.
                                commentBeanList = temp;
                            } else {
                                // On an empty first page the previous list stays in place and only
                                // a toast is shown.
                                MyToast.show(MyApplication.getInstance(), "还没有评论~");
                            }
                            mBookDetailCommentAdapter.setData(commentBeanList);
                            break;
                        case LOAD_MORE:
                            // Load-more appends to the current list. An empty page, or one with
                            // fewer than 20 items, switches the footer to the "all loaded" notice.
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
                    }

                } else {
                    // Status 9999 is treated as "no more data". On load-more the footer says all
                    // loaded; on refresh a toast says there are no comments. In both cases
                    // mCurrentPage keeps the page just requested.
                    if(responseResult.getErrorStatus() == 9999){//接口返回代码9999表示没有更多数据
                        if(action == LOAD_MORE){
                            mProgressbar.setVisibility(View.GONE);
                            mFooterNotice.setText("^_^ 已经加载完啦");
                        }else {
                            MyToast.show(MyApplication.getInstance(), "还没有评论哦~");
                        }
                    } else {
                        LogUtils.e("PersonalMyCommentFragment",responseResult.getErrorMsg()+responseResult.getErrorStatus());
                        // For other error statuses, a failed load-more rolls the page counter
                        // back. For example, a request for page 3 leaves mCurrentPage at 2, so the
                        // next scroll asks for page 3 again.
                        if(action == LOAD_MORE){
                            mCurrentPage--;
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {
                refreshLayout.setRefreshing(false);
                isLoading = false;
                LogUtils.e("PersonalMyCommentFragment", VolleyErrorHelper.getMessage(error));
                // Transport or parsing failures get the same rollback for load-more. A refresh
                // keeps page 1.
                if(action == LOAD_MORE){
                    mCurrentPage--;
                }
            }
        } );
        VolleyController.getInstance( mContext ).addToQueue( request );
    }

}
