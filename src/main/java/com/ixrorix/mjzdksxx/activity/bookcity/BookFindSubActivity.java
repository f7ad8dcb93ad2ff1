package com.ixrorix.mjzdksxx.activity.bookcity;

import android.content.Context;
import android.content.Intent;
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
import com.ixrorix.mjzdksxx.constants.IntentParams;
import com.ixrorix.mjzdksxx.fragment.BookFindSubFragment;

import java.util.ArrayList;

/**
 * 发现/书城的专区列表（免费、千字一分、限免、完结、精选单本）。
 * 每个标签是同一专区按不同排序的分页列表；第一个标签必须是 "week"，只有它在创建时立即加载。
 */
public class BookFindSubActivity extends BaseActivity implements View.OnClickListener {
    // 导航栏
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String[] titles;
    private ArrayList<Fragment> fragmentsList;

    /**
     * @param type  专区类型，如 m 免费、y 千字一分、x 限免、w 完结、d 精选单本
     * @param title 标题栏文字
     * @param feat  统计来源，转给书籍详情
     */
    public static void startActivity(Context context, String type, String title, String feat) {
        Intent intent = new Intent(context, BookFindSubActivity.class);
        intent.putExtra(IntentParams.TYPE, type);
        intent.putExtra(IntentParams.TITLE, title);
        intent.putExtra(IntentParams.RECOMMEND_FEAT, feat);
        context.startActivity(intent);
    }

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
        String type = getIntent().getStringExtra(IntentParams.TYPE);
        String feat = getIntent().getStringExtra(IntentParams.RECOMMEND_FEAT);
        mAppBarTitle.setText(getIntent().getStringExtra(IntentParams.TITLE));
        mAppBarMore.setVisibility(View.INVISIBLE);

        // 排序值作为 "o" 发给服务端
        titles = new String[]{"周榜", "月榜", "总榜"};
        fragmentsList = new ArrayList<>();
        fragmentsList.add(BookFindSubFragment.newInstance("week", type, feat));
        fragmentsList.add(BookFindSubFragment.newInstance("month", type, feat));
        fragmentsList.add(BookFindSubFragment.newInstance("total", type, feat));
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), titles, fragmentsList));
        tabLayout.setupWithViewPager(viewPager);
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
