/*
 * Lets the user change their pen name. The stored name from UserSharePreference is shown as a
 * hint, the typed value is checked locally, and then it is posted to the server with Volley. Only
 * when the server answers "ok" is the new name written back to UserSharePreference and RESULT_OK
 * returned to the caller. mUserContact carries the value from the click handler into the request
 * and is read again in onResponse. A TextWatcher keeps the clear button's visibility in step with
 * the text field.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.UnicodeUtils;
import com.ixrorix.mjzdksxx.utils.common.UserSharePreference;

import java.util.HashMap;
import java.util.Map;

public class ModifyPanNameActicity extends BaseActivity implements View.OnClickListener {

	private TextView      mAppBarTitle;
	private ImageView     mAppBarBack;
	private Button        mClearUserInputBT;
	private EditText      mUserNameET;
	private Button        mEnsureChangeBT;
	/**
	 * Holds the stored name after initialization and the trimmed input after a confirm click; both
	 * the request parameters and the success handler read it.
	 */
	private String        mUserContact = "";
	private UserSharePreference mUserSP;

	@Override protected boolean onRestoreState(Bundle paramSavedState) {
		return false;
	}

	@Override protected void setContentView() {
		// The window is put in full-screen mode before the layout is set.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_modify_panname);
	}

	@Override protected void findViews() {
		mAppBarTitle = (TextView)findViewById(R.id.navigation_title);
		mAppBarBack = (ImageView)findViewById(R.id.navigation_back);
		mClearUserInputBT = (Button) findViewById(R.id.userClear_BT);
		mUserNameET =   (EditText)findViewById(R.id.userName_ET);
		mEnsureChangeBT = (Button)findViewById(R.id.ConfirmSet_bt);
	}

	@Override protected void initialization() {
		initAppBar();
		mUserSP = new UserSharePreference(this);
		mUserContact =  mUserSP.getUserContact();
		// An empty stored name leaves the layout's own hint in place.
		if(!TextUtils.isEmpty(mUserContact)){
			mUserNameET.setHint(mUserContact);
		}
	}


	private void initAppBar() {
		mAppBarTitle.setText("修改笔名");
	}

	@Override protected void bindEvent() {
		mAppBarBack.setOnClickListener(this);
		mClearUserInputBT.setOnClickListener(this);
		mEnsureChangeBT.setOnClickListener(this);
		mUserNameET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Runs on every edit, including setText("") from the clear button, so clearing the
			// field also hides that button.
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 监听到输入的文字发生变化调用
				if (s.equals("") || s.length() == 0) {
					mClearUserInputBT.setVisibility(View.INVISIBLE);
				} else {
					mClearUserInputBT.setVisibility(View.VISIBLE);
				}
			}
			@Override public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override protected void doMoreInOnCreate() {
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navigation_back://app标题栏侧退回
				finish();
				break;
			case R.id.userClear_BT://清除用户名输入
				 mUserNameET.setText("");
				break;
			case R.id.ConfirmSet_bt://确认修改笔名
				// The input is trimmed, so text made only of spaces counts as empty.
				mUserContact =  mUserNameET.getText().toString().trim();
				 if(TextUtils.isEmpty(mUserContact)){
					 showShortTost("请输入要修改的笔名");
					 return;
				 }
				 // A name equal to the stored one is rejected before any network call. For
				 // example, stored "abc" and input " abc " trim to the same value and are refused.
				 if(mUserContact.equals(mUserSP.getUserContact())){
					 showShortTost("请输入与现有笔名不同的名字");
					 return;
				 }
				// Both the success and the error listener close this dialog with
				// fastDismissProgressDialog.
				showProgressDialog("正在上传数据...");
           		httpModifyPenName();
				break;
		}
	}

	/**
	 *修改笔名请求
	 */
	private void httpModifyPenName(){
		String url = "https://app.example/p/member_penname.php";
		// verify comes from PublicUtils.getProofReadingTime and key is derived from it by
		// NetParams.getKey, so each request carries a matching pair.
		String verify = String.valueOf(PublicUtils.getProofReadingTime());
		String key = NetParams.getKey(verify);
		String uid = MyApplication.getInstance().getUid();
		String token = MyApplication.getInstance().getAppToken();

		//封装请求需要的数据
		Map<String, String> parameter = new HashMap<>();
		parameter.put("verify", verify);
		parameter.put("key", key);
		parameter.put("uid", uid);
		parameter.put("token", token);
		parameter.put("contact",mUserContact);
		LogUtils.d(TAG, url);
		//http请求处理
		VolleyRequest request = new VolleyRequest(Method.POST, url, parameter,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						fastDismissProgressDialog();
						LogUtils.d(TAG, "-----返回结果----" + UnicodeUtils.decodeUnicode(result));
						ResponseResult rr = new ResponseResult(result);
						// A successful request whose result field is not "ok" shows no message and
						// leaves the screen open.
						if (rr.isReqSuccess()) {
							if ("ok".equals(rr.getResponse().optString("result"))) {
								showShortTost("修改笔名成功");
								// The name is stored only after the server confirms, so a failed
								// request keeps the old name and the old hint.
								mUserSP.setUserContact(mUserContact);
								//更新Actvity调用后的结果 -1: RESULT_OK 0:RESULT_CANCELED
								 setResult(RESULT_OK);
								 finish();
							}
						} else {
							//提示登录过期
							if( rr.getErrorStatus() == 1006){
								AuthLogin.getInstance().isLoginOther(ModifyPanNameActicity.this);
							}else{
								// Appending "" turns a null error message into the text "null"
								// instead of passing null to the toast.
								showShortTost(rr.getErrorMsg()+"");
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				fastDismissProgressDialog();
				showShortTost(getString(R.string.network_error));
			}
		});
		// The request runs asynchronously; one of the two listeners above runs when the response
		// or the error arrives.
		VolleyController.getInstance(this).addToQueue(request);
	}

}
