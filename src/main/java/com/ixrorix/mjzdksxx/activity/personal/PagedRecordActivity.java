/*
 * Runs a paged list of account records. Subclasses change only the constructor strings and three
 * hooks: newAdapter builds the row adapter, parse turns the server's result array into items, and
 * onEmptyAction handles the empty view's button when there are no records. Every load goes through
 * httpGetRecords, which posts uid, token and a page number with a signed key and then either
 * replaces the list (REFRESH, page 1) or appends to it (LOAD_MORE, next page). Pull-to-refresh,
 * load-more and retry all share the isLoading flag, so only one request runs at a time.
 * showPageEnd uses the size of the last page to decide whether more can be loaded.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyErrorHelper;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.LoadMoreListView;
import com.ixrorix.jframework.widget.progressbar.MaterialProgressBar;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录类分页列表（每页 30 条）的共用界面：充值记录、我的书券。
 * 子类给出标题、接口地址、空视图文字、列表适配器、解析和空视图按钮的动作。
 */
public abstract class PagedRecordActivity<T> extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to httpGetRecords to choose between replacing the list with the received page and
     * appending the page to it.
     */
    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    // 导航栏
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView loadMoreListView;
    private View listEmptyView;
    private Button emptyActionBtn;
    private View mFooterView;
    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;

    private final String title;
    private final String url;
    private final String emptyText;
    private final String emptyAction;

    private CommonAdapter<T> adapter;
    private List<T> records;
    /**
     * Page number of the last page that loaded successfully. Load-more asks for this plus one, and
     * a successful refresh sets it back to 1.
     */
    private int mCurrentPage = 1;
    /**
     * Set before a request is queued and cleared in both callbacks. Every entry point checks it,
     * so two requests are never in flight at once.
     */
    private boolean isLoading = false;
    // 上一页满 30 条时还有下一页
    private boolean hasMore = false;
    // 空视图按钮：true 为子类的动作，false 为重试
    private boolean emptyToAction = false;

    /**
     * Subclasses call this from their no-argument constructors; title, url and the two empty-view
     * strings stay fixed for the life of the screen.
     */
    protected PagedRecordActivity(String title, String url, String emptyText, String emptyAction) {
        this.title = title;
        this.url = url;
        this.emptyText = emptyText;
        this.emptyAction = emptyAction;
    }

    protected abstract CommonAdapter<T> newAdapter(List<T> data);

    protected abstract List<T> parse(JSONArray array);

    // 没有记录时空视图按钮的动作
    protected abstract void onEmptyAction();

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_paged_record);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        loadMoreListView = (LoadMoreListView) findViewById(R.id.lv_record);
        listEmptyView = findViewById(R.id.empty_view);
        emptyActionBtn = (Button) listEmptyView.findViewById(R.id.retry);
        // The footer is inflated without a parent and added to the list in initialization.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
        mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
        mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText(title);
        mAppBarMore.setVisibility(View.INVISIBLE);
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        records = new ArrayList<>();
        adapter = newAdapter(records);
        // The footer is added before setAdapter, because on older platform levels ListView throws
        // if a footer is added after the adapter is set.
        loadMoreListView.addFooterView(mFooterView);
        loadMoreListView.setAdapter(adapter);
        // The footer stays hidden until a page arrives or a load-more starts.
        mFooterView.setVisibility(View.GONE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        emptyActionBtn.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while another load is running is dropped, and the spinner is switched off
                // at once so it doesn't spin with no request behind it.
                if (!isLoading) {
                    isLoading = true;
                    httpGetRecords(REFRESH, 1);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        loadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // hasMore stays false until a full page of 30 arrives. So load-more does nothing
                // before the first load, after a short page, and after a 9999 reply.
                if (!isLoading && hasMore) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    httpGetRecords(LOAD_MORE, mCurrentPage + 1);
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // isLoading is set now, before the posted runnable runs, so a pull or a retry in the
        // meantime can't start a second request.
        isLoading = true;
        // 用 post，使刷新图标在一开始就能显示
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                httpGetRecords(REFRESH, 1);
            }
        });
    }

    private void httpGetRecords(final int action, final int page) {
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("token", MyApplication.getInstance().getAppToken());
        // p is the 1-based page number; REFRESH always sends 1.
        params.put("p", String.valueOf(page));
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both callbacks switch off the spinner and clear isLoading before anything else,
                // whatever the outcome, so the next pull or scroll can load again.
                refreshLayout.setRefreshing(false);
                isLoading = false;
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    List<T> list = parse(responseResult.getResultArray());
                    // mCurrentPage only moves on success, so a failed load-more asks for the same
                    // page the next time.
                    mCurrentPage = page;
                    if (action == REFRESH) {
                        // On refresh the parsed list becomes the backing list itself, and the next
                        // load-more appends to it.
                        records = list;
                    } else {
                        records.addAll(list);
                    }
                    adapter.setData(records);
                    // A page shorter than 30 marks the end. For example, 30 items keep hasMore
                    // true and page n+1 is requested on the next scroll, while 12 items show the
                    // finished footer and stop loading.
                    showPageEnd(list.size() < 30);
                } else if (responseResult.getErrorStatus() == 9999) {
                    // 没有（更多）记录
                    if (action == REFRESH) {
                        // Only a refresh clears the list. On load-more the rows already shown
                        // stay, and only the footer changes to its finished state.
                        records.clear();
                        adapter.setData(records);
                    }
                    showPageEnd(true);
                } else if (responseResult.getErrorStatus() == 1006) {
                    // Status 1006 is handed to AuthLogin.isLoginOther with this activity, and no
                    // list state changes.
                    AuthLogin.getInstance().isLoginOther(PagedRecordActivity.this);
                } else {
                    LogUtils.e(TAG, responseResult.getErrorMsg());
                    showShortTost(getString(R.string.load_failed));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                isLoading = false;
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                // With nothing on screen, the empty view offers a retry. If rows are already shown
                // they stay, and a toast reports the failure instead.
                if (records.size() == 0) {
                    setEmptyState(false);
                } else {
                    showShortTost(getString(R.string.network_error));
                }
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 更新底部视图和空视图；最后一页时底部显示"已经加载完啦"
     */
    private void showPageEnd(boolean isLastPage) {
        // This is the only place that turns load-more back on.
        hasMore = !isLastPage;
        // The footer appears only below existing rows; with none, the empty view is shown instead.
        mFooterView.setVisibility(records.size() == 0 ? View.GONE : View.VISIBLE);
        mProgressbar.setVisibility(isLastPage ? View.GONE : View.VISIBLE);
        mFooterNotice.setText(isLastPage ? "^_^ 已经加载完啦" : "正在加载中...");
        if (records.size() == 0) {
            setEmptyState(true);
        } else {
            listEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * @param noData true 为没有记录（按钮做子类的动作），false 为网络问题（按钮重试）
     */
    private void setEmptyState(boolean noData) {
        // The mode is recorded here so that onClick can decide whether the shared button runs
        // onEmptyAction or reloads.
        emptyToAction = noData;
        listEmptyView.setVisibility(View.VISIBLE);
        listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
        ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText(noData ? emptyText : "网络貌似不给力");
        emptyActionBtn.setText(noData ? emptyAction : "重试");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.retry:
                // The one button with the retry id serves both modes, and the last setEmptyState
                // call decides which.
                if (emptyToAction) {
                    onEmptyAction();
                } else if (!isLoading) {
                    isLoading = true;
                    listEmptyView.setVisibility(View.GONE);
                    refreshLayout.setRefreshing(true);
                    httpGetRecords(REFRESH, 1);
                }
                break;
        }
    }
}
