/*
 * Shows a paged list of recommended books of one type, fetched by POST and shown through
 * MonthlyPaymentListAdapter. The BaseActivity hooks find the views, build the adapter and footer,
 * wire the listeners, then load page 1 on their own. Pull-to-refresh and the retry button reload
 * page 1, and reaching the list's end fetches the next page. All three paths call
 * httpGetRecommendBookData, whose callbacks replace or extend listData, switch the footer between
 * loading and end-of-list text, and toggle the empty view. isLoading and mCurrentPage are shared
 * by the listeners and the callbacks, to stop overlapping requests and to track the page to ask
 * for next.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.content.Context;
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
import com.ixrorix.jframework.widget.progressbar.MaterialProgressBar;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.adapter.main.MonthlyPaymentListAdapter;
import com.ixrorix.mjzdksxx.bean.main.BookSubjectListContentBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 推荐书籍列表activity
 */
public class BookRecommendActivity extends BaseActivity {

    /**
     * Packs the three extras under the keys that initialization reads back: "title" becomes the
     * bar title, "recommend_type" becomes the request's type parameter, and "feat" is passed on to
     * the detail screen.
     */
    public static void startActivity(Context context, String title, String recommendType, String feat) {
        context.startActivity(new Intent(context, BookRecommendActivity.class)
                .putExtra("title", title)
                .putExtra("recommend_type", recommendType)
                .putExtra("feat", feat));
    }

    /**
     * Action codes passed to httpGetRecommendBookData; its callbacks switch on them to choose
     * between replacing the list (REFRESH) and appending to it (LOAD_MORE).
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
     * 1-based number of the last page requested; refresh and retry reset it to 1, load-more
     * advances it, and a failed load-more steps it back.
     */
    private int mCurrentPage = 1;
    /**
     * Set when a refresh, retry or load-more starts and cleared in either callback, so a second
     * trigger while a request is in flight is ignored.
     */
    private boolean isLoading = false;

    private String title;
    private String recommendType;
    private MonthlyPaymentListAdapter mGoodBookAdapter;
    private List<BookSubjectListContentBean> listData;
    /**
     * Passed to BookDetailActivity only when non-empty; the intent value can replace the ""
     * default with null, which TextUtils.isEmpty also counts as empty.
     */
    private String feat="";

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

        // The footer is inflated once and kept in the field, so a later findViews call reuses it
        // instead of inflating another.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
    }
    private void initAppBar(String title) {
        mAppBarTitle.setText(title);
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initialization() {
        if(getIntent() != null){
            title = getIntent().getStringExtra("title");
            recommendType = getIntent().getStringExtra("recommend_type");
            feat=getIntent().getStringExtra("feat");
        }else{
            finish();
        }
        initAppBar(title);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        listData = new ArrayList<>();
        mGoodBookAdapter = new MonthlyPaymentListAdapter(this, listData);
        // Adding the footer before setAdapter keeps it as the list's last row; it stays hidden
        // until a load-more starts.
        if (mLoadMoreList.getFooterViewsCount() == 0) {
            mLoadMoreList.addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
        }
        mLoadMoreList.setAdapter(mGoodBookAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLoadMoreList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (!isLoading) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    // The page advances before the request. A failed load-more steps the counter
                    // back, so the next attempt asks for the same page again.
                    BookRecommendActivity.this.mCurrentPage = BookRecommendActivity.this.mCurrentPage + 1;
                    httpGetRecommendBookData(recommendType, LOAD_MORE, BookRecommendActivity.this.mCurrentPage);
                }
            }
        });

        mLoadMoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is a clickable row too, placed right after the data rows at index
                // listData.size(); this check keeps a tap on it from indexing past the data.
                if(position != listData.size()){
                    BookSubjectListContentBean bean = mGoodBookAdapter.getData().get(position);
                    Intent intent = new Intent(mContext, BookDetailActivity.class);
                    intent.putExtra("bid", bean.getId());
                    intent.putExtra("title",bean.getTitle());
                    intent.putExtra("img_url",bean.getPic());
                    if(!TextUtils.isEmpty(feat)){
                        intent.putExtra("feat", feat);
                    }
                    startActivity(intent);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;
                    httpGetRecommendBookData(recommendType, REFRESH, mCurrentPage);
                }
            }
        });

        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting defers the call until the layout is attached, so setRefreshing(true) can
                // show the spinner; isLoading and mCurrentPage are then set as in a
                // pull-to-refresh.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                        isLoading = true;
                        mCurrentPage = 1;
                        httpGetRecommendBookData(recommendType, REFRESH, mCurrentPage);
                    }
                });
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
                httpGetRecommendBookData(recommendType, REFRESH, 1);
            }
        });
    }



    /**
     * 获取推荐书籍
     */
    private void httpGetRecommendBookData(final String recommendType, final int action, int page) {
        String url = "https://books.example/channel/rec_stack.php";
        // verify comes from PublicUtils.getProofReadingTime and key is derived from it by
        // NetParams.getKey, so both are computed afresh for each request; "p" carries the page
        // number.
        final Map<String, String> params = new HashMap<String, String>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String mKey = NetParams.getKey(verify);
        params.put("key", mKey);
        params.put("verify", verify);
        params.put("source", "10003");
        params.put("type", recommendType);
        String sex = PublicUtils.getSexMessage();
        params.put("sex_channel",sex);
        params.put("p",String.valueOf(page));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Every server reply, whether it succeeds or not, first stops the spinner, clears
                // isLoading and resets the empty view to its network-error look; the branches
                // below then change that as needed.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                setEmptyState(1);
                ResponseResult responseResult = new ResponseResult(s);
                if (responseResult.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    JSONArray data = responseResult.getResultArray();
                    List<BookSubjectListContentBean> temp = BookSubjectListContentBean.getList(data);
                    switch (action) {
                        case REFRESH:
                            // An empty first page keeps the old listData and switches the empty
                            // view to the no-content look through setEmptyState(0), which hides
                            // the retry button.
                            if (temp.size() != 0) {
                                listData = temp;
                            } else {
                                listEmptyView.setVisibility(View.VISIBLE);
                                setEmptyState(0);
                            }
                            // Puts the footer back to its spinner and loading text, so a later
                            // load-more doesn't show an end-of-list notice left over from before
                            // the refresh.
                            mProgressbar.setVisibility(View.VISIBLE);
                            mFooterNotice.setText("正在加载...");
                            mFooterView.setVisibility(View.GONE);
                            break;
                        case LOAD_MORE:
                            if (temp.size() != 0) {
                                listData.addAll(temp);
                            }else {
                                mProgressbar.setVisibility(View.GONE);
                                mFooterNotice.setText(">_< 真的没有啦");
                            }
                            break;
                    }
                    // Runs for both actions: for LOAD_MORE listData was grown in place, and for
                    // REFRESH it may be the new list.
                    mGoodBookAdapter.setData(listData);
                } else if(responseResult.getErrorStatus() == 9999){
                    if (action == LOAD_MORE) {
                        mProgressbar.setVisibility(View.GONE);
                        mFooterNotice.setText(">_< 真的没有啦");
                    }
                } else {
                    LogUtils.w(TAG, "失败");
                    if (action == LOAD_MORE) {
                        mCurrentPage = mCurrentPage - 1;
                    }
                    listEmptyView.setVisibility(View.VISIBLE);
                    showShortTost(getString(R.string.load_failed));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport failure leaves the empty view's look as it was. A load-more steps
                // the page back and shows its own toast before the general network-error toast, so
                // the user sees two.
                switch (action){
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
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * tag 0 gives the no-content look, with image and retry hidden; tag 1 gives the
     * network-failure look, with both shown; any other value changes nothing.
     */
    private void setEmptyState(int tag){
        switch (tag){
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView)listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView)listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }
}
