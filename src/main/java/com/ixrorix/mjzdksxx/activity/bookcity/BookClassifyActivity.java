/*
 * One activity serves two screens, chosen by the CID intent extra. Without it, the screen is a
 * two-column grid of categories loaded from the server, with pull-to-refresh. With it, the screen
 * is a tabbed pager of three book lists for that category. setContentView reads the extras first,
 * and every later lifecycle step branches on isCategoryGrid, so only the views of the chosen
 * layout are looked up and used. Tapping a grid item starts this same activity again with the
 * category's id, name and type, which opens the second mode. In grid mode the server response
 * refills the shared classifyList and sets the empty-view state.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.ixrorix.mjzdksxx.adapter.CommonPagerAdapter;
import com.ixrorix.mjzdksxx.adapter.main.TopCategoryListAdapter;
import com.ixrorix.mjzdksxx.bean.personal.BookClassifyListBean;
import com.ixrorix.mjzdksxx.bridge.OnRvItemClickListener;
import com.ixrorix.mjzdksxx.constants.IntentParams;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.fragment.BookClassifyListFragment;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类。没有 cid 时显示分类网格（class_list.php）；点击一个分类后以 cid/title/type 再次打开本界面，
 * 显示该分类按 人气(month)/最新(utime)/完结(end) 排序的三个书籍列表。第一个标签必须是 "month"，
 * 只有它在创建时立即加载。
 */
public class BookClassifyActivity extends BaseActivity implements View.OnClickListener,
        OnRvItemClickListener<BookClassifyListBean> {
    // 导航栏
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    // 分类网格
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView classifyRv;
    private View listEmptyView;
    private List<BookClassifyListBean> classifyList;
    private TopCategoryListAdapter adapter;

    // 分类书籍
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] titles;
    private ArrayList<Fragment> fragmentsList;

    /**
     * Both are read from the intent before the layout is chosen; type is passed unchanged to each
     * list fragment.
     */
    private String cid;
    private String type;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        // The extras are read here, before the layout is set, because the choice of layout depends
        // on cid.
        cid = getIntent().getStringExtra(IntentParams.CID);
        type = getIntent().getStringExtra(IntentParams.TYPE);
        setContentView(isCategoryGrid() ? R.layout.activity_book_classify : R.layout.activity_tab_pager);
    }

    /**
     * 没有分类 id 时是分类网格，否则是某个分类的书籍列表
     */
    private boolean isCategoryGrid() {
        return TextUtils.isEmpty(cid);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        if (isCategoryGrid()) {
            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
            classifyRv = (RecyclerView) findViewById(R.id.rv_classify);
            listEmptyView = findViewById(R.id.empty_view);
        } else {
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            viewPager = (ViewPager) findViewById(R.id.vp);
        }
    }

    @Override
    protected void initialization() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        if (isCategoryGrid()) {
            mAppBarTitle.setText("分类");
            refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
            classifyList = new ArrayList<>();
            adapter = new TopCategoryListAdapter(this, classifyList, this);
            // Two categories per row.
            classifyRv.setLayoutManager(new GridLayoutManager(this, 2));
            classifyRv.setAdapter(adapter);
        } else {
            mAppBarTitle.setText(getIntent().getStringExtra(IntentParams.TITLE));
            // 排序值作为 "o" 发给 class.php
            titles = new String[]{"人气", "最新", "完结"};
            fragmentsList = new ArrayList<>();
            // Each fragment receives its sort key, the category type and the category id.
            fragmentsList.add(BookClassifyListFragment.newInstance("month", type, cid));
            fragmentsList.add(BookClassifyListFragment.newInstance("utime", type, cid));
            fragmentsList.add(BookClassifyListFragment.newInstance("end", type, cid));
        }
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        if (isCategoryGrid()) {
            listEmptyView.findViewById(R.id.retry).setOnClickListener(this);
            // Pull-to-refresh reuses the same request; the response handlers stop the spinner.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getClassifyList();
                }
            });
        }
    }

    @Override
    protected void doMoreInOnCreate() {
        if (isCategoryGrid()) {
            // 用 post，使刷新图标在一开始就能显示
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    getClassifyList();
                }
            });
        } else {
            // A limit of 3 with three pages keeps every list in memory once it has been created.
            viewPager.setOffscreenPageLimit(titles.length);
            viewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), titles, fragmentsList));
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    private void getClassifyList() {
        String url = "https://api.novelreader.example/class_list.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("verify", verify);
        // The channel value from PublicUtils.getSexMessage is sent as sex_channel.
        params.put("sex_channel", PublicUtils.getSexMessage());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both handlers stop the spinner first, so it never stays on after a response.
                refreshLayout.setRefreshing(false);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    // On success the list is replaced rather than appended, so a refresh never
                    // duplicates categories.
                    List<BookClassifyListBean> list = BookClassifyListBean.getList(responseResult.getResultArray());
                    classifyList.clear();
                    classifyList.addAll(list);
                    adapter.notifyDataSetChanged();
                    // An empty success shows state 0 (no content). A failed server result also
                    // uses state 0, while transport errors use state 1 with the retry button.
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
                refreshLayout.setRefreshing(false);
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                // classifyList is not cleared on a network error, so previously loaded items
                // remain in the adapter while the empty view is shown.
                setEmptyState(1);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 0 为无内容（无图片、无重试），1 为网络问题（显示图片和重试）
     */
    private void setEmptyState(int state) {
        // The empty view is made visible on every call; only a successful response with a
        // non-empty list hides it again.
        listEmptyView.setVisibility(View.VISIBLE);
        listEmptyView.findViewById(R.id.empty_image).setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        listEmptyView.findViewById(R.id.retry).setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText(state == 0 ? "暂无内容，试试其他类别吧" : "网络貌似不给力");
    }

    @Override
    public void onItemClick(View view, int position, BookClassifyListBean item) {
        // Reopens this activity in list mode, because the category id makes isCategoryGrid false
        // there.
        Intent intent = new Intent(this, BookClassifyActivity.class);
        intent.putExtra(IntentParams.CID, item.getId());
        intent.putExtra(IntentParams.TITLE, item.getName());
        intent.putExtra(IntentParams.TYPE, item.getType());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            // Retry is wired only in grid mode, so refreshLayout is always set when this branch
            // runs.
            case R.id.retry:
                listEmptyView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(true);
                getClassifyList();
                break;
        }
    }
}
