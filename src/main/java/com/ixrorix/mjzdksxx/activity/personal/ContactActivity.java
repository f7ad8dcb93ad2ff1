/*
 * Shows a contact screen whose entries launch external actions. Two entries open a chat through a
 * custom-scheme URI built by turnToQQChat, each with its own fixed number, and another opens a web
 * page through IntentHelper. Clicks on every registered view go to the one onClick switch, and the
 * back icon finishes the activity.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.jframework.utils.IntentHelper;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;

public class ContactActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private TextView qq0Tv;
    private View urlView;
    private View weiXinView;
    private View weiBoView;
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_contact);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        qq0Tv=(TextView)findViewById(R.id.tv_qq_0);
        urlView=findViewById(R.id.tv_url);
        weiXinView=findViewById(R.id.tv_wx);
        weiBoView=findViewById(R.id.tv_wb);
    }

    @Override
    protected void initialization() {
        initAppBar();
    }

    private void initAppBar() {
        mAppBarTitle.setText("联系我们");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        qq0Tv.setOnClickListener(this);
        urlView.setOnClickListener(this);
        weiXinView.setOnClickListener(this);
        weiBoView.setOnClickListener(this);
        // The second chat entry is not kept in a field; it is looked up only to attach the shared
        // click listener.
        findViewById(R.id.tv_qq_1).setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    private void turnToQQChat(String qq) {
        // The number becomes the uin query value. ACTION_VIEW then needs an installed app that
        // handles this scheme; if there is none, startActivity throws ActivityNotFoundException.
        String url="mqqwpa://im/chat?chat_type=wpa&uin="+qq+"&version=1";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.tv_qq_0:
                // Each chat entry passes its own fixed number; the URI format is the same for
                // both.
                turnToQQChat("10000001");
                break;
            case R.id.tv_qq_1:
                turnToQQChat("10000002");
                break;
            case R.id.tv_url:
                IntentHelper.openWebPage(ContactActivity.this,"http://mobile.example/");
                break;
        }
    }
}
