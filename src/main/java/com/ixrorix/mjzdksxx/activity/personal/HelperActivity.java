/*
 * Shows a help screen with an expandable list of questions and two entries that open
 * SuggestActivity. The list is built from StaticData and the help_title string array. findViews
 * looks up the views, and initialization then sets the title, hides the more icon, wires the two
 * entries and attaches the adapter, so findViews has to run first. Clicks from the back icon and
 * both entries all reach onClick, which tells them apart by view id.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.adapter.HelperExpandableAdapter;
import com.ixrorix.mjzdksxx.constants.StaticData;
import com.ixrorix.mjzdksxx.tool.AuthLogin;

public class HelperActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private ExpandableListView helperElv;
    private View suggestSubmitView;
    private View suggestMyView;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_helper);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        helperElv = (ExpandableListView) findViewById(R.id.elv_helper);
        suggestSubmitView = findViewById(R.id.view_submit);
        suggestMyView = findViewById(R.id.view_my);
    }

    @Override
    protected void initialization() {
        initAppBar();
        // Passing null removes the default expand/collapse arrow from every group row.
        helperElv.setGroupIndicator(null);
        // The adapter gets the details list and the title array side by side;
        // HelperExpandableAdapter decides how titles pair with detail entries.
        helperElv.setAdapter(new HelperExpandableAdapter(this, StaticData.getHelpDetailList(this),
                getResources().getStringArray(R.array.help_title)));
    }

    private void initAppBar() {
        mAppBarTitle.setText("帮助与反馈");
        mAppBarMore.setVisibility(View.INVISIBLE);
        suggestSubmitView.setOnClickListener(this);
        suggestMyView.setOnClickListener(this);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.view_submit:
                // The entry opens only when AuthLogin reports a login for mContext; otherwise this
                // click starts nothing.
                if(AuthLogin.getInstance().isLogin(mContext)){
                    Intent sIntent = new Intent(HelperActivity.this, SuggestActivity.class);
                    // Both entries open the same SuggestActivity and differ only in type_suggest:
                    // 1 from the submit entry here, 0 from the "my" entry below.
                    sIntent.putExtra("type_suggest", 1);
                    startActivity(sIntent);
                }
                break;
            case R.id.view_my:
                if(AuthLogin.getInstance().isLogin(mContext)){
                    Intent mIntent = new Intent(HelperActivity.this, SuggestActivity.class);
                    mIntent.putExtra("type_suggest", 0);
                    startActivity(mIntent);
                }
                break;
            default:
                break;
        }
    }
}
