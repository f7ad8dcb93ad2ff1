/*
 * Shows a book's chapter list. Cached chapters appear immediately, a network request then replaces
 * them with the server's list, and tapping a row opens the reader at that chapter. The book comes
 * from the launching intent. The first element of the saved read progress is the current chapter
 * number counting from 1, and it drives both the highlighted row and the initial scroll.
 * chapterList is the one list the adapter shows, so every update clears and refills it before
 * notifying. The empty view is updated only after a request finishes, and its retry button runs
 * the request again.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyErrorHelper;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.ReadActivity;
import com.ixrorix.mjzdksxx.adapter.main.TocListAdapter;
import com.ixrorix.mjzdksxx.bean.BookInfoBean;
import com.ixrorix.mjzdksxx.bean.main.Chapters;
import com.ixrorix.mjzdksxx.constants.IntentParams;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.manager.CacheManager;
import com.ixrorix.mjzdksxx.manager.SettingManager;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

/**
 * 章节目录：先显示缓存的目录，再从 chapter_list.php 取最新目录并缓存（阅读页打开指定章节时只读缓存）。
 * 当前阅读的章节高亮，点击一章从该章开始阅读。
 */
public class BookCatalogActivity extends BaseActivity implements View.OnClickListener {
    // 导航栏
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private ListView catalogLv;
    private View listEmptyView;

    /**
     * Must be present in the launching intent, because initialization uses it at once.
     */
    private BookInfoBean bookInfoBean;
    /**
     * The same list instance is shared with the adapter and never reassigned, so updates must
     * mutate it in place.
     */
    private List<Chapters> chapterList;
    private TocListAdapter adapter;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_simple_list);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        catalogLv = (ListView) findViewById(R.id.lv_content);
        listEmptyView = findViewById(R.id.empty_view);
    }

    @Override
    protected void initialization() {
        bookInfoBean = (BookInfoBean) getIntent().getSerializableExtra(IntentParams.BOOK_INFO_BEAN);
        mAppBarTitle.setText(bookInfoBean.getTitle());
        mAppBarMore.setVisibility(View.INVISIBLE);
        chapterList = new ArrayList<>();
        // The adapter receives the current chapter from saved progress so it can highlight that
        // row; onResume updates it after reading.
        adapter = new TocListAdapter(this, chapterList, bookInfoBean.getId(),
                SettingManager.getInstance().getReadProgress(bookInfoBean.getId())[0]);
        catalogLv.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        listEmptyView.findViewById(R.id.retry).setOnClickListener(this);
        catalogLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 章节序号从 1 开始
                ReadActivity.startActivity(mContext, bookInfoBean.getId(), bookInfoBean.getTitle(), bookInfoBean.getPic(),
                        String.valueOf(bookInfoBean.getEnd()), false, position + 1);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // If the cache holds chapters they show at once with no loading dialog; otherwise the
        // dialog covers the wait. The request runs in both cases so the list is brought up to
        // date.
        List<Chapters> cached = CacheManager.getInstance().getTocList(mContext, bookInfoBean.getId());
        if (cached != null && cached.size() > 0) {
            showToc(cached);
        } else {
            showDialog();
        }
        httpGetChapterList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从阅读页返回后高亮新的阅读位置
        if (adapter != null) {
            // Progress is read again here because the reader may have moved to another chapter.
            adapter.setCurrentChapter(SettingManager.getInstance().getReadProgress(bookInfoBean.getId())[0]);
        }
    }

    private void showToc(List<Chapters> list) {
        chapterList.clear();
        chapterList.addAll(list);
        adapter.notifyDataSetChanged();
        int current = SettingManager.getInstance().getReadProgress(bookInfoBean.getId())[0];
        // Example: a current chapter of 12 in a list of 300 selects row 11. A value of 0, or one
        // larger than the list size, leaves the scroll position untouched.
        if (current >= 1 && current <= chapterList.size()) {
            catalogLv.setSelection(current - 1);
        }
    }

    private void httpGetChapterList() {
        String url = "https://api.reader.example/chapter_list.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        params.put("bid", bookInfoBean.getId());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                ResponseResult responseResult = new ResponseResult(response);
                // A failed result and a missing array are handled the same way: neither the cache
                // nor the shown list is changed.
                JSONArray array = responseResult.isReqSuccess() ? responseResult.getResultArray() : null;
                if (array != null) {
                    // 阅读页按目录位置找章节，必须先缓存
                    CacheManager.getInstance().saveTocList(mContext, bookInfoBean.getId(), array);
                    // The list is read back from the cache rather than parsed here, so what is
                    // shown matches exactly what the reader will look up.
                    List<Chapters> list = CacheManager.getInstance().getTocList(mContext, bookInfoBean.getId());
                    if (list != null) {
                        showToc(list);
                    }
                }
                // Called with false even after a failed server result, so an empty list then shows
                // "no chapters" rather than the network error.
                updateEmptyView(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                // On a transport error, any cached chapters still on screen keep the empty view
                // hidden.
                updateEmptyView(true);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 目录为空时显示空视图：网络错误时带图片和重试
     */
    private void updateEmptyView(boolean netError) {
        // Any rows present, cached or fresh, hide the empty view whatever the error was.
        if (chapterList.size() > 0) {
            listEmptyView.setVisibility(View.GONE);
            return;
        }
        listEmptyView.setVisibility(View.VISIBLE);
        listEmptyView.findViewById(R.id.empty_image).setVisibility(netError ? View.VISIBLE : View.GONE);
        listEmptyView.findViewById(R.id.retry).setVisibility(netError ? View.VISIBLE : View.GONE);
        ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText(netError ? "网络貌似不给力" : "暂无章节");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.retry:
                // Retry hides the empty view and shows the dialog; the response handlers hide the
                // dialog again and recompute the empty state.
                listEmptyView.setVisibility(View.GONE);
                showDialog();
                httpGetChapterList();
                break;
        }
    }
}
