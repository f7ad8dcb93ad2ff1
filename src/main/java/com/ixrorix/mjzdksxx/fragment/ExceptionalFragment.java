/*
 * Shows one of two spending screens for a book, chosen by the "type" argument: 0 offers book-coin
 * reward amounts and 1 offers recommend-vote amounts. initialization reads the arguments written
 * by newInstance, fills the grid from StaticData, draws the balance line and loads the cover,
 * while a background thread blurs a second copy of the cover into the header background. A grid
 * tap checks the balance cached in MyApplication's user info and posts a request only when it
 * covers the amount. On an "ok" reply the balance is reduced locally, redrawn and saved to user
 * info and preferences, and for coins a confirmation dialog is shown.
 */
package com.ixrorix.mjzdksxx.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixrorix.jframework.base.BaseFragment;
import com.ixrorix.jframework.graphic.FastBlur;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.dialog.DialogCreator;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.adapter.personal.ExceptionalOrRecommendAdapter;
import com.ixrorix.mjzdksxx.bean.personal.PlayExceptionalBiBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.constants.StaticData;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.UnicodeUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.utils.common.UserSharePreference;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * 打赏书币与投推荐票
 */

public class ExceptionalFragment extends BaseFragment {

    /**
     * Header container whose background becomes the blurred cover once colorViewAndBar finishes.
     */
    private View mFlBookContent;
    private ImageView mImgBook;
    private GridView mSelfGridView;
    /**
     * Starts empty for the adapter and is then replaced by the StaticData list that matches the
     * type.
     */
    private ArrayList<PlayExceptionalBiBean> mExceptionalReceivedBeanList;
    private ExceptionalOrRecommendAdapter mAdapter;

    private TextView mTvMyExceptionalOrRecommend;
    private FrameLayout mDialogFrameLayout;
    /**
     * Built once in findViews around mDialogView and reused for each successful coin reward.
     */
    private Dialog mDialog;
    private TextView tv_checkVouchers;
    private View mDialogView;
    private FrameLayout fl_dialogExceptional;
    /**
     * 0 means coins and 1 means votes; any other value leaves the grid without items and the
     * balance text unset.
     */
    private int type;
    private UserSharePreference mUserSharePreference;
    /**
     * Book id sent with both requests; when it is empty, neither request method sends anything.
     */
    private String bid;


    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void stopLazyLoad() {

    }


    /**
     * The keys "type", "img_url" and "bid" written here must match the keys read in
     * initialization.
     */
    public static ExceptionalFragment newInstance(int type, String imgUrl, String bid) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("img_url", imgUrl);
        args.putString("bid", bid);
        ExceptionalFragment fragment = new ExceptionalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_exceptional_and_recommend;
    }

    @Override
    protected void findViews(View rootView) {
        mFlBookContent = (View) rootView.findViewById(R.id.fl_BookContent);
        mImgBook = (ImageView) rootView.findViewById(R.id.img_book);
        mSelfGridView = (GridView) rootView.findViewById(R.id.payGrid);
        mTvMyExceptionalOrRecommend = (TextView) rootView.findViewById(R.id.tv_MyExceptionalOrRecommend);

        // The dialog content is inflated without a parent because it belongs to the dialog, not to
        // the fragment's layout; bindEvent depends on fl_dialogExceptional being found here.
        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_play_bookbi_succeed, null);

        fl_dialogExceptional = (FrameLayout) mDialogView.findViewById(R.id.fl_dialogExceptional);

        mDialogFrameLayout = (FrameLayout) mDialogView.findViewById(R.id.fl_dialogCheckIn);
        tv_checkVouchers = (TextView) mDialogView.findViewById(R.id.tv_checkVouchers);
        mDialog = DialogCreator.createNormalDialog(mContext,
                mDialogView, DialogCreator.Position.CENTER);
        mDialog.setCancelable(true);

    }

    @Override
    protected void onCreateView() {

    }


    @Override
    protected void initialization() {
        mUserSharePreference = new UserSharePreference(mContext);
        // Without arguments nothing below runs, so the grid gets no adapter and no items to tap.
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
            bid = getArguments().getString("bid", "");
            String imgBookUrl = getArguments().getString("img_url");

            mExceptionalReceivedBeanList = new ArrayList<>();
            // The adapter starts on an empty list and only gets its rows through setData in the
            // branch for the type.
            mAdapter = new ExceptionalOrRecommendAdapter(getActivity(), mExceptionalReceivedBeanList);
            if (type == 0) {
                mExceptionalReceivedBeanList = StaticData.getExceptionalData();
                mAdapter.setData(mExceptionalReceivedBeanList);

                String txt1 = "我的书币：";
                String bi = MyApplication.getInstance().getUserInfo().getBi();
                // A missing or empty balance is shown as "0".
                if (TextUtils.isEmpty(bi) || bi.equals("0")) {
                    bi = "0";
                }
                // "我的书币：" is five characters, so 0..5 spans the label and 5..end spans the number;
                // for a balance of "120" the text is 8 long, the label is orange and "120" is
                // black. Changing the label means changing the 5.
                Spannable span = new SpannableString(txt1.concat(bi));
                span.setSpan(new StyleSpan(Typeface.NORMAL), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new StyleSpan(Typeface.NORMAL), 5, txt1.concat(bi).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)), 5, txt1.concat(bi).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvMyExceptionalOrRecommend.setText(span);

            } else if (type == 1) {

                mExceptionalReceivedBeanList = StaticData.getRecommendData();
                mAdapter.setData(mExceptionalReceivedBeanList);

                String txt1 = "我的推荐票：";
                String votes = MyApplication.getInstance().getUserInfo().getVotes();
                if (TextUtils.isEmpty(votes) || votes.equals("0")) {
                    votes = "0";
                }
                // This label is six characters, so the split index here is 6 instead of 5.
                Spannable span = new SpannableString(txt1.concat(votes));// 我的推荐票：35
                span.setSpan(new StyleSpan(Typeface.NORMAL), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new StyleSpan(Typeface.NORMAL), 6, txt1.concat(votes).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)), 6, txt1.concat(votes).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvMyExceptionalOrRecommend.setText(span);

            }
            mSelfGridView.setAdapter(mAdapter);

            // The cover skips both the memory and disk caches, so it is fetched again each time
            // this screen opens, then cropped and given round corners.
            Glide.with(MyApplication.getInstance()) //图片View
                    .load(imgBookUrl)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .crossFade()
                    .transform(new GlideRoundTransform(mContext))
                    .into(mImgBook);


            // Runs separately from the Glide load above and loads its own copy of the same image
            // for blurring.
            colorViewAndBar(imgBookUrl);
        }
    }


    @Override
    protected void bindEvent() {
        // A tap anywhere on the dialog's frame closes it.
        fl_dialogExceptional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null || mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        mSelfGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 0) {
                    // The amount on the tapped cell; the same getter gives a vote count when type
                    // is 1.
                    int ghostBiNum = mAdapter.getData().get(position).getExceptionalBi();
                    // An empty cached balance is treated as not enough and no request is sent.
                    if (TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getBi())) {
                        MyToast.show(MyApplication.getInstance(), "您的书币余额不足");
                    } else {
                        int myGhostBiNum = Integer.parseInt(MyApplication.getInstance().getUserInfo().getBi());
                        // For example, a balance of 50 blocks a 100-coin cell and shows the
                        // shortfall handling, while a 20-coin cell sends the request. The check
                        // uses the cached balance, not a fresh server value.
                        if (myGhostBiNum >= ghostBiNum) {

                            httpPlayGhostBi(String.valueOf(ghostBiNum));

                        } else {
                            // A coin shortfall goes to AuthLogin's handling, while a vote
                            // shortfall below only shows a toast.
                            AuthLogin.getInstance().InsufficientBalance(mContext);

                        }
                    }
                } else if (type == 1) {
                    int votesNum = mAdapter.getData().get(position).getExceptionalBi();
                    if (TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getVotes())) {
                        MyToast.show(MyApplication.getInstance(), "您还没有推荐票");
                    } else {
                        int myVotesNum = Integer.parseInt(MyApplication.getInstance().getUserInfo().getVotes());
                        if (myVotesNum >= votesNum) {

                            httpCastMemberVotes(String.valueOf(votesNum));

                        } else {
                            MyToast.show(MyApplication.getInstance(), "您的推荐票数目不足");
                        }

                    }

                }

            }
        });

    }

    /**
     * The work runs on its own thread because Glide's get() blocks until a 300x200 bitmap is
     * ready, and that must not happen on the main thread. The blurred result is then posted back
     * to the UI thread, since views may only be changed there.
     */
    private void colorViewAndBar(final String imgURL) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap picBitmap = null;
                try {
                    picBitmap = Glide.with(MyApplication.getInstance()).load(imgURL).asBitmap().centerCrop().into(300
                            , 200).get();
                    // Blurs the fetched bitmap with radius 80 before it becomes the background.
                    picBitmap = FastBlur.doBlur(picBitmap, 80, false);
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
                // 封面加载失败时不设置模糊背景
                if (picBitmap == null) {
                    return;
                }
                final Bitmap finalMyBitmap = picBitmap;

                Palette.from(finalMyBitmap).generate();
                // getActivity() returns null if the fragment has been detached by the time the
                // blur finishes; the background is then left unset.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread through runOnUiThread, using the bitmap captured
                        // in the final local.
                        mFlBookContent.setBackgroundDrawable(new BitmapDrawable(finalMyBitmap));
                    }
                });

            }
        }).start();
    }


    /**
     * 投票
     */
    private void httpCastMemberVotes(final String votesNum) {
        // The verify value comes from PublicUtils.getProofReadingTime and key is derived from it
        // by NetParams.getKey, so each request carries a matching pair next to the user's uid and
        // token.
        String url = "https://api.example/p/member_votes.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);

        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();
        String source = "10003";


        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", key);

        parameter.put("uid", uid);
        parameter.put("token", token);
        // With an empty bid the method sends nothing and gives the user no feedback.
        if (!TextUtils.isEmpty(bid)) {
            parameter.put("bid", bid);
            parameter.put("votes", votesNum);
            parameter.put("source", source);
            // Logs a copy with the token removed; the map that is sent still contains the token.
            Map<String, String> logParameter = new HashMap<>(parameter);
            logParameter.remove("token");
            LogUtils.d(getActivity().getLocalClassName(), logParameter.toString());

            VolleyRequest request = new VolleyRequest(Request.Method.POST,
                    url, parameter, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    if (getActivity() != null) {
                        LogUtils.d(getActivity().getLocalClassName(), UnicodeUtils.decodeUnicode(response));
                    }
                    // Only a successful reply whose "result" is "ok" changes anything. Other
                    // results, and network errors sent to the empty error listener, leave the
                    // balance as it was and show no message.
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) {
                        String result = responseResult.getResponse().optString("result");
                        if (result.equals("ok")) {

                            String txt1 = "我的推荐票：";
                            // The new balance is computed from the cached value; for example, 10
                            // votes minus 3 cast gives 7.
                            int votes = Integer.parseInt(MyApplication.getInstance().getUserInfo().getVotes()) - Integer.parseInt(votesNum);

                            String sVotes = String.valueOf(votes);
                            if (TextUtils.isEmpty(sVotes) || sVotes.equals("0")) {
                                sVotes = "0";
                            }

                            Spannable span = new SpannableString(txt1.concat(sVotes));// 我的推荐票：35
                            // The spans here use a fixed size of 35 px, so after a vote the
                            // balance text is drawn differently from the version set in
                            // initialization.
                            span.setSpan(new AbsoluteSizeSpan(35), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span.setSpan(new AbsoluteSizeSpan(35), 6, txt1.concat(sVotes).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)), 6, txt1.concat(sVotes).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTvMyExceptionalOrRecommend.setText(span);

                            // Both the in-memory user info and the saved preference are updated,
                            // so the next tap compares against the reduced balance.
                            MyApplication.getInstance().getUserInfo().setVotes(sVotes);
                            mUserSharePreference.setUserVotes(sVotes);

                            // For example, casting "3" shows "您投了3推荐票".
                            MyToast.show(MyApplication.getInstance(), "您投了".concat(votesNum).concat("推荐票"));

                        }
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            VolleyController.getInstance(mContext).addToQueue(request);
        }
    }


    /**
     * 投币
     */
    private void httpPlayGhostBi(final String ghostBiNum) {
        // Same request shape as the vote request, but tid "0" is added before the bid check and
        // the amount goes in "money".
        String url = "https://api.example/p/member_reward.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);

        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();
        String source = "10003";


        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("uid", uid);
        parameter.put("token", token);
        parameter.put("tid", "0");
        if (!TextUtils.isEmpty(bid)) {
            parameter.put("bid", bid);
            parameter.put("money", ghostBiNum);
            parameter.put("source", source);
            Map<String, String> logParameter = new HashMap<>(parameter);
            logParameter.remove("token");
            LogUtils.d(getActivity().getLocalClassName(), logParameter.toString());

            VolleyRequest request = new VolleyRequest(Request.Method.POST,
                    url, parameter, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    if (getActivity() != null) {
                        LogUtils.d(getActivity().getLocalClassName(), UnicodeUtils.decodeUnicode(response));
                    }
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) {
                        String result = responseResult.getResponse().optString("result");
                        if (result.equals("ok")) {
                            String txt1 = "我的书币：";
                            // For example, a cached balance of 120 minus a 20-coin reward stores
                            // and shows 100.
                            int bi = Integer.parseInt(MyApplication.getInstance().getUserInfo().getBi()) - Integer.parseInt(ghostBiNum);

                            String sBi = String.valueOf(bi);
                            if (TextUtils.isEmpty(sBi) || sBi.equals("0")) {
                                sBi = "0";
                            }

                            Spannable span = new SpannableString(txt1.concat(sBi));
                            // The label is five characters, so the split index is 5, as in
                            // initialization's coin branch.
                            span.setSpan(new AbsoluteSizeSpan(35), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span.setSpan(new AbsoluteSizeSpan(35), 5, txt1.concat(sBi).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.orange)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.black)), 5, txt1.concat(sBi).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mTvMyExceptionalOrRecommend.setText(span);

                            MyApplication.getInstance().getUserInfo().setBi(sBi);
                            mUserSharePreference.setUserBi(sBi);

                            // The dialog text repeats the amount spent, for example "+20粉丝值" for
                            // 20 coins.
                            tv_checkVouchers.setText("+".concat(ghostBiNum).concat("粉丝值"));
                            // The dialog view was inflated once in findViews and is reused for
                            // every reward; it is shown only while the screen is still there.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                mDialog.show();
                            }

                        }
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            VolleyController.getInstance(mContext).addToQueue(request);
        }
    }

}
