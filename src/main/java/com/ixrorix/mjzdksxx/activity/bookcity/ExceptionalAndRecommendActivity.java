/*
 * Shows two pages built from ExceptionalFragment, one per tab type, in a ViewPager kept in step
 * with a pair of radio buttons. Callers start it through startActivity, which passes the book id
 * and cover image url on to both fragments. Leaving by the back arrow or the back key asks every
 * MainActivity on the ScreenManager stack, on a background thread, to refresh its wallet info.
 * setActionBarBackDrawable lets other code repaint the header.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.fragment.ExceptionalFragment;
import com.ixrorix.mjzdksxx.manager.ScreenManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 打赏与推荐
 */
public class ExceptionalAndRecommendActivity extends BaseActivity implements  View.OnClickListener {
	String imgBook;
	String bid;

    private LinearLayout mLLActionBar;
    private ViewPager mViewPager;
    private ViewPagerAdapter mViewPagerAdapter;
    private List<Fragment> mFragmentList;
    private ExceptionalFragment mExceptionalFg;
    private ExceptionalFragment mTabRecommendFg;
    private RadioGroup mTabRgb;
    private RadioButton mTabExceptionalRb;
    private RadioButton mTabRecommendRb;
    private ImageView mAppBarBack;
    private ImageView mAppBarMore;
    /**
     * Tab types passed to the fragments. Their values also equal the pager positions the fragments
     * are added at.
     */
    public static final int TAB_EXCEPTIONAL = 0;
    public static final int TAB_RECOMMEND = 1;
    /**
     * Activity stack from ScreenManager, searched for MainActivity instances when the page is
     * left.
     */
    private Stack<BaseActivity> stack;


    public static void startActivity(Context context,String imgUrl, String bid) {
        context.startActivity(new Intent(context, ExceptionalAndRecommendActivity.class)
        .putExtra("bid", bid)
        .putExtra("img_url", imgUrl)
        );
    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_exceptional_and_recommend);
    }

    @Override
    protected void findViews() {
    	mLLActionBar =(LinearLayout)findViewById(R.id.mLLActionBar);
		mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
		mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
		// initAppBar needs mAppBarMore, so it runs only after that view is found.
		initAppBar();
        mViewPager = (ViewPager) findViewById(R.id.content_container);
        mTabRgb = (RadioGroup) findViewById(R.id.radio_group);
        mTabExceptionalRb = (RadioButton) findViewById(R.id.ghost_rb);
        mTabRecommendRb = (RadioButton) findViewById(R.id.paranormalPhenomena_rb);
    }
    
    private void initAppBar(){
    	mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initialization() {
    	if (null == getIntent()){
    		return;
    	}
        imgBook = getIntent().getStringExtra("img_url");
    	bid = getIntent().getStringExtra("bid");
        stack = ScreenManager.getScreenManager().getActivityStack();
        mFragmentList = new ArrayList<Fragment>();
        // Both pages use the same fragment class and the same book data; only the tab type
        // differs.
        mExceptionalFg = ExceptionalFragment.newInstance(TAB_EXCEPTIONAL,imgBook,bid);
        mTabRecommendFg = ExceptionalFragment.newInstance(TAB_RECOMMEND,imgBook,bid);
        mFragmentList.add(mExceptionalFg);
        mFragmentList.add(mTabRecommendFg);
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setOffscreenPageLimit(2); //两个页面一起保留
        mViewPager.setCurrentItem(0);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    @Override
    protected void bindEvent() {
    	mAppBarBack.setOnClickListener(this);
        // Tab clicks reach onClick, but only the back arrow is handled there. Switching pages
        // happens through the checked-change listener below.
        mTabExceptionalRb.setOnClickListener(this);
        mTabRecommendRb.setOnClickListener(this);
        // Page swipes and tab taps feed each other. A selected page checks its button, and a
        // checked button moves the pager to that page; the pager is already showing it, so the
        // cycle ends there.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                handlePageChange(position);
            }

        });

        mTabRgb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.ghost_rb:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.paranormalPhenomena_rb:
                        mViewPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    private void handlePageChange(int index) {
        switch (index) {
            case 0:
                mTabExceptionalRb.setChecked(true);
                break;
            case 1:
                mTabRecommendRb.setChecked(true);
                break;
        }
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_back:
			// The refresh is started before finishing. It runs on its own thread, and finishing
			// does not wait for it.
			refreshMyCountMessage();
			finish();
			break;
		}
	}

    /**
     * 设置上半部分背景
     */
    public void setActionBarBackDrawable(Bitmap backDrawable) {
        // Wraps the bitmap in a drawable and uses it as the background of the header row.
        mLLActionBar.setBackgroundDrawable(new BitmapDrawable(backDrawable));
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        List<Fragment> mFragments;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 页面不销毁
        }
    }
    
    @Override
    public void onBackPressed(){
    	// The default back handling runs first, and the refresh thread is started afterwards.
    	super.onBackPressed();
    	refreshMyCountMessage();
    }
    
    //刷新主页“我的”钱包信息
    private void refreshMyCountMessage(){
    	// Runs off the main thread and calls setMyCountMessage on each MainActivity found. With
    	// one MainActivity on the stack, it is called once.
    	new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < stack.size(); i++) {
    				if(stack.get(i) instanceof MainActivity){
    					LogUtils.e(TAG, "----------设置我的钱包信息---------");
    					((MainActivity)stack.get(i)).setMyCountMessage();
    				}
    			}
			}
    		
    	}).start();
    }

}
