/*
 * Shows a paged list of rewards for the signed-in user: either rewards given to others or rewards
 * received. Which one is shown depends on the title string passed to newInstance. initialization
 * reads the title and creates the matching list and adapter. onCreateView posts the first page-1
 * request. Swipe-to-refresh and load-more then call the same request methods with REFRESH or
 * LOAD_MORE. Both request methods POST the credentials with a page number, then either replace or
 * append rows and update the footer and the empty view. The listeners and the network callbacks
 * share mCurrentPage and isLoading, which keep requests from overlapping and keep the page number
 * in step.
 */
package com.ixrorix.mjzdksxx.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.base.BaseFragment;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.LoadMoreListView;
import com.ixrorix.jframework.widget.progressbar.MaterialProgressBar;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.adapter.personal.ExceptionalAdapter;
import com.ixrorix.mjzdksxx.adapter.personal.ExceptionalReceivedAdapter;
import com.ixrorix.mjzdksxx.bean.personal.ExceptionalBean;
import com.ixrorix.mjzdksxx.bean.personal.ExceptionalReceivedBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * <b>功能描述</b>:个人中心的打赏给别人 和 收到的打赏<br>
 */
public class PersonalEncourageFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the title that initialization reads back.
     */
    private static final String ARG_TITLE = "title";

    private LoadMoreListView mLoadMoreList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mEmptyView;

    /**
     * One-based page sent as "p". Refresh resets it to 1, loadMore increments it before its
     * request, and a failed load-more decrements it again.
     */
    private int mCurrentPage = 1;// 当前页
    /**
     * Set to true by the listeners before they request and cleared in every response and error
     * callback. While it is true, further swipe or load-more events are ignored.
     */
    private boolean isLoading = false;//是否使用正在刷新数据
    /**
     * Compared with equals against the two literal titles, so the string must match exactly to
     * select a list.
     */
    private String title = "";

    /**
     * Inflated once and added to the list once. It shows either the progress bar while more rows
     * load or the end-of-list notice.
     */
    private View mFooterView;//显示加载更多的唯一入口
    private MaterialProgressBar mProgressbar;//加载更多的ProgressBar
    private TextView mFooterNotice;//加载更多的提示

    /**
     * Only the list and adapter pair matching the title is created; the other pair stays null for
     * this instance.
     */
    private List<ExceptionalBean> mExceptionalBeanList;//打赏给别人的数据
    private ExceptionalAdapter mExceptionalAdapter;

    private List<ExceptionalReceivedBean> mExceptionalReceivedBeanList;//收到的打赏数据
    private ExceptionalReceivedAdapter mExceptionalReceivedAdapter;

    /**
     * Action codes that tell the response handlers whether to replace the list (REFRESH) or append
     * to it (LOAD_MORE).
     */
    public final static int REFRESH = 0;//刷新
    public final static int LOAD_MORE = 1;//加载

    /**
     * The title must be one of the two strings tested in initialization, or no adapter is
     * attached.
     */
    public static PersonalEncourageFragment newInstance(String title) {
        PersonalEncourageFragment fragment = new PersonalEncourageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, title);
        fragment.setArguments(bundle);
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
        return R.layout.fragment_personal_encourage;
    }

    @Override
    protected void findViews(View rootView) {
        mLoadMoreList = (LoadMoreListView) rootView.findViewById(R.id.loadMoreLV_comment);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mEmptyView = rootView.findViewById(R.id.empty_view);
        // The null check keeps one footer per fragment instance, so recreating the view reuses it
        // instead of inflating a new one.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }

    @Override
    protected void initialization() {
        title = getArguments().getString(ARG_TITLE);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);

        // Checking the footer count keeps the footer from being added twice. It stays hidden until
        // a load-more starts or a short first page arrives.
        if (mLoadMoreList.getFooterViewsCount() == 0) {
            mLoadMoreList.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }

        if (title.equals("打赏给别人")) {
            mExceptionalBeanList = new ArrayList<>();
            mExceptionalAdapter = new ExceptionalAdapter(mContext, mExceptionalBeanList);
            mLoadMoreList.setAdapter(mExceptionalAdapter);
        } else if (title.equals("收到的打赏")) {
            mExceptionalReceivedBeanList = new ArrayList<>();
            mExceptionalReceivedAdapter = new ExceptionalReceivedAdapter(mContext, mExceptionalReceivedBeanList);
            mLoadMoreList.setAdapter(mExceptionalReceivedAdapter);
        }
    }

    @Override
    protected void onCreateView() {

        if (title.equals("打赏给别人")) {
            // Posting runs the first load and shows the spinner only after the layout has been
            // attached. The request is asynchronous, so calling setRefreshing after queueing it
            // still shows the spinner before any response arrives.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    httpGetExceptionalData(REFRESH, 1);//打赏给别人
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        } else {
            // This branch handles every title other than the "given" one, so the received-rewards
            // request is the default.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    httpGetExceptionalReceived(REFRESH, 1);//收到的打赏
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    @Override
    protected void bindEvent() {
        mLoadMoreList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The footer is made visible here so that either the progress bar or, after an
                // empty page, the end notice appears below the last row.
                if (!isLoading) {
                    //显示加载更多，目的是用来提示加载到底了
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    // The page is advanced before the request; a failed load-more rolls it
                    // back, so the next attempt asks for the same page again.
                    mCurrentPage++;
                    //加载更多，对请求的json结果进行添加
                    if (title.equals("打赏给别人")) {
                        httpGetExceptionalData(LOAD_MORE, mCurrentPage);//打赏给别人
                    } else if (title.equals("收到的打赏")) {
                        httpGetExceptionalReceived(LOAD_MORE, mCurrentPage);//收到的打赏
                    }
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts over at page 1. It is skipped if a load-more is still in
                // flight.
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;

                    if (title.equals("打赏给别人")) {
                        httpGetExceptionalData(REFRESH, mCurrentPage);//打赏给别人
                    } else if (title.equals("收到的打赏")) {
                        httpGetExceptionalReceived(REFRESH, mCurrentPage);//得到的打赏

                    }
                }
            }
        });
    }

    /**
     * 用户打赏给其他用户的数据
     *
     * @param action 加载更多还是刷新
     * @param page   第几页
     */
    private void httpGetExceptionalData(final int action, final int page) {
        String url = "https://api.novel.example/p/member_reward_out.php";
        // verify is a time value from PublicUtils, and key is derived from it by NetParams.getKey,
        // so both must come from the same call. They are sent with uid, token and the page.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uId = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();
        Map<String, String> parameter = new HashMap<>();
        parameter.put("key", key);
        parameter.put("verify", verify);
        parameter.put("uid", uId);
        parameter.put("token", token);
        parameter.put("p", String.valueOf(page));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url,
                parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The spinner and isLoading are cleared before any branch runs, so every response
                // leaves the fragment ready for another request. setEmptyState(1) restores the
                // default empty-view text, and an empty refresh overwrites it below.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                setEmptyState(1);

                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    mEmptyView.setVisibility(View.GONE);
                    JSONArray jsonArray = result.getResultArray();
                    List<ExceptionalBean> mNewList = ExceptionalBean.getList(jsonArray);
                    switch (action) {
                        case REFRESH:
                            // An empty first page shows the empty view with the no-records text.
                            if(mNewList.size() != 0) {
                                mExceptionalBeanList = mNewList;
                            }else {
                                mEmptyView.setVisibility(View.VISIBLE);
                                setEmptyState(0);
                            }
                            // 30 rows is treated as a full page. For example, 12 rows means
                            // nothing follows, so the footer shows the finished notice without the
                            // spinner. Exactly 30 rows hides the footer so the next load-more can
                            // run.
                            if (mNewList.size() < 30) {
                                mProgressbar.setVisibility(View.GONE);
                                mFooterNotice.setText("^_^ 已经加载完啦");
                                mFooterView.setVisibility(View.VISIBLE);
                            } else {
                                mFooterView.setVisibility(View.GONE);
                            }
                            //刷新，对数据重新赋值
                            break;
                        case LOAD_MORE:
                            // On load-more, a non-empty page is appended. An empty page marks the
                            // end by hiding the spinner and setting the finished notice in the
                            // footer that loadMore already made visible.
                            if (mNewList.size() != 0) {
                                mExceptionalBeanList.addAll(mNewList);
                            } else {
                                mProgressbar.setVisibility(View.GONE);
                                mFooterNotice.setText("^_^ 已经加载完啦");
                            }
                            break;
                    }
                    // The adapter receives the current list after either branch, including the
                    // replaced list after a refresh.
                    mExceptionalAdapter.setData(mExceptionalBeanList);
                } else {
                    // Status 9999 is shown as the end of the list. Status 1006 hands the current
                    // activity to AuthLogin.isLoginOther. Any other status shows the empty view
                    // and a load-failed toast.
                    if (result.getErrorStatus() == 9999) {
                        mFooterView.setVisibility(View.VISIBLE);
                        mProgressbar.setVisibility(View.GONE);
                        mFooterNotice.setText("^_^ 已经加载完啦");
                    } else if (result.getErrorStatus() == 1006) {
                        AuthLogin.getInstance().isLoginOther(getActivity());
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                        MyToast.show(MyApplication.getInstance(), R.string.load_failed);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures: a refresh failure shows the empty view, and a load-more
                // failure steps the page back. For example, if a request for page 3 fails,
                // mCurrentPage returns to 2 and the next scroll asks for page 3 again.
                switch (action) {
                    case REFRESH:
                        mEmptyView.setVisibility(View.VISIBLE);
                        break;
                    case LOAD_MORE:
                        mCurrentPage--;
                        MyToast.show(MyApplication.getInstance(), "加载失败");
                        break;
                }
                // The spinner and isLoading are cleared on every error path, then the
                // network-error toast is shown in addition to any case-specific one.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                MyToast.show(MyApplication.getInstance(), R.string.network_error);
            }
        });
        // Volley delivers both callbacks on the main thread, so they can change views and the
        // shared fields directly.
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * 其他用户打赏给当前用户的数据
     *
     * @param action 加载更多还是刷新
     * @param page   第几页
     */
    private void httpGetExceptionalReceived(final int action, final int page) {
        // Same request and handling as httpGetExceptionalData, except for the endpoint, the bean
        // type and the received list and adapter. Keep the two methods in step when either
        // changes.
        String url = "https://api.novel.example/p/member_reward_in.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uId = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();
        Map<String, String> parameter = new HashMap<>();
        parameter.put("key", key);
        parameter.put("verify", verify);
        parameter.put("uid", uId);
        parameter.put("token", token);
        parameter.put("p", String.valueOf(page));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url,
                parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                setEmptyState(1);

                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    mEmptyView.setVisibility(View.GONE);
                    JSONArray jsonArray = result.getResultArray();
                    // ExceptionalReceivedBean.getList turns the result array into rows for the
                    // received-rewards adapter.
                    List<ExceptionalReceivedBean> mNewList = ExceptionalReceivedBean.getList(jsonArray);
                    switch (action) {
                        case REFRESH:
                            //刷新，对数据重新赋值
                            if(mNewList.size() != 0) {
                                mExceptionalReceivedBeanList = mNewList;
                            }else {
                                mEmptyView.setVisibility(View.VISIBLE);
                                setEmptyState(0);
                            }

                            // The same 30-row threshold decides whether the footer shows the
                            // finished notice after a refresh.
                            if (mNewList.size() < 30) {
                                mProgressbar.setVisibility(View.GONE);
                                mFooterNotice.setText("^_^ 已经加载完啦");
                                mFooterView.setVisibility(View.VISIBLE);
                            } else {
                                mFooterView.setVisibility(View.GONE);
                            }
                            break;
                        case LOAD_MORE:
                            if (mNewList.size() != 0) {
                                mExceptionalReceivedBeanList.addAll(mNewList);
                            } else {
                                mProgressbar.setVisibility(View.GONE);
                                mFooterNotice.setText("^_^ 已经加载完啦");
                            }
                            break;
                    }
                    // The adapter gets the replaced or extended received list after either action.
                    mExceptionalReceivedAdapter.setData(mExceptionalReceivedBeanList);
                } else {
                    if (result.getErrorStatus() == 9999) {
                        mFooterView.setVisibility(View.VISIBLE);
                        mProgressbar.setVisibility(View.GONE);
                        mFooterNotice.setText("^_^ 已经加载完啦");
                    } else if (result.getErrorStatus() == 1006) {
                        AuthLogin.getInstance().isLoginOther(getActivity());
                    } else {
                        mEmptyView.setVisibility(View.VISIBLE);
                        MyToast.show(MyApplication.getInstance(), R.string.load_failed);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As in the given-rewards request, a failed load-more decrements mCurrentPage so
                // that the same page is requested again.
                switch (action) {
                    case REFRESH:
                        mEmptyView.setVisibility(View.VISIBLE);
                        break;
                    case LOAD_MORE:
                        mCurrentPage--;
                        MyToast.show(MyApplication.getInstance(), "加载失败");
                        break;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                MyToast.show(MyApplication.getInstance(), R.string.network_error);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * 设定暂无内容的显示
     *
     * @param stateType type为0，表示暂无内容，type为1，表示网络错误
     */
    private void setEmptyState(int stateType) {
        // Every response first calls this with 1, and only an empty refresh switches it to 0.
        // Values other than 0 and 1 leave the empty view unchanged.
        switch (stateType) {
            case 0:
                mEmptyView.findViewById(R.id.iv_empty).setVisibility(View.GONE);
                ((TextView) mEmptyView.findViewById(R.id.tv_empty_text)).setText("暂无打赏记录");
                break;
            case 1:
                mEmptyView.findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
                ((TextView) mEmptyView.findViewById(R.id.tv_empty_text)).setText("网络貌似不给力");
                break;
        }
    }

}
