/*
 * Shows one leaderboard screen: it reads the title, rank type and rank class type from the
 * launching Intent, then sets up the matching list adapter and posts a signed request to the
 * leaderboard endpoint. The response fills that adapter, or an empty-view state if nothing came
 * back. rankClassType is read once and checked again in the item-click and response handlers, so
 * the adapter chosen at setup must match the one filled later. initialization relies on the views
 * looked up in findViews, and loadData can run again from the retry button.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.content.Intent;
import android.os.Bundle;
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
import com.ixrorix.jframework.volley.VolleyErrorHelper;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.adapter.RankContentAdapter;
import com.ixrorix.mjzdksxx.adapter.main.RankUserAdapter;
import com.ixrorix.mjzdksxx.bean.BookRankBean;
import com.ixrorix.mjzdksxx.bean.main.RankUserBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankWbfyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private ListView contentLv;
    private View listEmptyView;
    private Button mRetryButton;

    private String title;
    private String rankType;
    /**
     * Read only in initialization and never reassigned, so the branch taken at setup matches the
     * branches in the click and response handlers.
     */
    private String rankClassType;   //排行榜类型   1 - 图书排行榜    其他 - 用户排行榜

    /**
     * Only one of these two adapters is created, chosen by rankClassType; the other stays null.
     */
    private RankContentAdapter rankContentAdapter;
    private RankUserAdapter rankUserAdapter;

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_rank_lf);
    }

    @Override
    protected void findViews() {
        mAppBarBack     = findViewById(R.id.navigation_back);
        mAppBarTitle    = findViewById(R.id.navigation_title);
        mAppBarMore     = findViewById(R.id.navigation_more);

        contentLv       = findViewById(R.id.content_lv);

        listEmptyView   = findViewById(R.id.empty_view);
        // The retry button sits inside the empty view, so it can only be tapped while that view is
        // visible and setEmptyState(1) has shown it.
        mRetryButton    = listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {

        // If there is no Intent, title, rankType and rankClassType all stay null.
        if (getIntent() != null){
            title = getIntent().getStringExtra("title");
            rankType = getIntent().getStringExtra("type");
            rankClassType = getIntent().getStringExtra("rank_class_type");
        }

        initAppBar();
        // "1" builds the book adapter and any other value builds the user adapter, each starting
        // with an empty list until the response arrives.
        if (rankClassType.equals("1")){
            rankContentAdapter = new RankContentAdapter(this, new ArrayList<BookRankBean>());
            contentLv.setAdapter(rankContentAdapter);
        }else{
            rankUserAdapter = new RankUserAdapter(this, new ArrayList<RankUserBean>());
            contentLv.setAdapter(rankUserAdapter);
        }
    }

    private void initAppBar(){
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText(title);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mRetryButton.setOnClickListener(this);

        contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only book rankings open a detail page; tapping a user row does nothing. The
                // position is used directly as an index into the adapter data, which matches only
                // while the list has no header rows.
                if (rankClassType.equals("1")){
                    Intent intent = new Intent(mContext , BookDetailActivity.class);
                    intent.putExtra("bid" , rankContentAdapter.getData().get(position).getId());
                    intent.putExtra("title" , rankContentAdapter.getData().get(position).getTitle());
                    intent.putExtra("img_url" , rankContentAdapter.getData().get(position).getPic());
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        loadData();
    }

    public void loadData(){
        // The dialog opened here is closed by dismissDialog in both the success and error
        // callbacks.
        showDialog();
        httpGetRankInfo(rankType);
    }

    /**
     * 榜单请求
     *
     * @param type  排行榜类型
     */
    private void httpGetRankInfo(String type){
        String url = "https://rank.example/leaderboard.php";
        Map<String, String> params = new HashMap<>();
        // One verify string is both sent as a parameter and passed to NetParams.getKey, so the two
        // values always come from the same call.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        params.put("type", type);
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.toString());

        // A POST carrying the three form parameters. The listener and error listener run later,
        // after the request queued below completes.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                LogUtils.e(TAG, response);
                dismissDialog();
                ResponseResult mResponseResult = new ResponseResult(response);

                // A successful result with a non-empty list hides the empty view and replaces the
                // adapter's data. A successful result that is empty or null, and a server-reported
                // failure, both show state 0, which has no retry button.
                if (mResponseResult.isReqSuccess()){
                    if (rankClassType.equals("1")){
                        List<BookRankBean> data = BookRankBean.getList(mResponseResult.getResultArray());
                        if (data != null && data.size() > 0){
                            listEmptyView.setVisibility(View.GONE);
                            rankContentAdapter.setData(data);
                        }else{
                            listEmptyView.setVisibility(View.VISIBLE);
                            setEmptyState(0);
                        }
                    }else{
                        List<RankUserBean> data = RankUserBean.getList(mResponseResult.getResultArray());
                        if (data != null && data.size() > 0){
                            listEmptyView.setVisibility(View.GONE);
                            rankUserAdapter.setData(data);
                        }else{
                            listEmptyView.setVisibility(View.VISIBLE);
                            setEmptyState(0);
                        }
                    }
                }else{
                    LogUtils.w(TAG, mResponseResult.getErrorStatus() + "  -- > " + mResponseResult.getErrorMsg() );
                    listEmptyView.setVisibility(View.VISIBLE);
                    setEmptyState(0);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only transport-level failures reach here, and they show state 1, the only state
                // that offers retry.
                dismissDialog();
                listEmptyView.setVisibility(View.VISIBLE);
                setEmptyState(1);
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });

        // Queuing returns at once; the request runs asynchronously through the shared
        // VolleyController queue.
        VolleyController.getInstance(this).addToQueue(request);
    }


    /**
     * 设置空数据
     * @param message    空数据状态   0 - 暂无内容   1 - 网络请求失败
     */
    private void setEmptyState(int message) {
        // Values other than 0 and 1 leave the empty view's contents unchanged.
        switch (message) {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navigation_back:
                finish();
                break;
            case R.id.retry:
                // Retry shows the dialog again and resends the same rankType; a successful
                // response replaces the adapter's data through setData.
                loadData();
                break;
        }
    }
}
