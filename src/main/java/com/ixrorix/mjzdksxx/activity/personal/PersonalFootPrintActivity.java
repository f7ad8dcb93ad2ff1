/*
 * Shows the signed-in user's reading history in a pull-to-refresh list that pages in more entries
 * as the user scrolls to the end, and lets the user clear the whole history after a confirmation
 * dialog. The BaseActivity hooks find the views, build the adapter, footer and dialog, attach
 * listeners, and then doMoreInOnCreate starts the first refresh. Refresh and load-more both go
 * through httpGetFootPrint, which either replaces or appends to the shared books list and then
 * hands it to the adapter. The isLoading flag and mCurrentPage tie the swipe and scroll listeners
 * to the request callbacks, so those two listeners do not start a second request while one is
 * pending. Clearing goes through httpGetCleadReadBook, which empties the list only when the server
 * answers "ok".
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.ixrorix.jframework.widget.dialog.DialogCreator;
import com.ixrorix.jframework.widget.progressbar.MaterialProgressBar;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.adapter.personal.PersonalFootPrintAdapter;
import com.ixrorix.mjzdksxx.bean.personal.RecentHistoryBookBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.UnicodeUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Description : 个人中心 - 阅读足迹
 */
public class PersonalFootPrintActivity extends BaseActivity implements View
        .OnClickListener {

    /**
     * Action code passed to httpGetFootPrint and captured by its callbacks; REFRESH replaces the
     * list and LOAD_MORE appends to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    private PersonalFootPrintAdapter adapter;
    /**
     * Backing data for the list: replaced by a non-empty refresh page, appended to by load-more,
     * and emptied by a successful clear. The item-click handler uses its size to tell data rows
     * from the footer.
     */
    private List<RecentHistoryBookBean> books;
    private LoadMoreListView mLordMoreLVMyRead;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;
    private View mFooterView;
    private View mEmptyView;
    private Button mRetryBT;
    /**
     * Sent as the "day" parameter. It starts at 1, is reset to 1 by a swipe refresh, rises by one
     * before each load-more, and drops back by one if that load-more fails at the network level.
     */
    private int mCurrentPage = 1;
    /**
     * Set before a swipe refresh or load-more sends its request, and cleared in both callbacks.
     * While it is true, those two listeners do nothing.
     */
    private boolean isLoading = false;
    /**
     * Raw "book_count" string from the last successful page; it is shown as the read count only
     * when it is non-empty and not the text "null".
     */
    private String mAllBooks = "";
    private TextView mAppClearReadRecord;
    private TextView mTvReadNum;
    private Dialog mClearReadRecordDialog;
    private TextView mDialogTitle;
    private Button mCancel;
    private Button mConfirm;


    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_footprint);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAppClearReadRecord = (TextView) findViewById(R.id.navigation_checkAll);
        mTvReadNum = (TextView) findViewById(R.id.tv_readNum);
        mLordMoreLVMyRead = (LoadMoreListView) findViewById(R.id
                .loadMoreLV_myRead);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id
                .swipe_refresh_layout);
        mEmptyView = findViewById(R.id.empty_view);
        mRetryBT = (Button) mEmptyView.findViewById(R.id.retry);
        // The footer is inflated only once, so a repeated findViews call cannot swap out the view
        // already attached to the list.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout
                    .view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id
                    .footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id
                    .footer_notice);
        }
    }

    @Override
    protected void initialization() {
        initAppBar();

        // The clear-history dialog reuses the confirm layout and gets its own title text below.
        View clearReadRecordView = LayoutInflater.from(this).inflate(R.layout
                .dialog_login_out_confirm, null);
        mDialogTitle = (TextView) clearReadRecordView.findViewById(R.id
                .title_text);
        mCancel = (Button) clearReadRecordView.findViewById(R.id.cancel);
        mConfirm = (Button) clearReadRecordView.findViewById(R.id.confirm);
        mClearReadRecordDialog = DialogCreator.createNormalDialog(this,
                clearReadRecordView,DialogCreator.Position.CENTER);
        mDialogTitle.setText("确定要删除吗？");

        mSwipeRefreshLayout.setColorSchemeResources(R.color
                        .theme_color,
                R.color.theme_color_dark);
        books = new ArrayList<>();
        adapter = new PersonalFootPrintAdapter(this, books);
        // The footer is added before setAdapter and only when the list has none, and it stays
        // hidden until a load-more shows it.
        if (mLordMoreLVMyRead.getFooterViewsCount() == 0) {
            mLordMoreLVMyRead.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
        mLordMoreLVMyRead.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mAppClearReadRecord.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mLordMoreLVMyRead.setOnLoadMoreListener(new LoadMoreListView
                .OnLoadMoreListener() {
                    @Override
                    public void loadMore() {
                        // A pending request makes scroll-to-end a no-op. Otherwise the footer
                        // spinner is shown and the next page is requested.
                        if (!PersonalFootPrintActivity.this.isLoading) {
                            mFooterView.setVisibility(View.VISIBLE);
                            PersonalFootPrintActivity.this.isLoading = true;
                            // The page is advanced before the request goes out; the network-error
                            // callback undoes this so the same page is asked for again.
                            PersonalFootPrintActivity.this.mCurrentPage++;
                            PersonalFootPrintActivity.this.httpGetFootPrint
                                    (LOAD_MORE, mCurrentPage);
                        }
                    }
                });

        mLordMoreLVMyRead.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View
                    view, int position, long id) {
                // The footer row comes after all data rows, so its position equals books.size().
                // With 10 books, rows 0–9 open BookDetailActivity and a tap on row 10 is ignored.
                if (position != books.size()) {
                    RecentHistoryBookBean bean = adapter.getData().get
                            (position);
                    Intent intent = new Intent(mContext, BookDetailActivity
                            .class);
                    intent.putExtra("bid", bean.getBid());
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("img_url", bean.getPic());
                    startActivity(intent);
                }
            }
        });

        mRetryBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted so the refresh spinner is switched on after the layout has been laid out,
                // and then page 1 is requested again.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                        httpGetFootPrint(REFRESH, 1);
                    }
                });
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout
                .OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If a request is already pending, the pull is ignored and the spinner stays on
                // until that request's callback turns it off.
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetFootPrint(REFRESH, mCurrentPage);
                }
            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {
        // The first load is posted so the spinner can show; it always asks for page 1 as a
        // REFRESH.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                httpGetFootPrint(REFRESH, 1);
            }
        });
    }

    private void initAppBar() {
        mAppBarTitle.setText("我的足迹");
        mAppBarMore.setVisibility(View.GONE);
        mAppClearReadRecord.setText("清除记录");
        mAppClearReadRecord.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.navigation_checkAll:
                // The confirmation dialog opens only when entries are listed; otherwise only a
                // toast appears.
                if (books != null && books.size() != 0){
                    mClearReadRecordDialog.show();
                } else {
                    MyToast.show(MyApplication.getInstance(),"没有要清除的历史记录");
                }
                break;
            case R.id.cancel:
                mClearReadRecordDialog.dismiss();
                break;
            case R.id.confirm:
                // The dialog closes at once, but the list is cleared later, and only if the server
                // confirms.
                mClearReadRecordDialog.dismiss();
                httpGetCleadReadBook();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the signed request that clears the history. Only a successful reply whose "result" is
     * "ok" zeroes the count and empties the list. Any other reply, and any network error, leaves
     * the screen unchanged without a message.
     */
    private void httpGetCleadReadBook() {
        String url = "https://api.reader.example/p/member_clear_history.php";

        // verify comes from PublicUtils.getProofReadingTime and key is derived from it by
        // NetParams.getKey, so each request sends a matching pair along with uid and token.
        final String verify = String.valueOf(PublicUtils.getProofReadingTime
                ());
        String key = NetParams.getKey(verify);
        Map<String, String> parameter = new HashMap<>();
        parameter.put("key", key);
        parameter.put("verify", verify);
        parameter.put("uid", MyApplication.getInstance().getUid());
        parameter.put("token", MyApplication.getInstance().getAppToken());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url,
                parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()&& responseResult.getResponse
                        ().optString("result").equals("ok")) {
                    mTvReadNum.setText("0");
                    // The list is emptied and the adapter is told to redraw. mCurrentPage and the
                    // footer are left as they are.
                    books.clear();
                    adapter.notifyDataSetChanged();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Requests one page of history, with page sent as "day". Every server reply first resets the
     * loading state, then branches on success or on the error status, and action decides whether
     * the page replaces or extends books.
     */
    private void httpGetFootPrint(final int action, int page) {
        String url = "https://api.reader.example/p/member_recent_history.php";

        final String verify = String.valueOf(PublicUtils.getProofReadingTime
                ());
        String key = NetParams.getKey(verify);
        Map<String, String> parameter = new HashMap<>();
        parameter.put("key", key);
        parameter.put("verify", verify);
        parameter.put("uid", MyApplication.getInstance().getUid());
        parameter.put("token", MyApplication.getInstance().getAppToken());
        parameter.put("day", String.valueOf(page));
        LogUtils.d(TAG, "http请求地址:" + url);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url,
                parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // For any server reply, whatever its status, the spinner stops and isLoading
                // clears. The empty view is set to its network-trouble look, which the
                // empty-refresh branch then overrides with the no-content look.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                setEmptyState(1);
                LogUtils.e(TAG, response.toString());
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    LogUtils.d(TAG, UnicodeUtils.decodeUnicode(response));
                    mEmptyView.setVisibility(View.GONE);
                    mAllBooks = responseResult.getResult().optString
                            ("book_count");
                    List<RecentHistoryBookBean> list = new ArrayList<>();
                    try {
                        // "book_list" is an array of arrays. Each inner array goes through
                        // RecentHistoryBookBean.getList and the results are joined: inner arrays
                        // yielding 2 and 1 beans give a list of 3. A JSONException stops the loop
                        // and keeps whatever was gathered so far.
                        JSONArray array = responseResult.getResult()
                                .getJSONArray("book_list");
                        for (int i = 0; i < array.length(); i++) {
                            list.addAll(RecentHistoryBookBean.getList(array
                                    .getJSONArray(i)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    switch (action) {
                        case REFRESH:
                            // An empty refresh page shows the empty view in its no-content look
                            // and leaves books as it was. A non-empty page replaces books
                            // outright.
                            if (list.size() == 0) {
                                mEmptyView.setVisibility(View.VISIBLE);
                                setEmptyState(0);
                            } else {
                                books = list;
                            }
                            // A count of "" or "null" shows as 0. Otherwise the server's text is
                            // shown as sent, for example "12".
                            if (!TextUtils.isEmpty(mAllBooks) && !mAllBooks
                                    .equals("null")) {
                                mTvReadNum.setText(mAllBooks);
                            }else {
                                mTvReadNum.setText("0");
                            }

                            // A refresh always hides the footer, even if a previous load-more left
                            // the end notice in it.
                            mFooterView.setVisibility(View.GONE);
                            break;
                        case LOAD_MORE:
                            // An empty load-more page is taken as the end of the data: the footer
                            // spinner is hidden and the end notice shown. mCurrentPage keeps its
                            // advanced value.
                            if (list.size() != 0) {
                                books.addAll(list);
                            } else {
                                mProgressbar.setVisibility(View.GONE);
                                mFooterNotice.setText(("^_^ 已经加载完啦"));
                            }
                            break;
                    }
                    // Both actions end by handing books to the adapter, even when nothing was
                    // added.
                    adapter.setData(books);
                } else if (responseResult.getErrorStatus() == 9999) {
                    mFooterView.setVisibility(View.VISIBLE);
                    mProgressbar.setVisibility(View.GONE);
                    mFooterNotice.setText("^_^ 已经加载完啦");
                } else if (responseResult.getErrorStatus() == 1005) {
                    switch (action) {
                        case REFRESH:
                            mTvReadNum.setText("0");
                            break;
                        case LOAD_MORE:
                            //没有数据了
                            mFooterView.setVisibility(View.VISIBLE);
                            mProgressbar.setVisibility(View.GONE);
                            mFooterNotice.setText("^_^ 已经加载完啦");
                            break;
                    }
                } else if (responseResult.getErrorStatus() == 1006) {
                    // 登陆信息过期，重新登陆
                    AuthLogin.getInstance().isLoginOther(PersonalFootPrintActivity.this);
                } else {
                    // Any other status shows the empty view, in its network-trouble look with the
                    // retry button, plus a load-failed toast.
                    LogUtils.w(TAG, "失败");
                    mEmptyView.setVisibility(View.VISIBLE);
                    showShortTost(getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network-level failure on refresh shows the empty view with its retry button.
                // On load-more it rolls back the page counter and shows "加载失败". Both paths then
                // also show the network-error toast, so a failed load-more produces two toasts.
                switch (action) {
                    case REFRESH:
                        mEmptyView.setVisibility(View.VISIBLE);
                        break;
                    case LOAD_MORE:
                        mCurrentPage--;
                        showShortTost("加载失败");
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
     * State 0 is the no-content look, with the image and retry button hidden. State 1 is the
     * network-trouble look, with both visible. Any other value changes nothing.
     */
    private void setEmptyState(int state) {
        switch (state) {
            case 0:
                mEmptyView.findViewById(R.id.empty_image).setVisibility(View
                        .GONE);
                mEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) mEmptyView.findViewById(R.id.empty_text)).setText
                        ("暂无内容，试试其他类别吧");
                break;
            case 1:
                mEmptyView.findViewById(R.id.empty_image).setVisibility(View
                        .VISIBLE);
                mEmptyView.findViewById(R.id.retry).setVisibility(View
                        .VISIBLE);
                ((TextView) mEmptyView.findViewById(R.id.empty_text)).setText
                        ("网络貌似不给力");
                break;
        }
    }
}
