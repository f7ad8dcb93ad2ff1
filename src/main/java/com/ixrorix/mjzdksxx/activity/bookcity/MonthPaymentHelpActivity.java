/*
 * Displays a fixed list of monthly-subscription help entries. initialization fills a ListView from
 * StaticData.getPaymentHelpData through PaymentHelpAdapter, and bindEvent sets the app-bar title,
 * hides its more icon and makes the back icon close the screen. No network call is made, and
 * doMoreInOnCreate is left empty.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.adapter.main.PaymentHelpAdapter;
import com.ixrorix.mjzdksxx.bean.support.PaymentHelpBean;
import com.ixrorix.mjzdksxx.constants.StaticData;

import java.util.List;

/**
 * <p/>
 * desc : 包月帮助
 */
public class MonthPaymentHelpActivity extends BaseActivity {

    private ListView mHelpLv;
    private List<PaymentHelpBean> paymentListData;
    private PaymentHelpAdapter mPaymentHelpAdapter;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_month_payment_help);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mHelpLv = (ListView) findViewById(R.id.lv_book);
    }

    @Override
    protected void initialization() {
        // The data comes from StaticData, so the list is complete as soon as the adapter is set,
        // with no later setData or refresh.
        paymentListData = StaticData.getPaymentHelpData();
        mPaymentHelpAdapter = new PaymentHelpAdapter(mContext, paymentListData);
        mHelpLv.setAdapter(mPaymentHelpAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonthPaymentHelpActivity.this.finish();
            }
        });
        // The title and icon visibility are set in bindEvent, after findViews has filled these
        // fields. INVISIBLE hides the more icon but keeps its layout space.
        mAppBarTitle.setText("包月规则");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void doMoreInOnCreate() {

    }


}
