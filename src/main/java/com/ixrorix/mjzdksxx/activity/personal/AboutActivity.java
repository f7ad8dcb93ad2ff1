/*
 * Shows a static about screen: the title bar, the app's version name read through PackageUtils,
 * and two rows that open ContactActivity and RuleActivity. Nothing is loaded from the network, and
 * the only state is the view references found once in findViews, which initialization and
 * bindEvent depend on.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.jframework.utils.PackageUtils;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;

/**
 * 关于我们：应用名称和版本号，以及进入"联系我们"和"服务条款"的入口。
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    // 导航栏
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private TextView versionTv;
    private TextView contactTv;
    private TextView ruleTv;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        versionTv = (TextView) findViewById(R.id.tv_version);
        contactTv = (TextView) findViewById(R.id.tv_contact);
        ruleTv = (TextView) findViewById(R.id.tv_rule);
    }

    @Override
    protected void initialization() {
        mAppBarTitle.setText("关于我们");
        // INVISIBLE rather than GONE hides the right-hand icon but keeps its space in the title
        // bar layout.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        contactTv.setOnClickListener(this);
        ruleTv.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
        // The text is the prefix followed directly by whatever version name PackageUtils returns
        // for mContext.
        versionTv.setText("版本 " + PackageUtils.getVersionName(mContext));
    }

    @Override
    public void onClick(View v) {
        // Each clickable view is matched by id to one action; any other id is ignored. The contact
        // and rule screens open on top of this one, so going back returns here.
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.tv_contact:
                startActivity(new Intent(mContext, ContactActivity.class));
                break;
            case R.id.tv_rule:
                startActivity(new Intent(mContext, RuleActivity.class));
                break;
        }
    }
}
