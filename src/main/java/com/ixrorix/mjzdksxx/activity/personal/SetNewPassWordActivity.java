/*
 * Sets a new password for a phone number passed in by the calling activity. A checkbox shows or
 * masks the password field. The confirm button checks the password length and posts the phone
 * number and the new password to the server. The screen finishes with RESULT_OK only when the
 * server reports success and its result field is "ok".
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SetNewPassWordActivity 设置新密码
 * 忘记密码界面
 */

public class SetNewPassWordActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPassWordET;
    private Button mConfirmSetBT;
    private CheckBox mPassWordLookCK;
    private TextView mAppBarTitle;
    private ImageView mAppBarBack;
    /**
     * Read from the "phone" extra in initialization; it stays null if the extra is absent.
     */
    private String mPhone;
    /**
     * Trimmed password captured on confirm and sent as pass.
     */
    private String mNewPassWord;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_newpassword);
    }

    @Override
    protected void findViews() {
        mPassWordET = (EditText) findViewById(R.id.passWord_ET);
        mConfirmSetBT = (Button) findViewById(R.id.ConfirmSet_bt);
        mPassWordLookCK = (CheckBox) findViewById(R.id.passWordClear_CK);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
    }

    @Override
    protected void initialization() {
        initAppBar();
        if (getIntent()!=null){
            mPhone = getIntent().getStringExtra("phone");
        }
    }

    private void initAppBar(){
        mAppBarTitle.setText("设置密码");
    }
    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mConfirmSetBT.setOnClickListener(this);
        //密码控制显示，
        mPassWordLookCK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String s = mPassWordET.getText().toString().trim();
                // Unchecked masks the text and checked shows it; focus and the cursor are put back
                // afterwards, and the trimmed length stays within the text length.
                if (!isChecked) {
                    mPassWordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mPassWordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                mPassWordET.requestFocus();
                mPassWordET.setSelection(s.length());
            }
        });

    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navigation_back:
                finish();
                break;
            case R.id.ConfirmSet_bt:
                // Accepted lengths are 6 to 20 trimmed characters inclusive, so 5 characters is
                // rejected and 20 is accepted.
                mNewPassWord = mPassWordET.getText().toString().trim();
                if (TextUtils.isEmpty(mNewPassWord)){
                    showShortTost("请输入新密码");
                }else if (mNewPassWord.length()<6 || mNewPassWord.length()>20){
                    showShortTost("请输入6-16位字母或数字");
                }else {

                    //请求网络
                    httpSetNewPassWord();

                }
                break;
        }

    }

    private void httpSetNewPassWord() {
        String url = "https://app.example/p/member_findpsw.php";
        String time = String.valueOf(PublicUtils.getProofReadingTime());//校对时间;
        String key = NetParams.getKey(time);

        final Map<String, String> parameter = new HashMap<>();
        // verify and key come from the same time value, as the server pairs them.
        parameter.put("verify",time); //校对时间
        parameter.put("key",key);
        parameter.put("phone",mPhone);
        parameter.put("pass",mNewPassWord);

        VolleyRequest req = new VolleyRequest(Request.Method.POST, url, parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult result = new ResponseResult(response);
                        // Success needs both a successful response and a result field equal to
                        // "ok"; a successful response with any other result shows nothing and
                        // leaves the screen open.
                        if (result.isReqSuccess()) {
                            if ("ok".equals(result.getResponse().optString("result"))){
                                showShortTost("设置密码成功，请登陆");
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            // An unsuccessful response is reported with the generic network error
                            // text, not a server message.
                            showShortTost(getString(R.string.network_error));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        VolleyController.getInstance(this).addToQueue(req);
    }

}
