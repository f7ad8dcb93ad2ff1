/*
 * Lists the book lists that match one tag keyword. The kw extra is read first, used in the bar
 * title and POSTed with a time-based verify/key pair, and the results fill a ListView or, when
 * there are none, an empty view. Tapping a row opens BookListContentActivity for that list with
 * type "bl". The back and retry buttons both use this activity's own onClick, while rows use an
 * anonymous item listener.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.adapter.BookListSelectionBookAdapter;
import com.ixrorix.mjzdksxx.bean.BookListSelectionBookBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title：BookListTagActivity
 * @Description：书单详情--通过标签查找
 */
public class BookListTagActivity extends BaseActivity implements View.OnClickListener {

    private ListView bookLv;
    private BookListSelectionBookAdapter adapter;
    /**
     * Replaced by each non-empty result and passed to the adapter as the same reference, so the
     * item click can index it by row position.
     */
    private List<BookListSelectionBookBean> bookListData;
    /**
     * Null when the intent has no "kw" extra, in which case the bar title starts with the text
     * "null" and the request sends no usable keyword.
     */
    private String kw;
    private SwipeRefreshLayout refreshLayout;
    private View listEmptyView;
    private Button mRetryButton;
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_common_refresh_book_list);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        bookLv = (ListView) findViewById(R.id.lv_book);
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {
        if (getIntent() != null) {
            kw = getIntent().getStringExtra("kw");
        }
        // Must run after kw is read, because the title is built from it.
        initAppBar();

        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        bookListData = new ArrayList<>();
        adapter = new BookListSelectionBookAdapter(this, bookListData);
        bookLv.setAdapter(adapter);

    }

    @Override
    protected void bindEvent() {

        mAppBarBack.setOnClickListener(this);
        mRetryButton.setOnClickListener(this);

        //子项点击事件
        bookLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Intent bookContentIntent = new Intent(BookListTagActivity.this.mContext, BookListContentActivity.class);
                // Reads bookListData rather than the adapter; this only matches the visible rows
                // because setData is given this same list.
                bookContentIntent.putExtra("id", BookListTagActivity.this.bookListData.get(position).getId());
                // "bl" is sent as the type extra, which BookListContentActivity forwards unchanged
                // as its type request parameter.
                bookContentIntent.putExtra("type", "bl");
                BookListTagActivity.this.startActivity(bookContentIntent);
            }
        });
    }


    @Override
    protected void doMoreInOnCreate() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getTagBookListData();
            }
        });
        // The pull gesture is disabled, so loads start only here and from the retry button.
        refreshLayout.setEnabled(false);
    }

    @SuppressLint("SetTextI18n")
    private void initAppBar() {
        // Concatenation turns a null kw into the literal text "null".
        mAppBarTitle.setText(kw + "书单区");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.retry:
                // Retry repeats the first-load steps: the spinner and request are posted to the
                // refresh layout.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        getTagBookListData();
                    }
                });
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void getTagBookListData() {
        String url = "https://books.example/booklist_tag.php";
        Map<String, String> params = new HashMap<>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());

        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        params.put("kw", kw);
        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                refreshLayout.setRefreshing(false);
                ResponseResult responseResult = new ResponseResult(response);
                dismissProgressDialog();
                if (responseResult.isReqSuccess()) {
                    // The book array is read from the top-level response object under "result".
                    JSONObject data = responseResult.getResponse();

                    // The network look is restored first, so a non-empty result after an earlier
                    // empty one shows the image and retry button again.
                    setEmptyState(1);
                    try {
                        List<BookListSelectionBookBean> list = BookListSelectionBookBean.getList(data.getJSONArray("result"));
                        // A null or empty list switches to the no-content look and keeps the
                        // previous rows in the adapter.
                        if (list != null && list.size() != 0) {

                            listEmptyView.setVisibility(View.GONE);
                            bookListData = list;
                            adapter.setData(bookListData);
                        } else {
                            listEmptyView.setVisibility(View.VISIBLE);
                            setEmptyState(0);
                        }
                    } catch (JSONException e) {
                        // A missing or malformed "result" array leaves the list and empty view as
                        // the state reset above set them.
                        e.printStackTrace();
                    }

                } else {
                    // An unsuccessful response shows the empty view with whatever look the last
                    // setEmptyState call gave it.
                    listEmptyView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error stops the spinner and shows the empty view with its retry button.
                refreshLayout.setRefreshing(false);
                setEmptyState(1);
                listEmptyView.setVisibility(View.VISIBLE);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 空数据页面
     *
     * @param state 0暂无数据 1网络貌似不给力
     */
    private void setEmptyState(int state) {
        // Same two states as the content screen: 0 hides the image and retry button and shows the
        // no-content text, 1 shows both with the network text, and other values do nothing.
        switch (state) {
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }

}
