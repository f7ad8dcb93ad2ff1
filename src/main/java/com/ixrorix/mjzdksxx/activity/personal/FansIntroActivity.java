/*
 * Shows a read-only explanation screen: the app bar gets a fixed title and a hidden more icon, and
 * a ListView is filled by FansAdapter from the static list returned by
 * StaticData.getFansIntroList(). findViews caches the views that initialization and bindEvent use
 * later, so it has to run before them. The back arrow is the only click handled, and it simply
 * finishes the activity.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.adapter.FansAdapter;
import com.ixrorix.mjzdksxx.constants.StaticData;

/**
 * @Desc 粉丝值说明Activity
 */
public class FansIntroActivity extends BaseActivity implements View.OnClickListener {

    /**
     * AppBar控制相关
     */
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        // Nothing is read from savedState, so the screen is rebuilt from static data every time.
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_fans_intro);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        fansLv = (ListView) findViewById(R.id.lv_fans);
    }

    private ListView fansLv;

    @Override
    protected void initialization() {
        initAppBar();
        fansLv.setAdapter(new FansAdapter(this, StaticData.getFansIntroList()));
        // The list only displays text, and its items are not meant to react to taps.
        fansLv.setClickable(false);
    }

    private void initAppBar() {
        mAppBarTitle.setText("粉丝值说明");
        // INVISIBLE rather than GONE keeps the icon's space in the app bar, so the title stays
        // where the layout puts it.
        mAppBarMore.setVisibility(View.INVISIBLE);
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
        }
    }

}
