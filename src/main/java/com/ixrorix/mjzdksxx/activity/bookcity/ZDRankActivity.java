/*
 * Loads the leaderboard index with one signed POST when the screen opens and shows the returned
 * categories through ZDRankAdapter. The request carries a verify value from
 * PublicUtils.getProofReadingTime, a key derived from that value by NetParams.getKey, and the sex
 * channel. The response either fills the adapter or switches the shared empty view into one of two
 * states. An empty success result and a server-side failure both show the plain no-content state.
 * A transport error shows the image and retry button, and clicking retry repeats the same request.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.os.Bundle;
import android.view.View;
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
import com.ixrorix.mjzdksxx.adapter.main.ZDRankAdapter;
import com.ixrorix.mjzdksxx.bean.support.ZDRankBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排行榜首页：每行一个榜单类别（图标 + 前三名书名），点击由 ZDRankAdapter 打开对应的榜单界面。
 */
public class ZDRankActivity extends BaseActivity implements View.OnClickListener {
    // 导航栏
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private ListView contentLv;
    private View listEmptyView;
    /**
     * Holds the list from the last successful response; each load replaces it and never appends to
     * it.
     */
    private List<ZDRankBean> rankList;
    private ZDRankAdapter adapter;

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
        contentLv = (ListView) findViewById(R.id.lv_content);
        listEmptyView = findViewById(R.id.empty_view);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("排行榜");
        mAppBarMore.setVisibility(View.INVISIBLE);
        // The adapter starts with an empty list so the ListView has data to bind before the
        // request returns.
        rankList = new ArrayList<>();
        adapter = new ZDRankAdapter(this, rankList);
        contentLv.setAdapter(adapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        // The retry button sits inside the empty view, so it is looked up there; setEmptyState
        // makes it visible only in state 1.
        listEmptyView.findViewById(R.id.retry).setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
        // Both response callbacks hide the dialog, so every path that calls getRankIndex must show
        // it first, as the retry branch in onClick also does.
        showDialog();
        getRankIndex();
    }

    private void getRankIndex() {
        String url = "https://api.novelreader.example/leaderboard_index.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        // The key is computed from this same verify string, so both must come from one call to
        // getProofReadingTime.
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        params.put("sex_channel", PublicUtils.getSexMessage());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    List<ZDRankBean> list = ZDRankBean.getList(responseResult.getResultArray());
                    rankList = list;
                    adapter.setData(list);
                    // An empty but successful result still counts as no content: a result array of
                    // length 0 shows state 0, which has no retry button.
                    if (list.size() == 0) {
                        setEmptyState(0);
                    } else {
                        listEmptyView.setVisibility(View.GONE);
                    }
                } else {
                    LogUtils.e(TAG, responseResult.getErrorMsg());
                    setEmptyState(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                // Only transport failures get state 1 and its retry button; a server-side failure
                // falls into state 0 in the listener above.
                setEmptyState(1);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 0 为无内容（无图片、无重试），1 为网络问题（显示图片和重试）
     */
    private void setEmptyState(int state) {
        // setEmptyState(1) shows the image, the retry button and the network text.
        // setEmptyState(0) hides the image and retry button and shows the try-another-category
        // text.
        listEmptyView.setVisibility(View.VISIBLE);
        listEmptyView.findViewById(R.id.empty_image).setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        listEmptyView.findViewById(R.id.retry).setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText(state == 0 ? "暂无内容，试试其他类别吧" : "网络貌似不给力");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.retry:
                // The empty view is hidden before reloading so its old text doesn't show under the
                // dialog; the outcome of the new request sets it again.
                listEmptyView.setVisibility(View.GONE);
                showDialog();
                getRankIndex();
                break;
        }
    }
}
