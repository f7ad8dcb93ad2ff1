/*
 * Recharge screen: it loads the top-up amounts from the server into a grid, and tapping an amount
 * opens a bottom dialog to pick Alipay or WeChat Pay. The tapped amount is kept in the money field
 * between the grid click and the payment click. Each payment choice posts the amount with user,
 * book and device fields to the server. Alipay gets back a signed order string that PayTask runs
 * on a worker thread; WeChat gets prepay fields that are sent as a PayReq through IWXAPI. After an
 * Alipay result of status 9000, every activity in the ScreenManager stack is asked to refresh.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.utils.PackageUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.dialog.DialogCreator;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.AccountBaseActivity;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.adapter.personal.GhostPayAdapter;
import com.ixrorix.mjzdksxx.bean.AuthResult;
import com.ixrorix.mjzdksxx.bean.personal.PayItemBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.constants.StaticData;
import com.ixrorix.mjzdksxx.manager.ScreenManager;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.UnicodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值页面
 *
 */
public class GhostPayActivity extends AccountBaseActivity implements View.OnClickListener {
    //标题
    private ImageView mAppBarBack;//返回按钮
    private TextView mAppBarTitle;//标题
    private ImageView mAppBarMore;//更多按钮

    private GridView mPayGrid;
    /**
     * Bottom dialog built in findViews from dialog_pay_source; the Alipay and WeChat rows live
     * inside its view, so they are looked up on dialogView and not on the activity.
     */
    private Dialog mChoosePayMentDialog;
    private LinearLayout mAliPayLL;
    private LinearLayout mWxPayLL;
    private GhostPayAdapter mGhostPayAdapter;
    /**
     * Same list instance the adapter was given; httpGetPayData refills it in place, so a grid
     * position is also an index into this list in onItemClick.
     */
    private List<PayItemBean> mPayItemBeanList;
    private TextView tv_qq;
    //充值金额
    private int money = 0;
    private LinearLayout ll_content;
    /**
     * Book id sent as "bid" with each order; it stays empty unless the intent carries a non-empty
     * "bid" extra.
     */
    private String bid = "";
    private String cid = "";
    /**
     * Read from the "back_to_origin_activity" extra, false when the extra is absent.
     */
    public Boolean backOriginActivity;
    /**
     * Created on the first WeChat tap, before the order request is sent, so toWxPay finds it
     * non-null when the response arrives.
     */
    private IWXAPI mIWXAPI;
    /**
     * Activity stack taken from ScreenManager in initAppBar; after a successful Alipay payment
     * each activity in it is refreshed.
     */
    private Stack<BaseActivity> stack;

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_ghost_pay);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mPayGrid = (GridView) findViewById(R.id.payGrid);

        // Inflated with no parent because the view becomes the content of the dialog created on
        // the next line.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_source, null);

        mChoosePayMentDialog = DialogCreator.createNormalDialog(this, dialogView, DialogCreator.Position.BOTTOM);

        mAliPayLL = (LinearLayout) dialogView.findViewById(R.id.AliPay_ll);
        mWxPayLL = (LinearLayout) dialogView.findViewById(R.id.WxPay_ll);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
    }

    @Override
    protected void initialization() {
        mPayItemBeanList = new ArrayList<>();
        initAppBar();
        if (getIntent() != null) {
            // Extras are read only when an intent exists; otherwise bid and cid keep their empty
            // defaults.
            backOriginActivity = getIntent().getBooleanExtra("back_to_origin_activity", false);
            if (!TextUtils.isEmpty(getIntent().getStringExtra("bid"))) {
                bid = getIntent().getStringExtra("bid");
            }
            // The "aid" extra is stored in cid and sent back to the server under the key "aid".
            if (!TextUtils.isEmpty(getIntent().getStringExtra("aid"))) {
                cid = getIntent().getStringExtra("aid");
            }
        }
        // Replaces the empty list with the local amounts from StaticData, so the grid has items
        // before the server answers.
        mPayItemBeanList = StaticData.getPayData();

        mGhostPayAdapter = new GhostPayAdapter(GhostPayActivity.this, mPayItemBeanList);
        mPayGrid.setAdapter(mGhostPayAdapter);

        // The content stays hidden until httpGetPayData gets a response, success or error.
        ll_content.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化标题
     */
    private void initAppBar() {
        mAppBarTitle.setText("充值书币");
        mAppBarMore.setVisibility(View.INVISIBLE);
        // Stored here because showAlipayResultDialog walks this stack after a payment.
        stack = ScreenManager.getScreenManager().getActivityStack();
    }

    /**
     * 跳转QQ聊天界面。
     *
     * @param qq qq号
     */
    private void turnToQQChat(String qq) {
        // The QQ number is placed in the uin parameter of an mqqwpa chat link, which is opened
        // with ACTION_VIEW.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);

        mPayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers the amount of the tapped item; the payment dialog is shown only after
                // this, so both pay rows read the chosen amount.
                money = mPayItemBeanList.get(position).getMoney();
                mChoosePayMentDialog.show();
            }
        });

        mAliPayLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is queued before the dialog is dismissed; its result comes back
                // through Volley callbacks.
                httpGetAliPayInfo(money);
                mChoosePayMentDialog.dismiss();
            }
        });

        mWxPayLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instance is made only once and reused for later WeChat payments.
                if (mIWXAPI == null) {
                    mIWXAPI = WXAPIFactory.createWXAPI(GhostPayActivity.this, "YOUR_WX_APP_ID");
                }
                // The order request is sent only after mIWXAPI exists, because toWxPay is called
                // from its response.
                httpGetWXPayInfo(money);
                mChoosePayMentDialog.dismiss();
            }
        });

        tv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToQQChat("123456789");
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // The loading dialog opened here is closed by hideDialog in both callbacks of
        // httpGetPayData.
        showDialog();//显示加载对话框
        httpGetPayData();//请求数据
    }

    /**
     * 支付宝的签名请求接口
     */
    private void httpGetAliPayInfo(final int money) {
        // Posts the amount with the user token, book ids, device id and app version; the server
        // answers with a signed Alipay order string under "data".
        String url = "https://api.example/alipay/rsa_sign.php";
        // verify and the key derived from it by NetParams.getKey are both sent, so each request
        // carries a pair made from the same value.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> parameter = new HashMap();
        parameter.put("key", key);
        parameter.put("verify", verify);
        parameter.put("uid", MyApplication.getInstance().getUid());
        parameter.put("token", MyApplication.getInstance().getAppToken());
        parameter.put("source", "10003");
        parameter.put("bvc", String.valueOf(PackageUtils.getVersionCode(this)));
        parameter.put("bid", bid);
        parameter.put("aid", cid);
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = TelephonyMgr.getDeviceId(); //获取当前设备ID，其实就是IMEI，即国际移动设备身份识别码。

        parameter.put("idfv", szImei);
        parameter.put("build", String.valueOf(PackageUtils.getVersionCode(mContext)));
        parameter.put("version", String.valueOf(PackageUtils.getVersionName(mContext)));
        parameter.put("sex_channel", PublicUtils.getSexMessage());
        parameter.put("money", String.valueOf(money));
        //日志中不输出token
        Map<String, String> logParameter = new HashMap<>(parameter);
        // Only the copy loses the token; the request itself still sends it.
        logParameter.remove("token");
        LogUtils.d(TAG, "---支付宝支付----" + logParameter.toString());

        /**
         * 向服务器提交信息，生成预支付交易单
         */
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "----阿明返回的支付信息----" + UnicodeUtils.decodeUnicode(response));
                // Any progress dialog is closed on both success and error before the result is
                // handled.
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                //是否请求成功
                if (responseResult.isReqSuccess()) {
                    JSONObject jsonObject = responseResult.getResult();
                    // optString gives an empty string when "data" is missing, and toAliPay then
                    // shows an error instead of paying.
                    final String orderInfo = jsonObject.optString("data");
                    toAliPay(orderInfo);
                    LogUtils.d(TAG, "---------支付宝请求数据 orderInfo--------" + jsonObject.optString("data"));
                } else {
                    showShortTost(responseResult.getErrorMsg() + "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fastDismissProgressDialog();
                showShortTost(getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


    /**
     * 微信下订单的请求接口
     */
    private void httpGetWXPayInfo(int money) {
        // The progress dialog is closed by fastDismissProgressDialog in both response callbacks.
        showProgressDialog("提交订单信息中...");
        // Same parameter set as the Alipay request, posted to the WeChat order endpoint.
        String url = "https://api.example/wxpay/native_wxpay.php";

        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);

        Map<String, String> parameter = new HashMap();
        parameter.put("key", key);
        parameter.put("verify", verify);

        parameter.put("uid", MyApplication.getInstance().getUid());
        parameter.put("token", MyApplication.getInstance().getAppToken());
        parameter.put("money", String.valueOf(money));
        parameter.put("bvc", String.valueOf(PackageUtils.getVersionCode(this)));
        parameter.put("source", "10003");
        parameter.put("bid", bid);
        parameter.put("aid", cid);
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = TelephonyMgr.getDeviceId(); //获取当前设备ID，其实就是IMEI，即国际移动设备身份识别码。
        parameter.put("idfv", szImei);
        parameter.put("build", String.valueOf(PackageUtils.getVersionCode(mContext)));
        parameter.put("version", String.valueOf(PackageUtils.getVersionName(mContext)));
        parameter.put("sex_channel", PublicUtils.getSexMessage());
        //日志中不输出token
        Map<String, String> logParameter = new HashMap<>(parameter);
        logParameter.remove("token");
        LogUtils.d(TAG, logParameter.toString());
        /**
         * 向服务器提交信息，生成预支付交易单
         */
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, UnicodeUtils.decodeUnicode(response));
                fastDismissProgressDialog();
                ResponseResult responseResult = new ResponseResult(response);
                //是否请求成功
                if (responseResult.isReqSuccess()) {
                    JSONObject jsonObject = responseResult.getResult();

                    jsonObject.optString("switch_wxpay");
                    // The five prepay fields are passed in the order toWxPay expects; any missing
                    // key becomes an empty string through optString.
                    toWxPay(jsonObject.optString("prepayid"),
                            jsonObject.optString("package"),
                            jsonObject.optString("noncestr"),
                            jsonObject.optString("timestamp"),
                            jsonObject.optString("sign"));
                } else {
                    // Error status 1006 goes to AuthLogin.isLoginOther instead of a toast; any
                    // other error shows the server message.
                    if (responseResult.getErrorStatus() == 1006) {
                        AuthLogin.getInstance().isLoginOther(GhostPayActivity.this);
                    } else {
                        showShortTost(responseResult.getErrorMsg() + "");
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
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * 微信支付SDK的支付方法
     */
    private void toWxPay(String prepayid, String packageid, String noncestr, String timestamp, String sign) {
        // Builds the WeChat Pay request from the fixed app and partner ids plus the prepay fields
        // the server signed.
        PayReq req = new PayReq();
        //开发者平台创建的应用的ID
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_PARTNER_ID";//商家对象ID
        req.prepayId = prepayid;//预支付交易会话ID
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;//支付时间戳
        req.sign = sign;//服务端返回签名信息
        req.packageValue = packageid;
        // The app id is registered with the WeChat API before the request is sent.
        mIWXAPI.registerApp("YOUR_WX_APP_ID");
        mIWXAPI.sendReq(req);
    }

    /**
     * 支付宝的支付方法
     *
     * @param orderInfo 服务器返回的正确状态下的支付宝订单信息
     */
    private void toAliPay(final String orderInfo) {
        // An empty or null order string from the server stops here with a message, so PayTask
        // never starts.
        if (TextUtils.isEmpty(orderInfo)) {
            showShortTost("订单信息获取失败！请尝试重新操作");
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(GhostPayActivity.this);
                // payV2 waits for the Alipay flow to end, which is why this runs on its own
                // thread, as the code's own comment notes; true lets the SDK show its loading
                // view.
                final Map<String, String> result = alipay.payV2(orderInfo, true);
                // The result is handed back to the UI thread because it builds a Toast and reads
                // the activity stack.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The raw result map is wrapped in AuthResult so its status can be read
                        // with getResultStatus.
                        AuthResult authResult = new AuthResult(result, true);
                        LogUtils.d(TAG, "-----支付宝返回结果-----" + result.toString());
                        //支付结束弹窗
                        showAlipayResultDialog(authResult);
                    }
                });
            }
        };
        //在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 展示支付宝支付之后返回的结果Dialog提示框
     *
     * @param authResult
     */
    private void showAlipayResultDialog(AuthResult authResult) {
        LogUtils.d(TAG, "-----支付返回结果-----" + authResult.toString());
        String resultInfo = null;
        // Only status 9000 counts as success; any other status, including an empty one, shows the
        // failure text.
        if (TextUtils.equals(authResult.getResultStatus(), "9000")) {
            resultInfo = "支付成功";
            // Each activity in the stack is refreshed: MainActivity through
            // onRefreshPersonalMessage, every other one through onRefresh.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < stack.size(); i++) {
                        BaseActivity activity = stack.get(i);
                        if (activity instanceof MainActivity) {
                            LogUtils.e(TAG, activity.getLocalClassName() + "---------刷新个人信息------------");
                            ((MainActivity) activity).onRefreshPersonalMessage();
                        } else {
                            activity.onRefresh();
                        }
                    }
                }
            }).start();
        } else {
            resultInfo = "支付失败";
        }
        // The toast is shown for both outcomes, after the refresh thread has been started on
        // success.
        Toast.makeText(GhostPayActivity.this, resultInfo, Toast.LENGTH_SHORT).show();

    }

    /**
     * 提示用户支付结果
     *
     * @param result
     */
    private void showPayResultDialog(String result) {
        // One-button alert showing the given result text; its only button just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(GhostPayActivity.this);
        builder.setTitle("支付结果通知");
        builder.setMessage(result);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 获取充值数据
     */
    private void httpGetPayData() {
        // Asks the server for the recharge options; the response holds a "des" array of text lines
        // and a "list" array of amount rows.
        String url = "https://api.example/recharge_amt.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> parameter = new HashMap();
        parameter.put("key", key);
        parameter.put("verify", verify);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading dialog is closed and the content shown whatever the result, so the
                // page never stays hidden.
                hideDialog();
                ResponseResult responseResult = new ResponseResult(response);
                LogUtils.e(TAG, response);
                ll_content.setVisibility(View.VISIBLE);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getResult();
                    try {
                        List<String> descList = new ArrayList<>();
                        // The description lines are joined with a newline after each; for
                        // ["a","b"] the text becomes "a\nb\n". With no lines the text view keeps
                        // its layout text.
                        JSONArray descArray = data.getJSONArray("des");
                        for (int i = 0; i < descArray.length(); i++) {
                            String desc = descArray.getString(i);
                            descList.add(desc);
                        }

                        String desc = "";

                        for (int i = 0; i < descList.size(); i++) {
                            desc = desc.concat(descList.get(i)).concat("\n");
                        }
                        if (!TextUtils.isEmpty(desc)) {
                            ((TextView) findViewById(R.id.tv_activity)).setText(desc);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // A separate try block, so a missing or bad "des" array does not stop the
                    // amount list from loading.
                    try {
                        JSONArray dataArray = data.getJSONArray("list");
                        ArrayList<PayItemBean> payList = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            PayItemBean bean = new PayItemBean();

                            // Each row is an array read by position: 0 amount, 1 coin amount, 2
                            // presented votes as text, 3 tag.
                            JSONArray subData = dataArray.getJSONArray(i);

                            bean.setMoney(subData.getInt(0));
                            bean.setGhostMoney(subData.getInt(1));
                            bean.setPresentedVotes(subData.getString(2));
                            bean.setTag(subData.getInt(3));

                            payList.add(bean);
                        }
                        // The old items are replaced only after every row has parsed; a JSON error
                        // in any row leaves the previous list and grid unchanged.
                        mPayItemBeanList.clear();
                        mPayItemBeanList.addAll(payList);
                        mGhostPayAdapter.setData(mPayItemBeanList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the local amounts from StaticData stay in the grid.
                hideDialog();
                ll_content.setVisibility(View.VISIBLE);
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }
}
