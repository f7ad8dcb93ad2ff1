/*
 * Lets the user pick a monthly subscription package and open it with the coin balance stored in
 * UserSharePreference. findViews inflates one bottom confirmation dialog. Tapping a package fills
 * that dialog with the month count, price and balance, stores num and money, and sets
 * payMonthService, which decides whether the confirm button sends the opening request or opens
 * GhostPaySelectActivity. A successful opening updates the stored subscription state and balance,
 * then on a worker thread clears the cache and calls onRefresh on each stacked activity that is
 * not a MonthPaymentOpenActivity. Tapping the balance text fetches fresh account figures from the
 * server and writes them to the preferences and that text.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.dialog.DialogCreator;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.personal.GhostPaySelectActivity;
import com.ixrorix.mjzdksxx.adapter.main.PayMonthOpenAdapter;
import com.ixrorix.mjzdksxx.adapter.main.PaymonthOpenPrivilegeAdapter;
import com.ixrorix.mjzdksxx.bean.support.MonthPaymentBean;
import com.ixrorix.mjzdksxx.bean.support.MonthPaymentPrivilegeBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.constants.StaticData;
import com.ixrorix.mjzdksxx.manager.CacheManager;
import com.ixrorix.mjzdksxx.manager.ScreenManager;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.DialogHelper;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.utils.NoDoubleClickUtils;
import com.ixrorix.mjzdksxx.utils.common.UserSharePreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

/**
 * 类说明: 开通包月界面<br>
 */
public class MonthPaymentOpenActivity extends BaseActivity {

	private ImageView mAppBarBack, mAppBarMore;
	private TextView mAppBarTitle;

	private PayMonthOpenAdapter mPayMonthOpenAdapter;
	/**
	 * Filled from StaticData in initialization and handed to mPayMonthOpenAdapter; item clicks
	 * read packages back through the adapter's getItem and cast them to MonthPaymentBean.
	 */
	private List<MonthPaymentBean> monthPaymentData;

	//服务说明
	private TextView tv_monthPaymentExplain;

	//开通数据
	private ListView lv_monthPaymentData;

	//特权说明
	private ListView lv_monthPaymentPrivilege;
	private List<MonthPaymentPrivilegeBean> monthPaymentPrivilegeData;
	private PaymonthOpenPrivilegeAdapter mMonthPaymentPrivilegeAdapter;

	//包月开通月数(开通时接口里面的参数)
	private String num;
	//包月花费的金额(开通时接口里面的参数)
	private String money;

	//包月确认dialog参数(开通月数)
	private TextView tv_monthNum;

	//包月确认dialog参数(对应书币)
	private TextView tv_moneyDescribe;

	//包月确认dialog参数(当前拥有书币)
	private TextView tv_CountMoney;

	//包月确认dialog参数(包月时书币数量)
	private TextView tv_bookMoneyNeed;

	//包月确认dialog参数(确认购买)
	private TextView tvEnsureBuy;

	//包月dialog
	private Dialog mMonthPayDialog;

	//书币是否足够直接包月的标志符
	private boolean payMonthService = true;
	/**
	 * Item clicks and both request callbacks read and write the user's coin balance through this
	 * instance, and the balance is kept as a string that is parsed with Integer.parseInt whenever
	 * it is compared or reduced.
	 */
	private UserSharePreference mUserSharePreference;

	//Activity栈
	private Stack<BaseActivity> stack;

	@Override
	protected boolean onRestoreState(Bundle paramSavedState) {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_monthpayment_open);
	}

	@Override
	protected void findViews() {
		mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
		mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
		mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

		//查看说明
		tv_monthPaymentExplain = (TextView) findViewById(R.id.tv_monthPaymentExplain);

		//开通包月详情
		lv_monthPaymentData = (ListView) findViewById(R.id.lv_monthPaymentData);

		//特权
		lv_monthPaymentPrivilege = (ListView) findViewById(R.id.lv_monthPaymentPrivilege);

		// The confirmation view is inflated once with a null parent, and its TextViews are kept as
		// fields so every package click rewrites the same dialog instead of building a new one.
		View moneyPayView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_open_monthread, null);
		tv_monthNum = (TextView) moneyPayView.findViewById(R.id.tv_monthNum);
		tv_moneyDescribe = (TextView) moneyPayView.findViewById(R.id.tv_moneyDescribe);
		tv_CountMoney = (TextView) moneyPayView.findViewById(R.id.tv_CountMoney);
		tv_bookMoneyNeed = (TextView) moneyPayView.findViewById(R.id.tv_bookMoneyNeed);
		tvEnsureBuy = (TextView) moneyPayView.findViewById(R.id.tvEnsureBuy);

		// tvEnsureBuy and tv_CountMoney live inside this dialog's view, so the listeners bindEvent
		// attaches to them act from within the dialog.
		mMonthPayDialog = DialogCreator.createNormalDialog(this, moneyPayView, DialogCreator.Position.BOTTOM);

	}

	@Override
	protected void initialization() {

		//包月套餐数据
		monthPaymentData = StaticData.getPaymentPayData();
		mPayMonthOpenAdapter = new PayMonthOpenAdapter(mContext, monthPaymentData);
		lv_monthPaymentData.setAdapter(mPayMonthOpenAdapter);


		//特权列表(点击进入特权说明界面)
		monthPaymentPrivilegeData = StaticData.getPaymentPrivilegeData();
		mMonthPaymentPrivilegeAdapter = new PaymonthOpenPrivilegeAdapter(mContext, monthPaymentPrivilegeData);
		lv_monthPaymentPrivilege.setAdapter(mMonthPaymentPrivilegeAdapter);

		mAppBarTitle.setText("开通包月");
		mAppBarMore.setVisibility(View.INVISIBLE);
		mUserSharePreference = new UserSharePreference(mContext);
	}

	@Override
	protected void bindEvent() {
		//返回
		mAppBarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//进入了解特权
		lv_monthPaymentPrivilege.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Every row opens the same privilege screen; the tapped position is not passed along.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!NoDoubleClickUtils.isDoubleClick()) {
					//防止重复点击
					startActivity(
							new Intent(mContext, MonthPaymentPrivilegeActivity.class));
				}
			}
		});

		//开通包月
		lv_monthPaymentData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every figure in the dialog is worked out from the bean's getPayMoney string. For
				// example, a pay money of "15" shows as "15元（1500）书币" and needs 1500 coins.
				tv_monthNum.setText(((MonthPaymentBean) mPayMonthOpenAdapter.getItem(position)).getPayMonth());
				tv_moneyDescribe.setText((((MonthPaymentBean) mPayMonthOpenAdapter.getItem(position)).getPayMoney()).concat("元（")
						.concat(String.valueOf((Integer.parseInt(((MonthPaymentBean) mPayMonthOpenAdapter.getItem(position)).getPayMoney()) * 100)).concat("）书币")));

				//1元 = 100书币
				tv_bookMoneyNeed.setText(String.valueOf((Integer.parseInt(((MonthPaymentBean) mPayMonthOpenAdapter.getItem(position)).getPayMoney()) * 100)).concat("书币"));
				// The balance shown is the value stored locally, not a fresh server value; tapping
				// this text runs refreshGhostMoney to update it.
				tv_CountMoney.setText(mUserSharePreference.getUserBi().concat("书币"));
				// Compares the stored balance with price times 100. A balance of 1200 against a
				// 15-yuan package (1500) is too low, so the button turns orange, reads as
				// recharge-and-open, and payMonthService becomes false. A balance exactly equal to
				// the price counts as enough.
				if (Integer.parseInt(mUserSharePreference.getUserBi()) < (Integer.parseInt(((MonthPaymentBean) mPayMonthOpenAdapter.getItem(position)).getPayMoney()) * 100)) {
					tvEnsureBuy.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange));
					tvEnsureBuy.setText("充值并开通");
					payMonthService = false;
				} else {
					tvEnsureBuy.setText("确认购买");
					tvEnsureBuy.setBackgroundColor(ContextCompat.getColor(mContext, R.color.theme_color_dark));
					payMonthService = true;
				}

				// num and money keep the last tapped package; the confirm button and onRefresh
				// send these values, so they stay null until a package has been tapped.
				num = ((MonthPaymentBean) mPayMonthOpenAdapter.getItem(position)).getPayMonth();
				money = ((MonthPaymentBean) mPayMonthOpenAdapter.getItem(position)).getPayMoney();

				mMonthPayDialog.show();
			}
		});


		//查看说明
		tv_monthPaymentExplain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows a notice that a subscription only ends when it expires and cannot be
				// closed early; it has a single button and no listeners.
				DialogHelper.getConfirmDialog(mContext, "温馨提示", "由于在支付时已经确定了需要开通的时间，并且支付了全部费用，故包月只能到期自动结束，不能提前关闭", "确定", "", false, null, null).show();

			}
		});

		//确认购买
		tvEnsureBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// payMonthService reflects the balance check from the most recent package tap.
				// When it is false, the confirmation dialog is left open and the user is sent to
				// GhostPaySelectActivity to recharge.
				if (payMonthService) {
					showDialog();

					httpOpenMonthPayRead(num, money);
				} else {
					startActivity(new Intent(mContext, GhostPaySelectActivity.class));
				}
			}
		});

		//刷新书币
		tv_CountMoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NoDoubleClickUtils.isDoubleClick()) {
					try {
						// A failure while showing the loading dialog is only printed, so the
						// balance refresh still runs.
						showDialog();
					} catch (Exception e) {

						e.printStackTrace();
					}

					refreshGhostMoney();
				}
			}
		});
	}

	@Override
	protected void doMoreInOnCreate() {
		// The shared activity stack is captured here and walked after a successful opening to
		// refresh the other screens.
		stack = ScreenManager.getScreenManager().getActivityStack();
	}

	/**
	 * 开通包月接口
	 *
	 * @param num   对应月数
	 * @param money 对应金额
	 */
	private void httpOpenMonthPayRead(String num, String money) {
		String url = "https://api.novel-reader.example/p/member_monthly.php";

		Map<String, String> params = new HashMap<>();

		// verify is a time value from PublicUtils and key is derived from it by NetParams, so each
		// request carries a freshly made pair.
		String verify = String.valueOf(PublicUtils.getProofReadingTime());
		String key = NetParams.getKey(verify);
		String id = MyApplication.getInstance().getUid();
		String token = MyApplication.getInstance().getAppToken();
		params.put("verify", verify);
		params.put("key", key);
		params.put("uid", id);
		params.put("token", token);
		params.put("source", "10003");

		params.put("num", num);
		params.put("money", money);

		VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both the confirmation dialog and the loading dialog are closed before
						// the response is parsed, so they close whether or not the opening
						// succeeded.
						mMonthPayDialog.dismiss();

						dismissDialog();
						ResponseResult responseResult = new ResponseResult(response);
						// Local state is updated only when the request succeeds and msg is exactly
						// "ok". Any other reply shows nothing beyond closing the dialogs.
						if (responseResult.isReqSuccess()) {
							JSONObject data = responseResult.getResult();

							String msg = data.optString("msg");
							String mon = data.optString("mon");
							String mon_et = data.optString("mon_et");
							if (!TextUtils.isEmpty(msg) && msg.equals("ok")) {
								MyToast.show(MyApplication.getInstance(), "包月成功");

								// mon is the month count returned by the server, not the num that
								// was sent.
								DialogHelper.getConfirmDialog(mContext, "提示", "您的".concat(mon).concat("个月包月已开通成功 "), "确定", "", false, null, null).show();

								// Marks the user as subscribed and stores the end time the server
								// returned.
								mUserSharePreference.setUserMon("1");
								mUserSharePreference.setUserMon_ET(mon_et);
								// Deducts the price locally instead of fetching the balance again:
								// a balance of 2000 minus money "15" times 100 leaves 500. It uses
								// this call's money argument.
								mUserSharePreference.setUserBi(String.valueOf(Integer.parseInt(mUserSharePreference.getUserBi()) - (Integer.parseInt(money) * 100)));

								//保存用户信息
								MyApplication.getInstance().setUserInfo(mUserSharePreference.getUserInfo());

								//刷新之前的activity
								new Thread(new Runnable() {
									// The refresh runs off the main thread once the preferences
									// and application user info are already updated.
									@Override
									public void run() {
										CacheManager.getInstance().clearCache(true, false);
										MyApplication.getInstance().setIsLogin(true);

										// Skips MonthPaymentOpenActivity instances because their
										// own onRefresh sends httpOpenMonthPayRead again with the
										// stored num and money.
										for (int i = 0; i < stack.size(); i++) {
											BaseActivity mActivity = stack.get(i);
											LogUtils.e(TAG, mActivity.getLocalClassName());
											if (!(mActivity instanceof MonthPaymentOpenActivity))
												mActivity.onRefresh();

										}
									}
								}).start();

							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error only closes the loading dialog; the confirmation dialog stays
				// open so the user can confirm again.
				dismissDialog();
			}
		});

		VolleyController.getInstance(mContext).addToQueue(request);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// On this screen, a refresh sends the opening request again with the last tapped num and
		// money.
		httpOpenMonthPayRead(num, money);
	}

	/**
	 * 刷新书币接口
	 */
	public void refreshGhostMoney() {
		String url = "https://api.novel-reader.example/p/member_money_refresh.php";

		String verify = String.valueOf(PublicUtils.getProofReadingTime());
		String key = NetParams.getKey(verify);
		String uid = MyApplication.getInstance().getUid();

		// Carries the same verify, key, uid and token fields as the opening request, but no
		// source, num or money.
		Map<String, String> parameter = new HashMap<>();
		parameter.put("verify", verify);
		parameter.put("key", key);
		parameter.put("uid", uid);
		parameter.put("token", MyApplication.getInstance().getAppToken());

		VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ResponseResult responseResult = new ResponseResult(response);
						hideDialog();
						if (responseResult.isReqSuccess()) {
							MyToast.show(MyApplication.getInstance(), "刷新成功");
							JSONObject data = responseResult.getResult();
							String countMoney = data.optString("bi");
							String countVouchers = data.optString("vouchers");

							// Replaces the stored balance with the server's bi value, which later
							// package taps parse as an integer.
							mUserSharePreference.setUserBi(countMoney);
							// The redpack amount is formatted by PublicUtils before it is stored.
							mUserSharePreference.setUserCountMoney(PublicUtils.formattingCountMoney(data.optString("redpack")));
							mUserSharePreference.setUserVotes(data.optString("votes"));

							mUserSharePreference.setUserMon(data.optString("mon"));
							mUserSharePreference.setUserMon_ET(data.optString("mon_et"));
							mUserSharePreference.setUserVip(data.optString("v"));

							// Pushes the updated preferences into the application's user info so
							// other screens reading it see the new balance and subscription state.
							MyApplication.getInstance().setUserInfo(mUserSharePreference.getUserInfo());

							mUserSharePreference.setUserVouchers(countVouchers);
							// Only the balance text is updated. The button state and
							// payMonthService keep their values until the next package tap.
							tv_CountMoney.setText(mUserSharePreference.getUserBi().concat("书币"));


						} else {
							// Error status 1006 is passed to AuthLogin.isLoginOther with this
							// activity; any other failure shows the server's error message.
							if (responseResult.getErrorStatus() == 1006) {
								AuthLogin.getInstance().isLoginOther(MonthPaymentOpenActivity.this);
							} else {
								MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg());
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideDialog();
				// A transport failure shows the generic network error string instead of a server
				// message.
				MyToast.show(MyApplication.getInstance(), R.string.network_error);
			}
		});
		VolleyController.getInstance(mContext).addToQueue(request);
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
