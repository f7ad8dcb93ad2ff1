/*
 * Changes the account password using two text fields and a confirm button. Each field has a
 * checkbox that switches it between masked and plain display. The confirm button checks that both
 * fields are non-empty and posts them with Volley. The progress dialog opened in onClick is closed
 * by whichever request listener fires. On success the screen closes. Status 1006 hands off to
 * AuthLogin.isLoginOther, and any other failure shows the server's message.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import java.util.HashMap;
import java.util.Map;

public class ModifyPassWordActivity extends BaseActivity
		implements View.OnClickListener {

	private TextView        mAppBarTitle;
	private ImageView       mAppBarBack;
	private CheckBox        mConfirmPassWordCK;
	private EditText        mConfirmPassWordET;
	private EditText        mPassWordET;//密码输入框
	private CheckBox        mPassWordLookCK;
	private Button          mConfirmBT;
	/**
	 * Both fields are refilled from the inputs on each confirm click and read by
	 * httpModifyPassWord when it builds the parameters.
	 */
	private String  mPassWord = "";
	private String  mConfirmPassWord = "";

	@Override protected boolean onRestoreState(Bundle paramSavedState) {
		return false;
	}

	@Override protected void setContentView() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_modify_password);
	}

	@Override protected void findViews() {
		mAppBarTitle = (TextView)findViewById(R.id.navigation_title);
		mAppBarBack = (ImageView)findViewById(R.id.navigation_back);
		mConfirmPassWordCK = (CheckBox)findViewById(R.id.passWordConfirmClear_CK);
		mConfirmPassWordET =  (EditText)findViewById(R.id.passWordConfirm_ET);
		mPassWordET = (EditText)findViewById(R.id.passWord_ET);
		mPassWordLookCK = (CheckBox)findViewById(R.id.passWordClear_CK);
		mConfirmBT = (Button)findViewById(R.id.Register_bt);
	}

	@Override protected void initialization() {
		initAppBar();
	}


	private void initAppBar() {
		mAppBarTitle.setText("修改密码");
	}

	@Override protected void bindEvent() {
		mAppBarBack.setOnClickListener(this);
		mConfirmBT.setOnClickListener(this);
		mConfirmPassWordCK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The text is read before the display changes, and its trimmed length is used to
				// place the cursor afterwards.
				String pwd = mConfirmPassWordET.getText().toString().trim();
				// When unchecked, PasswordTransformationMethod masks the characters; when checked,
				// HideReturnsTransformationMethod shows them.
				if (!isChecked) {
					//1.隐藏密码
					mConfirmPassWordET
							.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					//2.显示密码
					mConfirmPassWordET
							.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
//设置ET光标定位到末尾
				mConfirmPassWordET.requestFocus();
				// The cursor is placed at the trimmed length, so for "ab " it lands after "ab",
				// before the trailing space.
				mConfirmPassWordET.setSelection(pwd.length());
			}
		});
		// Applies the same toggle to the first field.
		mPassWordLookCK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String passWord = mPassWordET.getText().toString().trim();
				if (!isChecked) {
					//1.隐藏密码
					mPassWordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else {
					//2.显示密码
					mPassWordET
							.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
//设置ET光标定位到末尾
				mPassWordET.requestFocus();
				mPassWordET
						.setSelection(passWord.length());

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
			case R.id.Register_bt://确认密码
				mPassWord = mPassWordET.getText().toString().trim();
				mConfirmPassWord = mConfirmPassWordET.getText().toString().trim();
				// The first field is checked first, so with both fields empty only the first
				// message appears.
				if(TextUtils.isEmpty(mPassWord)){
					showShortTost("密码不能为空");
					return;
				}
                // Both values must be non-empty after trimming; nothing else is checked before
                // sending.
                if(TextUtils.isEmpty(mConfirmPassWord)){
					showShortTost("请输入新密码");
					return;
				}
				showProgressDialog("正在提交，请稍候...");
				httpModifyPassWord();
				break;
		}
	}

	/**
	 *修改密码请求
	 */
	private void httpModifyPassWord(){
		String url = "https://app.example/p/member_password.php";
		String verify = String.valueOf(PublicUtils.getProofReadingTime());
		String key = NetParams.getKey(verify);
		//封装请求需要的数据
		Map<String, String> parameter = new HashMap<>();
		parameter.put("key", key);
		parameter.put("verify", verify);
		parameter.put("uid", MyApplication.getInstance().getUid());
		parameter.put("token", MyApplication.getInstance().getAppToken());
		// The first field is sent as opassword and the confirm field as password.
		parameter.put("opassword",mPassWord);
		parameter.put("password", mConfirmPassWord);

		LogUtils.d(TAG, url);
		//http请求处理
		VolleyRequest request = new VolleyRequest(Method.POST, url, parameter,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						LogUtils.d(TAG, UnicodeUtils.decodeUnicode(result));
						fastDismissProgressDialog();
						ResponseResult rr = new ResponseResult(result);
						if (rr.isReqSuccess()) {
							// A success whose result is not "ok" closes the dialog and leaves the
							// screen open without a message.
							if ("ok".equals(rr.getResponse().optString("result"))) {
								showShortTost("修改密码成功");
								finish();
							}
						} else {
							//提示登录过期
							if( rr.getErrorStatus() == 1006){
								AuthLogin.getInstance().isLoginOther(ModifyPassWordActivity.this);
								}else{
									showShortTost(rr.getErrorMsg().concat(""));
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network failure the screen shows the generic network_error string and stays
				// open, so the user can press confirm again.
				fastDismissProgressDialog();
				showShortTost(getString(R.string.network_error));
			}
		});
		// The request is queued asynchronously; the listeners above run when the server answers or
		// the request fails.
		VolleyController.getInstance(this).addToQueue(request);
	}


}
