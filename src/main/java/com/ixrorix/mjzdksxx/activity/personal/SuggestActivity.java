/*
 * Hosts a two-page feedback screen: a ViewPager holds a submit fragment at index 0 and a list
 * fragment at index 1, and a RadioGroup switches between them. The intent extra "type_suggest"
 * picks the starting page. doMoreInOnCreate checks the matching radio button, and the listener
 * installed in bindEvent turns that check into a page change, so bindEvent must run first for the
 * pager to move. notifySuggestListChange reloads the list page on demand.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.adapter.CommonPagerAdapter;
import com.ixrorix.mjzdksxx.fragment.SuggestListFragment;
import com.ixrorix.mjzdksxx.fragment.SuggestSubmitFragment;

import java.util.ArrayList;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragmentArrayList;

    /**
     * Starting tab code read from the intent; it stays 0 when there is no intent, which selects
     * the list tab.
     */
    private int SUGGEST_TYPE;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_suggest);
    }

    @Override
    protected void findViews() {
        mAppBarBack = findViewById(R.id.navigation_back);
        mAppBarTitle = findViewById(R.id.navigation_title);
        mAppBarMore = findViewById(R.id.navigation_more);
        radioGroup = findViewById(R.id.radio_group);
        viewPager = findViewById(R.id.vp_suggest);
    }

    @Override
    protected void initialization() {
        initAppBar();

        // 1 = submit tab, anything else = list tab
        if (getIntent() != null) {
            // Defaults to 1 when the extra is absent, so a plain launch opens the submit page; a
            // value of 2 checks radio_list and shows page 1.
            SUGGEST_TYPE = getIntent().getIntExtra("type_suggest", 1);
        }

        fragmentArrayList = new ArrayList<>();
        // The fragment order fixes the page indexes used by the radio listener and matches the
        // titles array: 0 is submit, 1 is list.
        fragmentArrayList.add(new SuggestSubmitFragment());
        fragmentArrayList.add(new SuggestListFragment());
        viewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(),
                new String[]{"提意见", "我的意见"}, fragmentArrayList));

    }

    private void initAppBar() {
        mAppBarTitle.setText("意见反馈");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radio_submit:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.radio_list:
                        viewPager.setCurrentItem(1);
                        break;
                    // The helper button closes the screen instead of switching pages.
                    case R.id.radio_helper:
                        finish();
                        break;
                }
            }
        });
    }


    @Override
    protected void doMoreInOnCreate() {
        // Checking a button here fires the bindEvent listener, which performs the actual page
        // switch.
        radioGroup.check(SUGGEST_TYPE == 1
                ? R.id.radio_submit : R.id.radio_list);
    }

    public void notifySuggestListChange() {
        for (Fragment fragment : fragmentArrayList) {
            // Only a list fragment that is currently visible is asked to refetch; a hidden one is
            // left alone.
            if (fragment instanceof SuggestListFragment && fragment.isVisible()) {
                ((SuggestListFragment) fragment).httpGetSuggestList();
            }
        }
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
