/*
 * Fetches a list of subject book lists from a remote endpoint and opens the chosen one in
 * BookSubjectContentActivity. findViews must run before initialization and bindEvent, because
 * those two set the adapter and listeners on the views it looks up. doMoreInOnCreate then starts
 * the first fetch. getSubjectListData sends a signed form request through Volley. Its callbacks
 * either fill the adapter or show the empty view, with setEmptyState choosing between a no-content
 * look and a network-error look. Pull-to-refresh is disabled, so later loads come only from the
 * retry button.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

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
import com.ixrorix.mjzdksxx.adapter.main.BookSubjectListAdapter;
import com.ixrorix.mjzdksxx.bean.main.BookSubjectListBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookSubjectActivity extends BaseActivity implements View.OnClickListener {
    // 导航栏
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private ListView bookLv;
    /**
     * Holds the rows the adapter was last given. The item click handler indexes into it, so it is
     * replaced together with the adapter data on each successful load.
     */
    private List<BookSubjectListBean> subjectListData;
    private BookSubjectListAdapter adapter;

    private SwipeRefreshLayout refreshLayout;
    private View listEmptyView;
    private Button mRetryButton;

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
        // The retry button sits inside the empty view, so it is looked up from that view rather
        // than from the activity.
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {
        initAppBar();
        subjectListData = new ArrayList<>();
        adapter = new BookSubjectListAdapter(this, subjectListData);
        bookLv.setAdapter(adapter);
        // 设置刷新圆圈色彩
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mRetryButton.setOnClickListener(this);
        bookLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View parent1, int position, long id) {
                Intent bookContentIntent = new Intent(BookSubjectActivity.this, BookSubjectContentActivity.class);
                // BookSubjectContentActivity reads the subject id and the fixed type "zt" back as
                // its "id" and "type" extras and sends them in its own request.
                bookContentIntent.putExtra("id",subjectListData.get(position).getId());
                bookContentIntent.putExtra("type","zt");
                startActivity(bookContentIntent);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Posting defers setRefreshing until the layout is attached, so the spinner is visible
        // during the first load.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getSubjectListData();
            }
        });
        // Turning the layout off stops the pull gesture from starting fetches of its own.
        refreshLayout.setEnabled(false);
    }

    private void initAppBar() {
        mAppBarTitle.setText("专题");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    private void getSubjectListData() {
        final String url = "https://api.novelhub.example/booklist.php";
        // key is derived from this same verify value, so the pair is computed together for each
        // request.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String type = "zt";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("verify", verify);
        paramsMap.put("key", key);
        paramsMap.put("type", type);
        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + paramsMap.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, paramsMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                refreshLayout.setRefreshing(false);
                // Every response first resets the empty view to its network-error look with the
                // retry button. Only the null-response and null-list paths below switch it to the
                // no-content look.
                setEmptyState(1);
                // 网络请求成功
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    JSONObject resultJson = responseResult.getResponse();
                    try {
                        List<BookSubjectListBean> list = BookSubjectListBean.getList(resultJson.getJSONArray("result"));
                        if (null != list) {
                            // Reassigning the field keeps the click handler's lookups on the list
                            // the adapter now shows.
                            subjectListData = list;
                            adapter.setData(list);
                        } else {
                            setEmptyState(0);
                            listEmptyView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Only a null response shows the empty view. Other failed results leave the
                    // screen as it was, apart from the stopped spinner.
                    if (responseResult.isResponseNull()) {
                        listEmptyView.setVisibility(View.VISIBLE);
                        setEmptyState(0);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path shows the empty view without calling setEmptyState, so it keeps
                // whichever look was set last.
                listEmptyView.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
            case R.id.retry:
                // The retry fetch is posted the same way as the first load, so the spinner appears
                // before the request is queued.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                        getSubjectListData();
                    }
                });
                break;
        }
    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }
    /**
     * State 0 hides the image and retry button and shows a no-content message. State 1 shows both
     * with a poor-network message. Any other value changes nothing.
     */
    private void setEmptyState(int state) {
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
