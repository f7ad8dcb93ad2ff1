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

import com.bumptech.glide.Glide;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.adapter.CommonPagerAdapter;
import com.ixrorix.mjzdksxx.constants.IntentParams;
import com.ixrorix.mjzdksxx.fragment.FanListFragment;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.ArrayList;

/**
 * 书籍粉丝榜：书籍封面、书名、作者，下方 周榜(week)/月榜(month)/总榜(total) 三个 FanListFragment。
 * 第一个标签必须是 "week"，只有它在创建时立即加载。
 */
public class FanListActivity extends BaseActivity implements View.OnClickListener {
    // 导航栏
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private ImageView bookImg;
    private TextView bookTitleTv;
    private TextView bookAuthorTv;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String[] titles;
    private ArrayList<Fragment> fragmentsList;

    public static void startActivity(Context context, String bid, String imgUrl, String bookTitle, String author) {
        Intent intent = new Intent(context, FanListActivity.class);
        intent.putExtra(IntentParams.BOOK_ID, bid);
        intent.putExtra(IntentParams.IMG_URL, imgUrl);
        intent.putExtra(IntentParams.TITLE, bookTitle);
        intent.putExtra(IntentParams.BOOK_AUTHOR, author);
        context.startActivity(intent);
    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_fan_list);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        bookImg = (ImageView) findViewById(R.id.img_book);
        bookTitleTv = (TextView) findViewById(R.id.tv_title);
        bookAuthorTv = (TextView) findViewById(R.id.tv_author);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("粉丝榜");
        mAppBarMore.setVisibility(View.INVISIBLE);

        String bookId = getIntent().getStringExtra(IntentParams.BOOK_ID);
        bookTitleTv.setText(getIntent().getStringExtra(IntentParams.TITLE));
        bookAuthorTv.setText("作者：" + getIntent().getStringExtra(IntentParams.BOOK_AUTHOR));
        Glide.with(MyApplication.getInstance()).load(getIntent().getStringExtra(IntentParams.IMG_URL)).centerCrop()
                .placeholder(R.drawable.img_book).crossFade().transform(new GlideRoundTransform(mContext)).into(bookImg);

        // 标签值作为 "type" 发给 book_fans.php
        titles = new String[]{"周榜", "月榜", "总榜"};
        fragmentsList = new ArrayList<>();
        fragmentsList.add(FanListFragment.newInstance("week", bookId));
        fragmentsList.add(FanListFragment.newInstance("month", bookId));
        fragmentsList.add(FanListFragment.newInstance("total", bookId));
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
