/*
 * Shows the wallet balance kept in the app-wide user info, checks whether it can be withdrawn, and
 * converts the whole balance to book coins through a POST request. initialization and bindEvent
 * use views that findViews assigns, so findViews has to run before them. The convert dialog is
 * built once in findViews and reused on each show. A successful conversion zeroes the balance in
 * memory, in preferences and on screen, and sets convertResult so that leaving the page returns
 * RESULT_OK to the caller.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.UnicodeUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.utils.common.UserSharePreference;

import java.util.HashMap;
import java.util.Map;

/**
 * 钱包页面
 */
public class RedPackActivity extends BaseActivity implements View.OnClickListener {

    //AppBar
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private TextView tv_exchangeExplain;
    private TextView tv_countMoney;
    private Button bt_exchange;

    //转换书币相关
    private Button bt_convertBookMoney;
    /**
     * Title line of the convert dialog; it is filled with the conversion explanation string each
     * time the dialog opens.
     */
    private TextView tv_convert_state;
    private TextView tv_convert_message;
    private Button bt_cancel;
    private Button bt_confirm;
    /**
     * Built once from the inflated dialog layout, so the four dialog views above stay tied to this
     * single instance.
     */
    private Dialog mConvertDialog;

    private UserSharePreference mUserSharePreference;
    /**
     * Boxed and left null until initialization sets it to false; back navigation unboxes it to
     * decide the activity result.
     */
    private Boolean convertResult;   //true 表示转换成功

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_redpack);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        tv_exchangeExplain = (TextView) findViewById(R.id.tv_exchangeExplain);
        tv_countMoney = (TextView) findViewById(R.id.tv_countMoney);
        bt_exchange = (Button) findViewById(R.id.bt_exchange);
        bt_convertBookMoney = (Button) findViewById(R.id.bt_convertBookMoney);

        //转换相关
        View convertBookCoinView = LayoutInflater.from(this).inflate(R.layout.dialog_convert_bookmoney, null);
        tv_convert_state = (TextView) convertBookCoinView.findViewById(R.id.tv_convert_state);
        tv_convert_message = (TextView) convertBookCoinView.findViewById(R.id.tv_convert_message);
        bt_cancel = (Button) convertBookCoinView.findViewById(R.id.bt_cancel);
        bt_confirm = (Button) convertBookCoinView.findViewById(R.id.bt_confirm);
        mConvertDialog = DialogCreator.createNormalDialog(this, convertBookCoinView, DialogCreator.Position.CENTER);
    }

    @Override
    protected void initialization() {
        //初始化AppBar
        initAppBar();

        mUserSharePreference = new UserSharePreference(this);
        // Starts false so that leaving without a successful conversion sets no RESULT_OK.
        convertResult = false;    //默认转换未成功

        //可兑换大于30元
        Spannable spannable = new SpannableString(getString((R.string.exchangeExplain)));
        // Splits the explanation at index 5: characters 0 to 4 get orange, the rest grey_500, and
        // both ranges keep normal weight.
        spannable.setSpan(new StyleSpan(Typeface.NORMAL), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.NORMAL), 5, getString((R.string.exchangeExplain)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.orange)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.grey_500)), 5, getString((R.string.exchangeExplain)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_exchangeExplain.setText(spannable);
        // The balance string from user info is shown as stored, with the yuan suffix added, for
        // example "12.50" becomes "12.50元".
        tv_countMoney.setText(MyApplication.getInstance().getUserInfo().getRedpack().concat("元"));
    }

    /**
     * 初始化AppBar
     */
    private void initAppBar() {
        mAppBarTitle.setText("提现");

        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        bt_exchange.setOnClickListener(this);
        bt_convertBookMoney.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                // Reports RESULT_OK only after a conversion succeeded on this page, so the caller
                // can tell that the balance changed.
                if (convertResult) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;
            case R.id.bt_exchange:
                //可兑换大于30元，否则toast提示无法提现
                if(TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getRedpack()) || Double.valueOf(MyApplication.getInstance().getUserInfo().getRedpack())<30) {
                    MyToast.show(MyApplication.getInstance(), "账户余额小于30元，无法提现");
                }
                break;
            case R.id.bt_convertBookMoney:                                                                // 余额 ×100 得到书币
                String countMoney = MyApplication.getInstance().getUserInfo().getRedpack();
                // An empty balance string is caught here, before parsing, because
                // Double.parseDouble cannot read an empty string.
                if(TextUtils.isEmpty(countMoney)){
                    MyToast.show(MyApplication.getInstance(),"余额为0，无法转换");
                }else if(Double.parseDouble(countMoney)*100<100){
                    MyToast.show(MyApplication.getInstance(),"账户余额小于一元，无法转换");
                }else{
                    tv_convert_state.setText(getString(R.string.convertBookCoinExplain));    //设置转换说明
                    // The coin count is the double printed by String.valueOf, so "2.50" makes the
                    // message end "可换250.0个书币。".
                    tv_convert_message.setText("账户余额：".concat(countMoney).concat("元").concat("。可换")
                            .concat(String.valueOf(Double.parseDouble(countMoney)*100)).concat("个书币。"));
                    mConvertDialog.show();
                }
                break;
            case R.id.bt_cancel:
                // Only closes the dialog; no request is sent and convertResult keeps its value.
                mConvertDialog.dismiss();
                break;
            case R.id.bt_confirm:
                // The progress dialog is closed by either Volley callback in httpConvertBookCoin,
                // whatever the outcome.
                showProgressDialog("正在转换书币");
                httpConvertBookCoin();  //转换书币
                break;
        }
    }

    /**
     * 书币转换
     */
    private void httpConvertBookCoin() {
        String url = "https://az.bookapi.example/"+"/i/income_coins.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        // key is derived from the same verify value that is sent next to it, so both must come
        // from this one call.
        String key = NetParams.getKey(verify);
        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();
        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        params.put("key", key);
        params.put("uid",uid);
        params.put("token", token);
        params.put("source", "10003");
        // 不记录 token 与 key
        LogUtils.d(TAG, "uid=" + uid + ", verify=" + verify);
        VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        fastDismissProgressDialog();
                        LogUtils.d(TAG, UnicodeUtils.decodeUnicode(response));
                        final ResponseResult mResponseResult = new ResponseResult(response);
                        // Success needs both a successful request and result equal to "ok";
                        // otherwise only the progress dialog closes, the convert dialog stays open
                        // and convertResult is unchanged.
                        if (mResponseResult.isReqSuccess() && "ok".equals(mResponseResult.getResponse().optString("result"))) {
                            // 更新总金额
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    MyApplication.getInstance().getUserInfo().setRedpack("0.00");
                                    // Stores the same "0.00" as user info, so a later read of the
                                    // preference agrees with the in-memory balance.
                                    mUserSharePreference.setUserCountMoney("0.00");                 //全部转换为书币了，countMoney 为0
                                }
                            }).start();

                            // Set before the dialog closes so that a back press from here on
                            // returns RESULT_OK.
                            convertResult = true;     //转换成功
                            tv_countMoney.setText("0.00元");
                            MyToast.show(MyApplication.getInstance(),"书币转换成功");
                            mConvertDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only the progress dialog is closed; the convert
                        // dialog stays open so confirm can be tapped again.
                        fastDismissProgressDialog();
                    }
                });
        // The request runs asynchronously, so httpConvertBookCoin returns before either listener
        // runs.
        VolleyController.getInstance(mContext).addToQueue(volleyRequest);
    }

    @Override
    public void onBackPressed() {
        // Same result rule as the app bar back button, so both ways of leaving report a successful
        // conversion.
        if (convertResult) {
            setResult(Activity.RESULT_OK);
        }
        finish();
        super.onBackPressed();
    }
}
