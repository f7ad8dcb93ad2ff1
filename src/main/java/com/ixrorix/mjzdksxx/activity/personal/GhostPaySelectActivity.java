/*
 * Recharge choice screen offering Alipay or WeChat Pay. Each option opens PayWebActivity with the
 * same urlPrefix extra and a different "tid" extra, "1" for Alipay and "7" for WeChat; that
 * activity uses both to show the payment. The back arrow closes the screen, and the more button in
 * the app bar is hidden.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;

/**
 * 书币充值选择页
 *
 */

public class GhostPaySelectActivity extends BaseActivity {
    //标题
    private ImageView mAppBarBack;//返回按钮
    private TextView mAppBarTitle;//标题
    private ImageView mAppBarMore;//更多按钮
    //支付宝及微信选择
    private LinearLayout AliPay_ll;//支付宝
    private LinearLayout WxPay_ll;//微信
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_ghost_pay_select);
    }

    @Override
    protected void findViews() {
        //标题
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        AliPay_ll = (LinearLayout) findViewById(R.id.AliPay_ll);
        WxPay_ll = (LinearLayout) findViewById(R.id.WxPay_ll);
    }

    @Override
    protected void initialization() {
        initAppBar();
    }
    /**
     * 初始化标题
     */
    private void initAppBar() {
        // The more button is made invisible rather than gone, so the title keeps its place in the
        // bar.
        mAppBarTitle.setText("充值书币");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        //选择支付宝支付
        AliPay_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tid extra differs between the two options; the URL prefix is the same.
                Intent intent = new Intent(GhostPaySelectActivity.this,PayWebActivity.class);
                intent.putExtra("urlPrefix","https://wap.example/api/app/pay/");
                intent.putExtra("tid","1");
                // This screen stays open, so Back from the payment page returns to the choice.
                startActivity(intent);
            }
        });
        //选择微信支付
        WxPay_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GhostPaySelectActivity.this,PayWebActivity.class);
                intent.putExtra("urlPrefix","https://wap.example/api/app/pay/");
                intent.putExtra("tid","7");
                startActivity(intent);
            }
        });
        //返回
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {

    }

}
