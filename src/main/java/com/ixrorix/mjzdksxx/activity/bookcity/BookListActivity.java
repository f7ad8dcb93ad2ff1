package com.ixrorix.mjzdksxx.activity.bookcity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.adapter.CommonPagerAdapter;
import com.ixrorix.mjzdksxx.fragment.BookListFragment;

import java.util.ArrayList;

/**
 * 书单：最近更新(hot)、最新上架(new)、人气推荐(pop) 三个标签，每个标签是一个 BookListFragment。
 * "pop" 页面在创建时调用本界面的 showDialog()，请求结束后 hideDialog()。
 */
public class BookListActivity extends BaseActivity implements View.OnClickListener {
    // 导航栏
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String[] titles;
    private ArrayList<Fragment> fragmentsList;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_tab_pager);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("书单");
        mAppBarMore.setVisibility(View.INVISIBLE);

        titles = new String[]{"最近更新", "最新上架", "人气推荐"};
        fragmentsList = new ArrayList<>();
        fragmentsList.add(BookListFragment.newInstance("hot"));
        fragmentsList.add(BookListFragment.newInstance("new"));
        fragmentsList.add(BookListFragment.newInstance("pop"));
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
        // 三个页面都保留，切换标签时不会重新请求
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), titles, fragmentsList));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * BookListFragment（另一个包）在"人气推荐"请求前后调用，因此公开
     */
    @Override
    public void showDialog() {
        super.showDialog();
    }

    @Override
    public void hideDialog() {
        super.hideDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
        }
    }
}
