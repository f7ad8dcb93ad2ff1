/*
 * Shows a pull-to-refresh list of recommended books, with a header offering daily check-in,
 * share-for-coupons and monthly subscription, plus a floating red-packet button. findViews
 * inflates the header and the three dialogs, initialization attaches the adapter and header and
 * sets the share defaults, bindEvent wires every listener, and onCreateView fills the list from
 * cache and then the network. Each method dereferences fields the earlier one assigns, so they
 * must run in that order. A successful share calls back into a reward request whose response
 * updates dialogs. The red-packet query can overwrite defaultUrl and imageurl, which every later
 * share reads.
 */
package com.ixrorix.mjzdksxx.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.ixrorix.jframework.base.BaseFragment;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.utils.NetworkUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.dialog.DialogCreator;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.LoginActivity;
import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.activity.ReadActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.MonthlyPaymentActivity;
import com.ixrorix.mjzdksxx.adapter.main.BookRecommendAdapter;
import com.ixrorix.mjzdksxx.bean.main.BookRecommendBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.constants.StaticData;
import com.ixrorix.mjzdksxx.manager.CacheManager;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.UnicodeUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.utils.NoDoubleClickUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 书城推荐
 */

public class RecommendFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tag for every log line written by this fragment.
     */
    private static final String TAG = "RecommendFragment";

    /**
     * Kept enabled only while the list is scrolled fully to the top (see onScroll), and its
     * spinner is cleared by each request outcome except the 1006 branch.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Shown when a recommendation request fails; the retry button inside it re-sends the request
     * without the pr flag.
     */
    private View emptyView;
    private Button mRetryBtn;
    private ListView bookLv;

    /**
     * Occupies list position 0, so item positions are shifted by one when mapped to adapter data.
     */
    private View mHeaderView;
    //header的控件
    private TextView mHeaderTvCheck;
    private TextView mHeaderTvShare;
    private TextView mHeaderTvMonth;
    /**
     * Floating red-packet button: dimmed while the list scrolls, and not clickable while a
     * red-packet request is in flight.
     */
    private ImageView mIvclickMeForMoney;
    private FrameLayout mDialogFrameLayout;

    //适配器
    private BookRecommendAdapter mBookRecommendAdapter;
    //书籍数据
    private List<BookRecommendBean> mBookRecommendBeanList;

    //签到dialog
    private Dialog mCheckDialog;
    /**
     * Re-inflated on every findViews call, so its click target must be rebound afterwards by
     * bindEvent.
     */
    private View mCheckDialogView;
    private FrameLayout ff_background;
    private TextView tv_checkVouchers;

    //分享推书
    private Dialog mShareGiftDialog;
    private View mShareGiftView;
    private TextView mShareTvWx;
    private TextView mShareTvQQZone;
    private TextView mShareTvWxCircle;
    private TextView mShareTvQQ;
    /**
     * Closes the share-gift dialog through onClick, which only reacts while a network is
     * available.
     */
    private ImageView mShareIvClose;
    //分享推书获取书券成功
    private Dialog mShareGiftSucceedDialog;
    private View mShareGiftSucceedView;
    private TextView mShareGiftSucceedTv;
    private Button mCloseShareGiftSucceedBt;

    //分享红包
    private View hongbaoView;
    /**
     * The next five views belong to hongbaoView, which is inflated again on each button click, so
     * these fields always point at the newest dialog.
     */
    private TextView tv_HongBaoHint; //广告语
    private TextView tv_bthongbao;   //分享按钮
    private TextView tv_hb_gain_hint;//领取提示
    private ImageView iv_title_hongbao;//标题图片
    private ImageView iv_hb_cancel;  //关闭按钮
    /**
     * Rebuilt on each red-packet click and not cancelable, so only the close icon or the share
     * button's claimed path dismisses it.
     */
    private Dialog mHongBao;
    private ShareAction mShareAction;
    /**
     * Rebuilt before each share from the current defaultUrl, title, text and thumbnail.
     */
    private UMWeb web;
    private UMShareListener mShareListener;
    /**
     * Starts as the uid-based link from initialization; a red-packet response carrying share_url
     * replaces it for all later shares.
     */
    private String defaultUrl;
    private String defaultTitle;
    private String defaultText;
    /**
     * Thumbnail for every share: a bundled drawable at first, replaced by the server picture when
     * a red-packet response supplies share_pic.
     */
    private UMImage imageurl;


    /**
     * Creates the fragment with no arguments; all setup happens in the lifecycle hooks below.
     */
    public static RecommendFragment newInstance() {
        RecommendFragment fragment = new RecommendFragment();
        return fragment;
    }

    /**
     * Does nothing; the first data load is started from onCreateView instead.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void stopLazyLoad() {
    }

    /**
     * 布局文件
     *
     * @return
     */
    @Override
    protected int setLayout() {
        // The layout must contain every id looked up in findViews, including the empty view with
        // its retry button.
        return R.layout.fragment_recommend;
    }

    /**
     * Looks up the list views, reuses or rebuilds the header, and builds fresh dialog views and
     * dialogs on every call.
     */
    @Override
    protected void findViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        emptyView = (View) rootView.findViewById(R.id.empty_view);
        // The retry button is searched inside emptyView rather than the root view.
        mRetryBtn = (Button) emptyView.findViewById(R.id.retry);
        bookLv = (ListView) rootView.findViewById(R.id.lv_book);
        mIvclickMeForMoney = (ImageView) rootView.findViewById(R.id.iv_clickMeForMoney);

        // The header is reused while it has no parent, and inflated again if it is still attached
        // to an old list. Its click targets are rebound in bindEvent each time.
        if (mHeaderView == null || mHeaderView.getParent() != null) {
            mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.header_view_recommend, null);
            mHeaderTvCheck = (TextView) mHeaderView.findViewById(R.id.tv_check_everyday);
            mHeaderTvShare = (TextView) mHeaderView.findViewById(R.id.tv_share_gift);
            mHeaderTvMonth = (TextView) mHeaderView.findViewById(R.id.tv_open_month);
        }

       /*签到成功dialog*/
        mCheckDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_checkin_succeed, null);
        ff_background = (FrameLayout) mCheckDialogView.findViewById(R.id.ff_background);
        mDialogFrameLayout = (FrameLayout) mCheckDialogView.findViewById(R.id.fl_dialogCheckIn);
        tv_checkVouchers = (TextView) mCheckDialogView.findViewById(R.id.tv_checkVouchers);
        mCheckDialog = DialogCreator.createNormalDialog(mContext, mCheckDialogView, DialogCreator.Position.CENTER);
        // Cancelable lets the back key close the dialog in addition to the in-layout close
        // controls.
        mCheckDialog.setCancelable(true);

        //分享推书dialog
        mShareGiftView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_gift, null);
        mShareTvWx = (TextView) mShareGiftView.findViewById(R.id.tv_share_wx);
        mShareTvWxCircle = (TextView) mShareGiftView.findViewById(R.id.tv_share_wx_circle);
        mShareTvQQ = (TextView) mShareGiftView.findViewById(R.id.tv_share_qq);
        mShareTvQQZone = (TextView) mShareGiftView.findViewById(R.id.tv_share_qqzone);
        mShareIvClose = (ImageView) mShareGiftView.findViewById(R.id.iv_dismiss_share_dialog);
        mShareGiftDialog = DialogCreator.createNormalDialog(mContext, mShareGiftView, DialogCreator.Position.CENTER);
        mShareGiftDialog.setCancelable(true);

        //分享推书成功
        mShareGiftSucceedView = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_gift, null);
        mShareGiftSucceedTv = (TextView) mShareGiftSucceedView.findViewById(R.id.tv_user_gift_coupons);
        mCloseShareGiftSucceedBt = (Button) mShareGiftSucceedView.findViewById(R.id.bt_close_user_gift);
        mShareGiftSucceedDialog = DialogCreator.createNormalDialog(mContext, mShareGiftSucceedView,
                DialogCreator.Position.CENTER);
        mShareGiftSucceedDialog.setCancelable(true);

    }

    @Override
    protected void initialization() {
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        // Starts empty; onCreateView and each response later replace this field and hand the new
        // list to the adapter with setData.
        mBookRecommendBeanList = new ArrayList<>();
        mBookRecommendAdapter = new BookRecommendAdapter(mContext, mBookRecommendBeanList);
        // findViews may keep mHeaderView across view rebuilds, and a header cannot be added twice.
        // This guard prevents a second copy of the header and keeps the position-minus-one mapping
        // correct.
        if (bookLv.getHeaderViewsCount() == 0) {//当listview没有header的时候才添加
            bookLv.addHeaderView(mHeaderView);
        }
        // Set after the header is added, since older Android versions reject addHeaderView once an
        // adapter is attached.
        bookLv.setAdapter(mBookRecommendAdapter);

        //分享红包参数初始化
        imageurl = new UMImage(mContext, R.drawable.share_img);
        // Without a uid the link carries a fixed u parameter; otherwise it carries the user's uid
        // with the same trailing flags.
        if (MyApplication.getInstance().getUid() == null) {
            defaultUrl = "http://a.reader-app.example/ad/b.htm?u=339&o=1&t=1&share=1";
        } else {
            defaultUrl = "http://a.reader-app.example/ad/b.htm?u=" + MyApplication.getInstance().getUid() + "&o=1" + "&t=1" + "&share=1";
        }
        // Header shares always use this title, while the red-packet share uses the server's
        // share_title when one is sent.
        defaultTitle = "掌读看书，精品小说从这里开始！！！";
        defaultText = "掌读看书提供精选热门小说，包括言情小说、都市小说、玄幻小说、校园小说、穿越小说、悬疑小说、恐怖小说、灵异小说等。 \n必备小说阅读神器！";

    }

    @Override
    protected void bindEvent() {

        //下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing "1" makes httpGetRecommendBook add the pr parameter, which only a manual
                // pull sends.
                httpGetRecommendBook("1");
            }
        });
        // All of these targets route to this fragment's onClick, which branches on the clicked
        // view id.
        mHeaderTvCheck.setOnClickListener(this);
        mHeaderTvShare.setOnClickListener(this);
        mHeaderTvMonth.setOnClickListener(this);
        mShareTvWx.setOnClickListener(this);
        mShareTvQQZone.setOnClickListener(this);
        mShareTvWxCircle.setOnClickListener(this);
        mShareTvQQ.setOnClickListener(this);
        mShareIvClose.setOnClickListener(this);
        ff_background.setOnClickListener(this);
        mCloseShareGiftSucceedBt.setOnClickListener(this);


        bookLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping list position 3 opens adapter item 2; position 0 is the header
                // and is ignored.
                if (position != 0) {//位置0是header
                    BookRecommendBean bean = mBookRecommendAdapter.getData().get(position - 1);
                    ReadActivity.startActivity(mContext, bean.getBid(), bean.getBtit(), bean.getBpic(), bean.getEnd(),
                            false);
                }
            }
        });

        // Fades the floating button while the list moves so it covers less of the content.
        bookLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 当不滚动时
                        mIvclickMeForMoney.getBackground().setAlpha(255);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // 正在滚动时
                        mIvclickMeForMoney.getBackground().setAlpha(80);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        // 手指抛动时，即手指离开屏幕时
                        mIvclickMeForMoney.getBackground().setAlpha(80);
                        break;
                }
            }

            // Enables pull-to-refresh only when the first row is both position 0 and flush with
            // the top, so a downward swipe mid-list scrolls the list instead of refreshing.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 判断ListView是不是位于最顶部
                boolean enable = false;
                if (bookLv != null && bookLv.getChildCount() > 0) {
                    boolean firstItemVisible = bookLv.getFirstVisiblePosition() == 0;
                    // Example: first visible position 0 but its top at -12 means the header is
                    // partly scrolled off, so refresh stays disabled.
                    boolean topOfFirstItemVisible = bookLv.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                // With no children, enable stays false and refresh is disabled.
                refreshLayout.setEnabled(enable);
            }
        });

        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty pr means the retry request omits the pr parameter, unlike a manual pull.
                httpGetRecommendBook("");
            }
        });
        mIvclickMeForMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline taps are ignored silently, with no message shown.
                if (!NetworkUtils.isNetworkAvailable(mContext)){
                    return;
                }
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                // Logged-in users of type "1" get the red-packet dialog; other logged-in users see
                // MainActivity's conversion dialog; logged-out users are sent to the login screen.
                if (AuthLogin.getInstance().isLogin()) {

                    if(MyApplication.getInstance().getUserInfo().getUtype().equals("1")){
                        // A fresh view is inflated each time, so showHongBaoUnclaimed and
                        // showHongBaoClaimed always update the dialog being built here.
                        hongbaoView = LayoutInflater.from(mContext).inflate(R.layout.dialog_hongbao_everyday, null);
                        iv_title_hongbao = (ImageView) hongbaoView.findViewById(R.id.iv_title);
                        tv_HongBaoHint = (TextView) hongbaoView.findViewById(R.id.tv_HongBaoHint);
                        tv_bthongbao = (TextView) hongbaoView.findViewById(R.id.tv_bthongbao);
                        tv_hb_gain_hint = (TextView) hongbaoView.findViewById(R.id.tv_hb_gain_hint);
                        iv_hb_cancel = (ImageView) hongbaoView.findViewById(R.id.iv_hb_cancel);
                        iv_hb_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mHongBao != null || mHongBao.isShowing()) {
                                    mHongBao.dismiss();
                                }
                            }
                        });
                        mHongBao = DialogCreator.createNormalDialog(mContext, hongbaoView, DialogCreator.Position.CENTER);
                        mHongBao.setCancelable(false);
                        // Only queries the claim state; the dialog is shown from the response, so
                        // nothing appears if that request fails.
                        httpGetHongBao(StaticData.REDBEG_QUERY,"");
                    }else {
                        if(getActivity() != null){
                            ((MainActivity) getActivity()).showConversionFormalDialog();
                        }
                    }

                } else {
                    //登录
                    if (getActivity() != null) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }

                }
            }
        });
    }

    /**
     * Layout for receive "0": the prompt to share and open the packet.
     */
    private void showHongBaoUnclaimed(){
        iv_title_hongbao.setImageResource(R.drawable.rp_v1_top);
        tv_HongBaoHint.setText(R.string.ChaiHongBaoHint);
        tv_bthongbao.setText(R.string.shareAndOpen);
        tv_hb_gain_hint.setText(R.string.shareHint);
    }
    /**
     * Layout for receive "1": the packet was already opened today, so the gain hint is cleared.
     */
    private void showHongBaoClaimed(){
        iv_title_hongbao.setImageResource(R.drawable.rp_v1_top_2);
        tv_HongBaoHint.setText(R.string.openChaiHongBaoHint);
        tv_bthongbao.setText(R.string.shaerAndOpenHint);
        tv_hb_gain_hint.setText("");

    }

    /**
     * @param type     StaticData.REDBEG_QUERY 查询 StaticData.REDBEG_GET 领取
     * @param platform 0代表微信朋友圈 1代表QQ空间，查询时为空
     */
    private void httpGetHongBao(final String type, final String platform) {
        String url = "https://az.reader-app.example/i/income_share_redpack.php";
        // verify comes from PublicUtils' time value and key is derived from it, so the pair is
        // sent together; the same pattern is used by every request here.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MyApplication.getInstance().getUid();
        TelephonyManager TelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Sent as idfv; reading the device id on this platform needs the phone-state permission.
        String szImei = TelephonyMgr.getDeviceId();
        String token = MyApplication.getInstance().getAppToken();
        Map<String, String> parameter = new HashMap<>();
        // The query sends no act parameter; only a claim adds act=receive.
        if (type.equals(StaticData.REDBEG_GET)) {
            parameter.put("act", "receive");
        }
        // stype is only sent for a claim, as "0" for WeChat Moments or "1" for Qzone.
        if (!TextUtils.isEmpty(platform)) {
            parameter.put("stype", platform);
        }
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("uid", uid);
        parameter.put("token", token);
        parameter.put("idfv", szImei);
        parameter.put("source", "10003");
        // Logs only the parameter names, not their values.
        LogUtils.d(TAG, parameter.keySet().toString());
        // Disables the floating button until either listener re-enables it, so a second request
        // cannot start while this one is pending.
        mIvclickMeForMoney.setClickable(false);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                LogUtils.d(TAG, UnicodeUtils.decodeUnicode(response));
                mIvclickMeForMoney.setClickable(true);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getResult();
                    // optString yields an empty string for a missing field, so absent receive
                    // matches neither "0" nor "1".
                    final String amount = data.optString("amount");//红包领取的金额
                    final String receive = data.optString("receive");//0 未领取  1领取
                    String msg = data.optString("msg");//服务器提示信息
                    String share_title = data.optString("share_title");//分享标题
                    String share_pic = data.optString("share_pic");
                    String share_url = data.optString("share_url");

                    if (TextUtils.isEmpty(share_title)) {
                        share_title = defaultTitle;
                    }
                    if (!TextUtils.isEmpty(share_pic)) {
                        imageurl = new UMImage(mContext, share_pic);
                    }
                    if (!TextUtils.isEmpty(share_url)) {
                        // Example: a share_url of S becomes S?u=<uid>&o=1&t=1&share=1, and it
                        // stays in defaultUrl for the header shares too.
                        defaultUrl = share_url.concat("?u=").concat(MyApplication.getInstance().getUid()).concat("&o=1&t=1&share=1");
                    }
                    // A query shows the close icon and picks the layout by receive; any other
                    // receive value leaves the freshly inflated layout as it is.
                    if (type.equals(StaticData.REDBEG_QUERY)) {
                        iv_hb_cancel.setVisibility(View.VISIBLE);
                        if (receive.equals("0")) {
                            showHongBaoUnclaimed();
                        }else if(receive.equals("1")){
                            showHongBaoClaimed();
                        }
                    }else if(type.equals(StaticData.REDBEG_GET)){
                        if (mHongBao != null || mHongBao.isShowing()) {
                            mHongBao.dismiss();
                        }
                        iv_title_hongbao.setImageResource(R.drawable.rp_v1_top_3);
                        tv_HongBaoHint.setText(amount.concat("元"));
                        tv_bthongbao.setText(R.string.shareSuccess);
                        tv_hb_gain_hint.setText("");
                        iv_hb_cancel.setVisibility(View.INVISIBLE);
                        mHongBao.show();
                        // Asks MainActivity to reload the user's personal data after the reward;
                        // any exception from the cast or call is only printed.
                        try {
                            if(getActivity() != null){
                                ((MainActivity) getActivity()).onRefreshPersonalMessage();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Copied into a final local so the click listener below can capture it.
                    final String finalShare_title = share_title;
                    // Rebound on every response, capturing that response's receive: "0" starts a
                    // share and "1" closes the dialog.
                    tv_bthongbao.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (receive.equals("0")) {
                                web = new UMWeb(defaultUrl);
                                web.setTitle(finalShare_title);
                                web.setDescription(defaultText);
                                web.setThumb(imageurl);

                                // 随机分享到微信朋友圈或QQ空间
                                int number = (int) (Math.random() * 10);
                                if (number % 2 == 0) {
                                    try {
                                        // On success shareListener.onResult sends the claim
                                        // request with the matching stype.
                                        new ShareAction(getActivity()).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        new ShareAction(getActivity()).withMedia(web).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else if (receive.equals("1")) {
                                if (mHongBao != null || mHongBao.isShowing()) {
                                    mHongBao.dismiss();
                                }
                            }
                        }
                    });
                    // Shown at the end of every successful response; a response that is not
                    // successful shows nothing but has already restored the button.
                    mHongBao.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The text is read through the application context, so a response that arrives
                // after the fragment detaches still shows it.
                MyToast.show(MyApplication.getInstance(), R.string.network_error);
                mIvclickMeForMoney.setClickable(true);
            }
        }
        );
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * With a non-empty cache and no network, only the cache is shown and no request or spinner
     * starts; otherwise any cache is shown first and a request follows.
     */
    @Override
    protected void onCreateView() {
        //读缓存
        mBookRecommendBeanList = CacheManager.getInstance().getBookRecommendList();
        if (mBookRecommendBeanList != null && mBookRecommendBeanList.size() != 0 && !NetworkUtils
                .isNetworkAvailable(mContext)) {
            //有缓存且没网络
            mBookRecommendAdapter.setData(mBookRecommendBeanList);
        } else {
            if (mBookRecommendBeanList != null && mBookRecommendBeanList.size() != 0) {
                //有缓存
                mBookRecommendAdapter.setData(mBookRecommendBeanList);
            }
            //请求网络
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    httpGetRecommendBook("");
                }
            });
        }

    }

    //网络请求
    public void httpGetRecommendBook(String pr) {
        String url = "https://az.reader-app.example/channel/featured.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("source", "10003");
        // The sex channel from PublicUtils is sent with every request, logged in or not.
        parameter.put("sex_channel", PublicUtils.getSexMessage());
        if (pr.equals("1")) {//手动下拉刷新时才传
            parameter.put("pr", pr);
        }
        // uid and token are added only for a logged-in user, so anonymous requests omit them.
        if (MyApplication.getInstance().getIsLogin()) {
            String uid = MyApplication.getInstance().getUid();
            String token = MyApplication.getInstance().getAppToken();
            parameter.put("uid", uid);
            parameter.put("token", token);
        }
        LogUtils.d(TAG, parameter.keySet().toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, UnicodeUtils.decodeUnicode(response));
                ResponseResult responseResult = new ResponseResult(response);

                if (responseResult.isReqSuccess()) {
                    //请求成功
                    refreshLayout.setRefreshing(false);
                    emptyView.setVisibility(View.GONE);
                    final JSONArray array = responseResult.getResultArray();
                    if (array != null) {
                        //缓存线程
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CacheManager.getInstance().saveBookRecommendList(mContext, array);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    // The list is rebuilt from the result array and replaces the adapter's data,
                    // including the cache already shown.
                    mBookRecommendBeanList = BookRecommendBean.getList(responseResult.getResultArray());
                    mBookRecommendAdapter.setData(mBookRecommendBeanList);
                } else if (responseResult.getErrorStatus() == 1006) {
                    //在其他设备登录
                    if (getActivity() != null) {
                        // Status 1006 goes to AuthLogin.isLoginOther, and this branch does not
                        // stop the spinner.
                        AuthLogin.getInstance().isLoginOther(getActivity());
                    }
                } else {
                    //异常
                    refreshLayout.setRefreshing(false);
                    // State 0 hides the image and shows the retry button with the load-failure
                    // text.
                    emptyView.setVisibility(View.VISIBLE);
                    setEmptyState(0);
                    LogUtils.w(TAG, responseResult.getErrorStatus() + "" + "  -- > " + responseResult.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport error the empty view is shown and the cached list, if any, is
                // loaded into the adapter again.
                emptyView.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                mBookRecommendBeanList = CacheManager.getInstance().getBookRecommendList();
                if (mBookRecommendBeanList != null && mBookRecommendBeanList.size() != 0) {
                    //有缓存
                    mBookRecommendAdapter.setData(mBookRecommendBeanList);
                }
                MyToast.show(MyApplication.getInstance(), "网络加载失败");
            }
        }
        );
        VolleyController.getInstance(mContext).addToQueue(request);

    }

    /**
     * Configures the empty view: 0 shows the retry button without the image, 1 shows both with the
     * network text, and other values change nothing.
     */
    private void setEmptyState(int status) {
        switch (status) {
            case 0:
                emptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                emptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) emptyView.findViewById(R.id.empty_text)).setText("加载失败，请重试");
                break;
            case 1:
                emptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) emptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
            default:
                break;
        }
    }

    /**
     * Red-packet share callbacks: a successful WeChat Moments share claims with stype "0" and a
     * Qzone share with "1"; other platforms trigger no claim.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param share_media 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {



        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                LogUtils.e(TAG, SHARE_MEDIA.WEIXIN_CIRCLE + "---------------" + platform.toString());
                httpGetHongBao(StaticData.REDBEG_GET,"0");
            }

            if (SHARE_MEDIA.QZONE == platform) {
                LogUtils.e(TAG, SHARE_MEDIA.QZONE + "---------------" + platform.toString());
                httpGetHongBao(StaticData.REDBEG_GET,"1");
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Reports the failure reason from the share library in a long toast.
            Toast.makeText(MyApplication.getInstance(), "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MyApplication.getInstance(), "取消了", Toast.LENGTH_LONG).show();
        }
    };


    /**
     * On a configuration change, closes a held share action if one exists; any exception is only
     * printed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (mShareAction != null) {
                mShareAction.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing while offline, which also blocks the dismiss buttons; otherwise it rebuilds the
     * share content with the default title before branching on the view id.
     */
    @Override
    public void onClick(View view) {
        if (!NetworkUtils.isNetworkAvailable(mContext)){
            return;
        }
        web = new UMWeb(defaultUrl);
        web.setTitle(defaultTitle);
        web.setDescription(defaultText);
        web.setThumb(imageurl);
        switch (view.getId()) {
            case R.id.ff_background:
                //签到成功的点击
                if (mCheckDialog.isShowing()) {
                    mCheckDialog.dismiss();
                }
                break;
            case R.id.iv_dismiss_share_dialog:
                //关闭分享界面dialog
                if (mShareGiftDialog.isShowing()) {
                    mShareGiftDialog.dismiss();
                }
                break;
            case R.id.tv_share_wx:
                //微信分享
                try {
                    // The four share buttons use shareGiftListener, which closes the share dialog
                    // when the share starts and then requests the coupon reward.
                    new ShareAction(getActivity()).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareGiftListener).share();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_share_wx_circle:
                //微信朋友圈分享
                try {
                    new ShareAction(getActivity()).withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareGiftListener).share();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_share_qq:
                //QQ分享
                try {
                    new ShareAction(getActivity()).withMedia(web).setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareGiftListener).share();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_share_qqzone:
                //QQ空间分享
                try {
                    new ShareAction(getActivity()).withMedia(web).setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(shareGiftListener).share();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_close_user_gift:
                //关闭分享成功的dialog
                if (mShareGiftSucceedDialog.isShowing()) {
                    mShareGiftSucceedDialog.dismiss();
                }
                break;
            case R.id.tv_check_everyday:
                //每日签到
                if (MyApplication.getInstance().getIsLogin()) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        // Only users of type "1" can check in; others get MainActivity's
                        // conversion dialog, and repeated fast taps are dropped by
                        // NoDoubleClickUtils.
                        if(MyApplication.getInstance().getUserInfo().getUtype().equals("1")){
                            httpGetCheckIn();
                        }else {
                            if(getActivity() != null){
                                ((MainActivity) getActivity()).showConversionFormalDialog();
                            }
                        }

                    }

                } else {
                    if (getActivity() != null) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }

                }
                break;
            case R.id.tv_share_gift:
                //分享推书
                if (MyApplication.getInstance().getIsLogin()) {
                    // Opens the platform chooser; the reward request runs only after a share
                    // succeeds.
                    mShareGiftDialog.show();
                } else {
                    if (getActivity() != null) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }

                }
                break;
            case R.id.tv_open_month:
                //包月
                if (MyApplication.getInstance().getIsLogin()) {
                    startActivity(new Intent(mContext, MonthlyPaymentActivity.class));
                } else {
                    //登录
                    if (getActivity() != null) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }

                }
                break;


            default:
                break;
        }
    }


    /**
     * 网络请求签到
     */
    private void httpGetCheckIn() {
        String url = "https://az.reader-app.example/p/member_checkin.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();
        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("uid", uid);
        parameter.put("token", token);
        parameter.put("source", "10003");
        parameter.put("act", "checkin");
        LogUtils.e(TAG, parameter.keySet().toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                LogUtils.e(TAG, response);
                if (responseResult.isReqSuccess()) {
                    JSONObject jsonObject = responseResult.getResult();
                    String checkin = jsonObject.optString("checkin");
                    String checkinc = jsonObject.optString("checkinc");
                    String isin = jsonObject.optString("isin");
                    String dam = jsonObject.optString("dam");//今天签到获得书券数量
                    String msg = jsonObject.optString("msg");
                    // A server message containing 签到失败 is treated as already checked in today and
                    // only shows a toast.
                    if (msg.contains("签到失败")) {
                        MyToast.show(MyApplication.getInstance(), "今天已签到，连续七天十倍书券奖励哦~");
                    } else {
                        // Fills the vouchersAward template with dam, the number of vouchers earned
                        // today.
                        tv_checkVouchers.setText(String.format(getString(R.string.vouchersAward), dam));
                        mCheckDialog.show();
                        try {
                            if(getActivity() != null){
                                ((MainActivity) getActivity()).onRefreshPersonalMessage();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (responseResult.getErrorStatus() == 1006) {
                    // Status 1006 is handed to AuthLogin with the context, as in the other reward
                    // requests.
                    AuthLogin.getInstance().isLoginOther(mContext);
                } else {
                    MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg().concat(""));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyToast.show(MyApplication.getInstance(), R.string.network_error);
            }
        }
        );
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    //分享推书的回调
    private UMShareListener shareGiftListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param share_media 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // Closing the chooser as soon as the share starts keeps it from staying behind the
            // share app.
            if (mShareGiftDialog.isShowing()) {
                mShareGiftDialog.dismiss();
            }
            MyToast.show(MyApplication.getInstance(), "正在打开分享");

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                LogUtils.e(TAG, SHARE_MEDIA.WEIXIN_CIRCLE + "---------------" + platform.toString());
                httpShareForCounpon("1");

            }
            if (SHARE_MEDIA.QZONE == platform) {
                LogUtils.e(TAG, SHARE_MEDIA.QZONE + "---------------" + platform.toString());
                httpShareForCounpon("5");
            }
            if (SHARE_MEDIA.QQ == platform) {
                LogUtils.e(TAG, SHARE_MEDIA.QQ + "---------------" + platform.toString());
                httpShareForCounpon("3");
            }
            if (SHARE_MEDIA.WEIXIN == platform) {
                LogUtils.e(TAG, SHARE_MEDIA.WEIXIN + "---------------" + platform.toString());
                httpShareForCounpon("2");
            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MyApplication.getInstance(), "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MyApplication.getInstance(), "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 网络请求分享成功后返回数据
     *
     * @param type 分享平台
     */

    private void httpShareForCounpon(String type) {
        String url = "https://az.reader-app.example/p/member_share_vouchers.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();
        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("uid", uid);
        parameter.put("token", token);
        parameter.put("source", "10003");
        parameter.put("type", type);
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                LogUtils.e(TAG, response);
                if (responseResult.isReqSuccess()) {
                    JSONObject jsonObject = responseResult.getResult();
                    String coupon = jsonObject.optString("bam");
                    mShareGiftSucceedTv.setText(String.format(getString(R.string.share_gift_coupon_num),
                            coupon));

                    if (mShareGiftDialog.isShowing()) {
                        mShareGiftDialog.dismiss();
                    }
                    //弹出书券
                    if (!mShareGiftSucceedDialog.isShowing()) {
                        mShareGiftSucceedDialog.show();
                    }
                    try {
                        if(getActivity() != null){
                            ((MainActivity) getActivity()).onRefreshPersonalMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (responseResult.getErrorStatus() == 1006) {
                    // Status 1006 goes to AuthLogin; any other failure shows the server's error
                    // message.
                    AuthLogin.getInstance().isLoginOther(mContext);
                } else {
                    MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg().concat(""));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyToast.show(MyApplication.getInstance(), R.string.network_error);
            }
        }
        );
        VolleyController.getInstance(mContext).addToQueue(request);
    }
}
