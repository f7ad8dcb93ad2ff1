/*
 * Fragment that shows the user's profile header (name, avatar, month and vip badges), four balance
 * counters, an unread-notice badge and three menu lists that open other activities. lazyLoad and
 * initMessage fill the views from the application's UserInfo and from values cached in
 * UserSharePreference. refreshGhostMoney posts to the server, writes the returned balances back to
 * UserSharePreference, rebuilds the application's UserInfo from them and updates the views;
 * httpRefreshNoticeNum sets the badge. findViews and initialization must run before the loaders,
 * which use the view fields and mUserSharePreference without null checks. onActivityResult reacts
 * when launched screens return by reloading the avatar, refreshing balances, switching the
 * MainActivity page or hiding the badge.
 */
package com.ixrorix.mjzdksxx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.jframework.base.BaseFragment;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.utils.NetworkUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.CircleImageView;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.LoginActivity;
import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.activity.personal.AboutActivity;
import com.ixrorix.mjzdksxx.activity.personal.DailyCheckinActivity;
import com.ixrorix.mjzdksxx.activity.personal.GhostPaySelectActivity;
import com.ixrorix.mjzdksxx.activity.personal.HelperActivity;
import com.ixrorix.mjzdksxx.activity.personal.PersonalBuyBookRecordActivity;
import com.ixrorix.mjzdksxx.activity.personal.PersonalChargeRecordActivity;
import com.ixrorix.mjzdksxx.activity.personal.PersonalEncourageActivity;
import com.ixrorix.mjzdksxx.activity.personal.PersonalFootPrintActivity;
import com.ixrorix.mjzdksxx.activity.personal.PersonalMoneyActivity;
import com.ixrorix.mjzdksxx.activity.personal.PersonalMyMessageActivity;
import com.ixrorix.mjzdksxx.activity.personal.PersonalRecommendVotesActivity;
import com.ixrorix.mjzdksxx.activity.personal.PersonalVouchersActivity;
import com.ixrorix.mjzdksxx.activity.personal.RedPackActivity;
import com.ixrorix.mjzdksxx.activity.personal.SettingActivity;
import com.ixrorix.mjzdksxx.bean.UserInfo;
import com.ixrorix.mjzdksxx.constants.IntentParams;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.constants.StaticData;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.utils.common.UserSharePreference;
import com.ixrorix.mjzdksxx.view.SelfListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick method handles the four counters and their
 * captions, grouped in value/caption pairs.
 */
public class MyBookFragment extends BaseFragment implements View.OnClickListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CircleImageView mAvatarCV;
    private TextView mNameTv;
    private TextView mPromptTv;
    private Button mChargeBt;

    /**
     * Caption views beside each counter; bindEvent gives them the same click target as the value
     * they label.
     */
    private TextView mCountMoneyTvName;
    private TextView mMoneyTvName;
    private TextView mCashCouponTvName;
    private TextView mRecommendVotesTvName;

    /**
     * Counter views. They are filled from the cache with a "0" fallback, or directly from a server
     * response in refreshGhostMoney.
     */
    private TextView mCountMoneyTv;
    private TextView mMoneyTv;
    private TextView mCashCouponTv;
    private TextView mRecommendVotesTv;
    /**
     * Three menu lists. In bindEvent, each row position is tied to an activity, so the order of
     * the StaticData lists decides which screen a row opens.
     */
    private SelfListView mChargeLv;
    private SelfListView mCommentLv;
    private SelfListView mSettingLv;
    /**
     * Assigned only on the logged-in paths of lazyLoad and initMessage. httpRefreshNoticeNum,
     * setMyCountMessage and refreshGhostMoney read it, so they need one of those paths to have run
     * first.
     */
    private UserInfo mUserInfo;
    /**
     * Last "bi" value received from the server. It is also written to the preferences and shown in
     * mMoneyTv.
     */
    private String mGhostMoney;
    /**
     * Created in initialization. It is the local cache that the counters are read from and that
     * refreshGhostMoney writes to.
     */
    private UserSharePreference mUserSharePreference;
    private ImageView iv_vip, iv_monthPayment;
    private LinearLayout lv_comment;
    /**
     * Unread badge: hidden when the server count is "0" and after the message screen returns
     * RESULT_OK.
     */
    private TextView tv_noticeNum;

    /**
     * Uses the plain constructor with no arguments bundle, so the fragment has no per-instance
     * setup.
     */
    public static MyBookFragment newInstance() {
        MyBookFragment fragment = new MyBookFragment();
        return fragment;
    }

    /**
     * The logged-in path first paints the views from cached values, then calls refreshGhostMoney
     * to fetch fresh figures. The logged-out path resets the views to the prompt texts and zero
     * counters.
     */
    protected void lazyLoad() {
        if (MyApplication.getInstance().getIsLogin()) {
            mSwipeRefreshLayout.setEnabled(true);
            // mUserInfo has to be assigned before httpRefreshNoticeNum, which reads its id and
            // token for the request.
            mUserInfo = MyApplication.getInstance().getUserInfo();
            httpRefreshNoticeNum();
            mNameTv.setText(mUserInfo.getContact());
            mPromptTv.setVisibility(View.INVISIBLE);

            // A "mon" of "1" selects the open tag, and any other non-empty value selects the plain
            // tag. An empty value leaves the current background unchanged.
            if (!TextUtils.isEmpty(mUserInfo.getMon())) {
                if (mUserInfo.getMon().equals("1")) {
                    iv_monthPayment.setBackgroundResource(R.drawable.monthly_open_tag);
                } else {
                    iv_monthPayment.setBackgroundResource(R.drawable.monthly_tag);
                }
            }

            // Only the strings "0" through "9" map to the vip0 to vip9 drawables. Any other value,
            // such as "10", matches no case and leaves the badge as it was.
            if (!TextUtils.isEmpty(mUserInfo.getV())) {
                switch (mUserInfo.getV()) {
                    case "0":
                        iv_vip.setBackgroundResource(R.drawable.vip0);
                        break;
                    case "1":
                        iv_vip.setBackgroundResource(R.drawable.vip1);
                        break;
                    case "2":
                        iv_vip.setBackgroundResource(R.drawable.vip2);
                        break;
                    case "3":
                        iv_vip.setBackgroundResource(R.drawable.vip3);
                        break;
                    case "4":
                        iv_vip.setBackgroundResource(R.drawable.vip4);
                        break;
                    case "5":
                        iv_vip.setBackgroundResource(R.drawable.vip5);
                        break;
                    case "6":
                        iv_vip.setBackgroundResource(R.drawable.vip6);
                        break;
                    case "7":
                        iv_vip.setBackgroundResource(R.drawable.vip7);
                        break;
                    case "8":
                        iv_vip.setBackgroundResource(R.drawable.vip8);
                        break;
                    case "9":
                        iv_vip.setBackgroundResource(R.drawable.vip9);
                        break;
                }
            }

            // Each cached counter is shown as stored unless it is empty or "0", and both of those
            // cases display "0". For example, a cached "12.5" shows "12.5" and "" shows "0".
            if (!mUserSharePreference.getUserCountMoney().equals("") && !mUserSharePreference.getUserCountMoney().equals("0")) {
                mCountMoneyTv.setText(mUserSharePreference.getUserCountMoney());
            } else {
                mCountMoneyTv.setText("0");
            }
            if (!mUserSharePreference.getUserBi().equals("") && !mUserSharePreference.getUserBi().equals("0")) {
                mMoneyTv.setText(mUserSharePreference.getUserBi());
            } else {
                mMoneyTv.setText("0");
            }
            if (!mUserSharePreference.getUserVouchers().equals("") && !mUserSharePreference.getUserVouchers().equals("0")) {
                mCashCouponTv.setText(mUserSharePreference.getUserVouchers());
            } else {
                mCashCouponTv.setText("0");
            }
            if (!mUserSharePreference.getUserVotes().equals("") && !mUserSharePreference.getUserVotes().equals("0")) {
                mRecommendVotesTv.setText(mUserSharePreference.getUserVotes());
            } else {
                mRecommendVotesTv.setText("0");
            }

            // The avatar is loaded only when a picture URL exists. The worker thread at once posts
            // back through runOnUiThread, so the Glide call runs on the main thread, and
            // getActivity() must still return the host when that thread runs.
            if (!TextUtils.isEmpty(mUserInfo.getPic())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(MyApplication.getInstance())
                                        .load(mUserInfo.getPic())
                                        .centerCrop()
                                        .crossFade()
                                        .into(mAvatarCV);
                            }
                        });

                    }
                }).start();

            }

            // Replaces the cached figures just shown with server values when the base-class guard
            // allows it.
            refreshGhostMoney();

        } else {
            // Turning pull-to-refresh off keeps onRefresh, and so refreshGhostMoney with its reads
            // of mUserInfo, from running while logged out.
            mSwipeRefreshLayout.setEnabled(false);
            mNameTv.setText("点击头像注册登录");
            mPromptTv.setText("登录后你可享受同步及更多特权");
            mAvatarCV.setImageResource(R.drawable.default_avatar);
            mMoneyTv.setText("0");
            mCountMoneyTv.setText("0");
            mCashCouponTv.setText("0");
            mRecommendVotesTv.setText("0");
        }
    }

    /**
     * Does nothing. Requests queued by refreshGhostMoney or httpRefreshNoticeNum are not cancelled
     * here and still update the views when they return.
     */
    protected void stopLazyLoad() {

    }


    /**
     * Layout resource whose view ids findViews looks up.
     */
    @Override
    protected int setLayout() {
        return R.layout.fragment_mybook;
    }


    /**
     * Each cast must match the widget type declared in fragment_mybook; a mismatch throws
     * ClassCastException here.
     */
    @Override
    protected void findViews(View rootView) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        mAvatarCV = (CircleImageView) rootView.findViewById(R.id.fragment_personal_avatar);
        mNameTv = (TextView) rootView.findViewById(R.id.fragment_personal_name);
        mPromptTv = (TextView) rootView.findViewById(R.id.fragment_personal_prompt);
        mChargeBt = (Button) rootView.findViewById(R.id.bt_charge);

        mCountMoneyTv = (TextView) rootView.findViewById(R.id.tv_countMoney);
        mMoneyTv = (TextView) rootView.findViewById(R.id.tv_money);
        mCashCouponTv = (TextView) rootView.findViewById(R.id.tv_cashCoupon);
        mRecommendVotesTv = (TextView) rootView.findViewById(R.id.tv_recommendVotes);

        mCountMoneyTvName = (TextView) rootView.findViewById(R.id.tv_countMoneyName);
        mMoneyTvName = (TextView) rootView.findViewById(R.id.tv_moneyName);
        mCashCouponTvName = (TextView) rootView.findViewById(R.id.tv_cashCouponName);
        mRecommendVotesTvName = (TextView) rootView.findViewById(R.id.tv_recommendVotesName);

        mChargeLv = (SelfListView) rootView.findViewById(R.id.list_1);
        mCommentLv = (SelfListView) rootView.findViewById(R.id.list_2);
        mSettingLv = (SelfListView) rootView.findViewById(R.id.list_3);
        iv_vip = (ImageView) rootView.findViewById(R.id.iv_vip);
        iv_monthPayment = (ImageView) rootView.findViewById(R.id.iv_monthPayment);
        lv_comment = (LinearLayout) rootView.findViewById(R.id.lv_comment);
        tv_noticeNum = (TextView) rootView.findViewById(R.id.tv_noticeNum);
    }

    /**
     * Sets the two spinner colors, creates the preference cache used by every loader and attaches
     * the three menu adapters. All three adapters use the same row layout.
     */
    @Override
    protected void initialization() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        mUserSharePreference = new UserSharePreference(mContext);

        // Each item map must hold a String under "name" and a drawable resource int under "id".
        // getItemId returns the row position, which matches the position-based switches in
        // bindEvent.
        mChargeLv.setAdapter(new CommonAdapter<HashMap<String, Object>>(mContext, StaticData.getChargeListData()) {
            @Override
            public long getItemId(int position) {
                return position;
            }

            // The cast (int) map.get("id") unboxes an Integer, so a map without "id" throws
            // NullPointerException while the row is bound.
            @Override
            public void inflateContent(ViewHolder holder, int position, final HashMap<String, Object> map) {
                holder.setTextByString(R.id.option, (String) map.get("name"));
                ImageView imageView = (ImageView) holder.getView(R.id.icon);
                imageView.setImageResource((int) map.get("id"));
            }

            @Override
            public int setItemLayout(int type) {
                return R.layout.listview_item_setting;
            }
        });

        // Positions 0, 1 and 2 of this list map to check-in, footprint and encourage in bindEvent.
        mCommentLv.setAdapter(new CommonAdapter<HashMap<String, Object>>(mContext, StaticData.getCommonListData()) {
            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public void inflateContent(ViewHolder holder, int position, final HashMap<String, Object> map) {
                holder.setTextByString(R.id.option, (String) map.get("name"));
                ImageView imageView = (ImageView) holder.getView(R.id.icon);
                imageView.setImageResource((int) map.get("id"));
            }

            @Override
            public int setItemLayout(int type) {
                return R.layout.listview_item_setting;
            }
        });

        // Positions 0, 1 and 2 of this list map to Setting, About and Helper in bindEvent.
        mSettingLv.setAdapter(new CommonAdapter<HashMap<String, Object>>(mContext, StaticData.getSettingListData()) {
            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public void inflateContent(ViewHolder holder, int position, final HashMap<String, Object> map) {
                holder.setTextByString(R.id.option, (String) map.get("name"));
                ImageView imageView = (ImageView) holder.getView(R.id.icon);
                imageView.setImageResource((int) map.get("id"));
            }

            @Override
            public int setItemLayout(int type) {
                return R.layout.listview_item_setting;
            }
        });

    }

    /**
     * Public repaint for callers outside the fragment. It does nothing until both isLoad and
     * isInit are set. Unlike lazyLoad it makes no network request: counters and badges come only
     * from the cache via setMyCountMessage.
     */
    public void initMessage() {
        if (isLoad && isInit) {
            if (MyApplication.getInstance().getIsLogin()) {
                mSwipeRefreshLayout.setEnabled(true);
                mUserInfo = MyApplication.getInstance().getUserInfo();
                mNameTv.setText(mUserInfo.getContact());
                mPromptTv.setVisibility(View.INVISIBLE);
                // Reads the mUserInfo assigned just above for the month and vip badges, and checks
                // isLoad and isInit again.
                setMyCountMessage();
                if (!TextUtils.isEmpty(mUserInfo.getPic())) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(MyApplication.getInstance())
                                            .load(mUserInfo.getPic())
                                            .centerCrop()
                                            .crossFade()
                                            .into(mAvatarCV);
                                }
                            });

                        }
                    }).start();

                }

            } else {
                mSwipeRefreshLayout.setEnabled(false);
                mNameTv.setText("点击头像注册登录");
                mPromptTv.setText("登录后你可享受同步及更多特权");
                mAvatarCV.setImageResource(R.drawable.default_avatar);
                mMoneyTv.setText("0");
                mCountMoneyTv.setText("0");
                mCashCouponTv.setText("0");
                mRecommendVotesTv.setText("0");
            }
        }

    }

    /**
     * Wires pull-to-refresh, the three lists, the counters, the avatar, the charge button and the
     * message row. Most handlers first check AuthLogin and send logged-out users to LoginActivity.
     */
    @Override
    protected void bindEvent() {
        // Both the success and the error listener of refreshGhostMoney turn the spinner off again.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshGhostMoney();
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

        // Positions other than 0 and 1 match no case and do nothing.
        mChargeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AuthLogin.getInstance().isLogin()) {
                    switch (position) {
                        case 0:
                            MobclickAgent.onEvent(mContext, "myFragment_ChargeRecord");
                            startActivity(new Intent(mContext, PersonalChargeRecordActivity.class));
                            break;
                        // Started for a result: when it returns RESULT_OK, onActivityResult
                        // switches MainActivity to page 2.
                        case 1:
                            MobclickAgent.onEvent(mContext, "myFragment_PayBook");
                            startActivityForResult(new Intent(mContext, PersonalBuyBookRecordActivity.class), IntentParams.START_PersonalBuyBookRecordActivity);
                            break;
                    }

                } else {
                    if (getActivity() != null) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            }
        });

        // The handler has three cases; any other position does nothing.
        mCommentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AuthLogin.getInstance().isLogin()) {
                    switch (position) {
                        case 0:
                            MobclickAgent.onEvent(mContext, "myFragment_CheckInTask");
                            // The check-in screen opens only when the user's utype is "1". Any
                            // other value asks MainActivity to show its dialog instead, and that
                            // cast requires the host to be a MainActivity.
                            if (MyApplication.getInstance().getUserInfo().getUtype().equals("1")) {
                                startActivity(new Intent(mContext, DailyCheckinActivity.class));
                            } else {
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).showConversionFormalDialog();
                                }
                            }
                            break;
                        case 1:
                            MobclickAgent.onEvent(mContext, "myFragment_MyFootPrint");
                            startActivity(new Intent(mContext, PersonalFootPrintActivity.class));
                            break;
                        case 2:
                            MobclickAgent.onEvent(mContext, "myFragment_PersonalEncourage");
                            startActivity(new Intent(mContext, PersonalEncourageActivity.class));
                            break;
                    }

                } else {
                    if (getActivity() != null) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            }
        });

        // Value and caption share this listener, so tapping either one of a pair opens the same
        // screen in onClick.
        mCountMoneyTv.setOnClickListener(this);
        mCountMoneyTvName.setOnClickListener(this);
        mMoneyTv.setOnClickListener(this);
        mMoneyTvName.setOnClickListener(this);
        mCashCouponTv.setOnClickListener(this);
        mCashCouponTvName.setOnClickListener(this);
        mRecommendVotesTv.setOnClickListener(this);
        mRecommendVotesTvName.setOnClickListener(this);

        // A logged-out user goes to login. A logged-in user opens settings for a result, so the
        // avatar reloads without cache when they return.
        mAvatarCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AuthLogin.getInstance().isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // Request code START_SETTING_ACTIVITY, the same one the first settings row uses.
                startActivityForResult(new Intent(mContext, SettingActivity.class), IntentParams.START_SETTING_ACTIVITY);
            }
        });

        // Unlike the other lists, these rows open without a login check.
        mSettingLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(mContext, "myFragment_Setting");
                        startActivityForResult(new Intent(mContext, SettingActivity.class), IntentParams.START_SETTING_ACTIVITY);
                        break;
                    case 1:
                        MobclickAgent.onEvent(mContext, "myFragment_About");
                        startActivity(new Intent(mContext, AboutActivity.class));
                        break;
                    case 2:
                        MobclickAgent.onEvent(mContext, "myFragment_Helper");
                        startActivity(new Intent(mContext, HelperActivity.class));
                        break;
                }
            }
        });

        mChargeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is recorded before the login check, so taps from logged-out users are
                // counted too.
                MobclickAgent.onEvent(mContext, "myFragment_Charge");
                if (AuthLogin.getInstance().isLogin()) {
                    startActivity(new Intent(mContext, GhostPaySelectActivity.class));
                } else {
                    if (getActivity() != null) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            }
        });

        // Started for a result so that onActivityResult can hide the unread badge when the message
        // screen returns RESULT_OK.
        lv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "myFragment_MyComment");
                if (AuthLogin.getInstance().isLogin()) {
                    startActivityForResult(new Intent(mContext, PersonalMyMessageActivity.class), IntentParams.START_COMMENT_ACTIVITY);
                } else {
                    if (getActivity() != null) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            }
        });
    }

    @Override
    protected void onCreateView() {

    }

    /**
     * Dispatches on the request code that the launching code in this fragment used. Codes 20004
     * and 20007 are literals rather than IntentParams constants, and 20007 matches the vouchers
     * launch in onClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Runs whatever the resultCode is, because leaving settings may have changed the
            // picture.
            case IntentParams.START_SETTING_ACTIVITY:
                // Reloads only when the fragment is attached, a user and picture URL exist and the
                // network is available; otherwise the old image stays.
                if (getActivity() != null && mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getPic())) {
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // skipMemoryCache(true) and DiskCacheStrategy.NONE make
                                        // Glide fetch the URL again, so a picture changed at the
                                        // same address shows instead of a cached copy.
                                        Glide.with(MyApplication.getInstance())
                                                .load(mUserInfo.getPic())
                                                .centerCrop()
                                                .skipMemoryCache(true)
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .crossFade()
                                                .into(mAvatarCV);
                                    }
                                });

                            }
                        }).start();

                    }
                }
                break;
            // On RESULT_OK, it shows the spinner and refreshes the balances after a 1000 ms delay,
            // posted through the refresh layout so it runs on the main thread.
            case 20004:
                if (resultCode == Activity.RESULT_OK) {
                    // The delay gives the returning screen time before the request is made. The
                    // spinner is set first so it is visible while refreshGhostMoney runs.
                    mSwipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(true);
                            refreshGhostMoney();
                        }
                    }, 1000);
                }

                break;
            // Switches the host to page 2 on RESULT_OK. The cast requires the host to be a
            // MainActivity.
            case 20007:
                if (resultCode == Activity.RESULT_OK) {
                    ((MainActivity) getActivity()).setCurrentPage(2);
                }
                break;

            // Same page switch as 20007, for a return from the bought-book record screen.
            case IntentParams.START_PersonalBuyBookRecordActivity:
                if (resultCode == Activity.RESULT_OK) {
                    ((MainActivity) getActivity()).setCurrentPage(2);
                }
                break;
            // Return from RedPackActivity, started from the count-money pair in onClick. It
            // refreshes the balances after a shorter 200 ms delay.
            case IntentParams.START_READPACK_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    mSwipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(true);
                            refreshGhostMoney();
                        }
                    }, 200);
                }
                break;
            // Hides the badge locally and does not ask the server for a new count.
            case IntentParams.START_COMMENT_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    tv_noticeNum.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Repaints counters and badges from the preference cache and mUserInfo, with no network call.
     * It runs only when isLoad and isInit are both set, and needs mUserInfo to be assigned, since
     * it reads its mon and v values.
     */
    public void setMyCountMessage() {
        if (isLoad && isInit) {
            if (!mUserSharePreference.getUserCountMoney().equals("") && !mUserSharePreference.getUserCountMoney().equals("0")) {
                mCountMoneyTv.setText(mUserSharePreference.getUserCountMoney());
            } else {
                mCountMoneyTv.setText("0");
            }

            // Same badge rules as lazyLoad: "1" gives the open month tag, other non-empty values
            // give the plain tag, and only "0" to "9" change the vip badge.
            if (!TextUtils.isEmpty(mUserInfo.getMon())) {
                if (mUserInfo.getMon().equals("1")) {
                    iv_monthPayment.setBackgroundResource(R.drawable.monthly_open_tag);
                } else {
                    iv_monthPayment.setBackgroundResource(R.drawable.monthly_tag);
                }
            }

            if (!TextUtils.isEmpty(mUserInfo.getV())) {
                switch (mUserInfo.getV()) {
                    case "0":
                        iv_vip.setBackgroundResource(R.drawable.vip0);
                        break;
                    case "1":
                        iv_vip.setBackgroundResource(R.drawable.vip1);
                        break;
                    case "2":
                        iv_vip.setBackgroundResource(R.drawable.vip2);
                        break;
                    case "3":
                        iv_vip.setBackgroundResource(R.drawable.vip3);
                        break;
                    case "4":
                        iv_vip.setBackgroundResource(R.drawable.vip4);
                        break;
                    case "5":
                        iv_vip.setBackgroundResource(R.drawable.vip5);
                        break;
                    case "6":
                        iv_vip.setBackgroundResource(R.drawable.vip6);
                        break;
                    case "7":
                        iv_vip.setBackgroundResource(R.drawable.vip7);
                        break;
                    case "8":
                        iv_vip.setBackgroundResource(R.drawable.vip8);
                        break;
                    case "9":
                        iv_vip.setBackgroundResource(R.drawable.vip9);
                        break;
                }
            }

            if (!mUserSharePreference.getUserBi().equals("") && !mUserSharePreference.getUserBi().equals("0")) {
                mMoneyTv.setText(mUserSharePreference.getUserBi());
            } else {
                mMoneyTv.setText("0");
            }
            if (!mUserSharePreference.getUserVouchers().equals("") && !mUserSharePreference.getUserVouchers().equals("0")) {
                mCashCouponTv.setText(mUserSharePreference.getUserVouchers());
            } else {
                mCashCouponTv.setText("0");
            }
            if (!mUserSharePreference.getUserVotes().equals("") && !mUserSharePreference.getUserVotes().equals("0")) {
                mRecommendVotesTv.setText(mUserSharePreference.getUserVotes());
            } else {
                mRecommendVotesTv.setText("0");
            }
        }
    }

    /**
     * Posts the shared verify, key, uid and token parameters and shows the returned count on the
     * badge. It has no isLoad or isInit guard, so mUserInfo must already be set by the caller.
     */
    public void httpRefreshNoticeNum() {
        String url = "https://books.example/p/member_notify.php";
        // verify is a time value from PublicUtils.getProofReadingTime, and key is derived from
        // that same value by NetParams.getKey, so both are computed together for each request.
        String times = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(times);
        String uid = mUserInfo.getId();
        String token = mUserInfo.getToken();
        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", times);
        parameter.put("key", key);
        parameter.put("uid", uid);
        parameter.put("token", token);

        // Volley calls the listeners on the main thread, which lets them change tv_noticeNum
        // directly.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            // optString returns "" when "num" is missing, and "" is not "0", so
                            // such a response shows the badge with empty text.
                            String noticeNum = responseResult.getResult().optString("num");
                            // "0" hides the badge; any other text, such as "3", is shown as the
                            // badge text and makes it visible.
                            if (noticeNum.equals("0")) {
                                tv_noticeNum.setVisibility(View.GONE);
                            } else {
                                tv_noticeNum.setText(noticeNum);
                                tv_noticeNum.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Network failures are ignored and the badge keeps its current state. A response that
            // is not a success is ignored too.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * Runs only when isLoad and isInit are both set. It first refreshes the notice badge, then
     * requests the balances. On success it stores seven fields, republishes the user info and
     * repaints the counters and badges. On failure it stops the spinner and either hands off to
     * AuthLogin or shows a toast.
     */
    public void refreshGhostMoney() {
        if (isLoad && isInit) {
            httpRefreshNoticeNum();

            String url = "https://books.example/p/member_money_refresh.php";
            String times = String.valueOf(PublicUtils.getProofReadingTime());
            String key = NetParams.getKey(times);
            String uid = mUserInfo.getId();
            String token = mUserInfo.getToken();
            Map<String, String> parameter = new HashMap<>();
            parameter.put("verify", times);
            parameter.put("key", key);
            parameter.put("uid", uid);
            parameter.put("token", token);

            // The log tag comes from getActivity(), so this line needs the fragment to be attached
            // when the refresh starts.
            LogUtils.d(getActivity().getLocalClassName(), url);

            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The spinner stops before the result is parsed, so it ends whether or
                            // not the server reports success.
                            mSwipeRefreshLayout.setRefreshing(false);
                            ResponseResult responseResult = new ResponseResult(response);
                            if (responseResult.isReqSuccess()) {
                                JSONObject data = responseResult.getResult();
                                mGhostMoney = data.optString("bi");
                                // The "redpack" value is passed through
                                // PublicUtils.formattingCountMoney before it is cached or shown,
                                // so the preference holds the formatted string.
                                String countyMoney = PublicUtils.formattingCountMoney(data.optString("redpack"));

                                // Values are written as received. Unlike setMyCountMessage, the
                                // views below show an empty field as blank rather than "0".
                                mUserSharePreference.setUserBi(mGhostMoney);
                                mUserSharePreference.setUserCountMoney(countyMoney);
                                mUserSharePreference.setUserVotes(data.optString("votes"));
                                mUserSharePreference.setUserVouchers(data.optString("vouchers"));
                                mUserSharePreference.setUserMon(data.optString("mon"));
                                mUserSharePreference.setUserMon_ET(data.optString("mon_et"));
                                mUserSharePreference.setUserVip(data.optString("v"));
                                // This has to follow the setters above, because the UserInfo is
                                // rebuilt from the preferences just written. Other screens reading
                                // MyApplication then see the new values.
                                MyApplication.getInstance().setUserInfo(mUserSharePreference.getUserInfo());
                                // The counters are set straight from this response, not read back
                                // from the cache.
                                mMoneyTv.setText(mGhostMoney);
                                mCountMoneyTv.setText(countyMoney);
                                mCashCouponTv.setText(data.optString("vouchers"));
                                mRecommendVotesTv.setText(data.optString("votes"));

                                if (!TextUtils.isEmpty(data.optString("mon"))) {
                                    if (data.optString("mon").equals("1")) {
                                        iv_monthPayment.setBackgroundResource(R.drawable.monthly_open_tag);
                                    } else {
                                        iv_monthPayment.setBackgroundResource(R.drawable.monthly_tag);
                                    }
                                }

                                if (!TextUtils.isEmpty(data.optString("v"))) {
                                    switch (data.optString("v")) {
                                        case "0":
                                            iv_vip.setBackgroundResource(R.drawable.vip0);
                                            break;
                                        case "1":
                                            iv_vip.setBackgroundResource(R.drawable.vip1);
                                            break;
                                        case "2":
                                            iv_vip.setBackgroundResource(R.drawable.vip2);
                                            break;
                                        case "3":
                                            iv_vip.setBackgroundResource(R.drawable.vip3);
                                            break;
                                        case "4":
                                            iv_vip.setBackgroundResource(R.drawable.vip4);
                                            break;
                                        case "5":
                                            iv_vip.setBackgroundResource(R.drawable.vip5);
                                            break;
                                        case "6":
                                            iv_vip.setBackgroundResource(R.drawable.vip6);
                                            break;
                                        case "7":
                                            iv_vip.setBackgroundResource(R.drawable.vip7);
                                            break;
                                        case "8":
                                            iv_vip.setBackgroundResource(R.drawable.vip8);
                                            break;
                                        case "9":
                                            iv_vip.setBackgroundResource(R.drawable.vip9);
                                            break;
                                    }
                                }
                            } else {
                                // Error status 1006 is passed to AuthLogin.isLoginOther with the
                                // host activity. Any other failure shows the server's message in a
                                // toast.
                                if (responseResult.getErrorStatus() == 1006) {
                                    AuthLogin.getInstance().isLoginOther(getActivity());
                                } else {
                                    MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg());
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network failure the cached figures and current views stay; only the
                    // spinner stops and a generic toast is shown.
                    mSwipeRefreshLayout.setRefreshing(false);
                    MyToast.show(MyApplication.getInstance(), R.string.network_error);
                }
            });
            VolleyController.getInstance(mContext).addToQueue(request);
        }
    }

    /**
     * Each case pairs a counter with its caption. Every pair requires login and otherwise opens
     * LoginActivity when the fragment is attached.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Started with START_READPACK_ACTIVITY, so a RESULT_OK return refreshes the balances
            // after 200 ms.
            case R.id.tv_countMoney:
            case R.id.tv_countMoneyName:
                if (AuthLogin.getInstance().isLogin()) {
                    startActivityForResult(new Intent(mContext, RedPackActivity.class), IntentParams.START_READPACK_ACTIVITY);
                } else {
                    if (getActivity() != null) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
                break;
            case R.id.tv_money:
            case R.id.tv_moneyName:
                if (AuthLogin.getInstance().isLogin()) {
                    startActivity(new Intent(mContext, PersonalMoneyActivity.class));
                } else {
                    if (getActivity() != null) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
                break;
            // Request code 20007 is handled in onActivityResult, where RESULT_OK switches
            // MainActivity to page 2.
            case R.id.tv_cashCoupon:
            case R.id.tv_cashCouponName:
                if (AuthLogin.getInstance().isLogin()) {
                    startActivityForResult(new Intent(mContext, PersonalVouchersActivity.class), 20007);
                } else {
                    if (getActivity() != null) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
                break;
            case R.id.tv_recommendVotes:
            case R.id.tv_recommendVotesName:
                if (AuthLogin.getInstance().isLogin()) {
                    startActivity(new Intent(mContext, PersonalRecommendVotesActivity.class));
                } else {
                    if (getActivity() != null) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
                break;
        }
    }
}
