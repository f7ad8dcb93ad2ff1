/*
 * Shows two tabs in one ViewPager; each tab is a PersonalEncourageFragment created with that tab's
 * title string. The same titles array feeds both the fragments and CommonPagerAdapter, so tab
 * labels and pages line up by index. The fragments are built in initialization. They are attached
 * to the pager only in doMoreInOnCreate, where TabLayout is also linked to the pager. The back
 * button is the only click handled here.
 */
package com.ixrorix.mjzdksxx.activity.personal;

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
import com.ixrorix.mjzdksxx.fragment.PersonalEncourageFragment;

import java.util.ArrayList;

/**
 * 打赏记录：打赏给别人 / 收到的打赏 两个标签。标签文字同时是 PersonalEncourageFragment 选择列表的依据，
 * 必须与它比较的字符串一致。
 */
public class PersonalEncourageActivity extends BaseActivity implements View.OnClickListener {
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
        mAppBarTitle.setText("打赏记录");
        mAppBarMore.setVisibility(View.INVISIBLE);
        titles = new String[]{"打赏给别人", "收到的打赏"};
        fragmentsList = new ArrayList<>();
        // One fragment per title, in array order, so the fragment at index 0 belongs to the first
        // tab.
        for (String title : titles) {
            fragmentsList.add(PersonalEncourageFragment.newInstance(title));
        }
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
        viewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), titles, fragmentsList));
        // setupWithViewPager takes the tab labels from the adapter's getPageTitle, so the adapter
        // must be set on the pager first.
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
