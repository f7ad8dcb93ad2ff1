/*
 * Receives WeChat payment results for the app. onCreate and onNewIntent pass the incoming intent
 * to the WeChat API, which calls back into onResp. For a pay response, success starts a background
 * refresh of every activity in the shared ScreenManager stack. Every pay outcome shows a toast and
 * closes this screen.
 */
package com.ixrorix.mjzdksxx.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.manager.ScreenManager;

import java.util.Stack;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;// wechat

	private Stack<BaseActivity> stack;

	@Override
	protected boolean onRestoreState(Bundle paramSavedState) {
		return false;
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_pay_result);
	}

	@Override
	protected void initialization() {
	}

	@Override
	protected void bindEvent() {
	}

	@Override
	protected void doMoreInOnCreate() {
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The stack is shared with ScreenManager and is read later from the refresh thread in
		// onResp.
		stack = ScreenManager.getScreenManager().getActivityStack();

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see this one, not the launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type are ignored, and the activity stays open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Maps 0 to success, -1 to failure and -2 to cancel; any other code is shown as
			// failure.
			switch (resp.errCode) {
			case 0:
				// The refresh runs on its own thread, so the toast and finish do not wait for it.
				new Thread(new Runnable() {
					@Override
					public void run() {

						for (int i = 0; i < stack.size(); i++) {
							BaseActivity ac = stack.get(i);
							// MainActivity gets onRefreshPersonalMessage instead of onRefresh.
							if (ac instanceof MainActivity) {
								((MainActivity) ac).onRefreshPersonalMessage();
							} else {
								ac.onRefresh();
							}
						}

					}
				}).start();

				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				this.finish();
				break;

			case -1:
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				this.finish();
				break;
			case -2:
				Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
				this.finish();
				break;
			default:
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				this.finish();
				break;
			}
		}
	}
}
