/*
 * Lists the monthly subscription privileges, using the same StaticData.getPaymentPrivilegeData
 * list that the opening screen's privilege rows show, rendered here through
 * MonthPaymentPrivilegeAdapter. The back arrow closes the screen.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.adapter.main.MonthPaymentPrivilegeAdapter;
import com.ixrorix.mjzdksxx.bean.support.MonthPaymentPrivilegeBean;
import com.ixrorix.mjzdksxx.constants.StaticData;

import java.util.List;

/**
 * 类说明: 包月特权说明界面<br>
 */
public class MonthPaymentPrivilegeActivity extends BaseActivity {
	private ImageView mAppBarBack, mAppBarMore;
	private TextView mAppBarTitle;
	private ListView mHelpLv;
	private MonthPaymentPrivilegeAdapter monthPaymentPrivilegeAdapter;
	private List<MonthPaymentPrivilegeBean> paymentPrivilegeListData;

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
		// The list comes from StaticData, so no network request is made and the screen shows the
		// same entries every time.
		paymentPrivilegeListData = StaticData.getPaymentPrivilegeData();
		monthPaymentPrivilegeAdapter = new MonthPaymentPrivilegeAdapter(mContext, paymentPrivilegeListData);
		mHelpLv.setAdapter(monthPaymentPrivilegeAdapter);
	}

	@Override
	protected void bindEvent() {
		//点击返回
		mAppBarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title and the hidden more icon are set here in bindEvent rather than in
		// initialization; they only need the views found in findViews.
		mAppBarTitle.setText("包月特权");
		mAppBarMore.setVisibility(View.INVISIBLE);
	}

	/**
	 * Nothing extra happens at creation; unlike the opening screen, this one does not capture the
	 * activity stack.
	 */
	@Override
	protected void doMoreInOnCreate() {

	}
}
