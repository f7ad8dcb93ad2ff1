/*
 * Shows the monthly-subscription area: a header with the signed-in user's subscription state and
 * three book sections filled from one POST request. The view setup runs in this order: findViews
 * binds the widgets, initialization attaches adapters over empty lists, and bindEvent wires the
 * clicks. doMoreInOnCreate then shows a dialog, sends the request and fills the header from
 * MyApplication's login state and UserInfo. The response swaps capped lists into the two grid
 * adapters and the list adapter, and item clicks read those adapters' data back by position.
 * onRefresh re-reads UserInfo and redraws only the expiry text and the charge button.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.CircleImageView;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.LoginActivity;
import com.ixrorix.mjzdksxx.adapter.main.MonthlyPaymentGridAdapter;
import com.ixrorix.mjzdksxx.adapter.main.MonthlyPaymentListAdapter;
import com.ixrorix.mjzdksxx.bean.UserInfo;
import com.ixrorix.mjzdksxx.bean.main.BookSubjectListContentBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.NoDoubleClickUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each section opens BookDetailActivity through startBookDetailActivity, and the header buttons
 * open the help, privilege, library, open-subscription or login screens.
 */
public class MonthlyPaymentActivity extends BaseActivity {

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private ImageView mAppBarHelp;

    /**
     * Made visible only inside a successful response, so the book sections show only once server
     * data has arrived.
     */
    private LinearLayout ll_content;

    private CircleImageView cv_personal_avatar;
    private ImageView iv_monthPayment;
    private TextView tv_userName;
    private TextView tv_monthPayment;
    private TextView tv_monthlyPaymentLibrary;
    private TextView tv_monthlyPaymentFranchises;
    private GridView grid_monthlyPaymentNewBook;
    private GridView grid_monthlyPaymentQualityReview;
    private TextView tv_bookMore;
    private ListView lv_bookList;
    private AppCompatButton bt_charge;

    private UserInfo mUserInfo;

    /**
     * The three list fields are first the empty lists the adapters are built on, then they are
     * replaced by the capped response lists that are passed to setData.
     */
    private List<BookSubjectListContentBean> newBookSpeedList;
    private MonthlyPaymentGridAdapter mBookSpeedGridAdapter;

    private List<BookSubjectListContentBean> qualityReviewList;
    private MonthlyPaymentGridAdapter mQualityReviewAdapter;

    private List<BookSubjectListContentBean> tenGoodBookList;
    private MonthlyPaymentListAdapter mGoodBookAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mothlypayment);
    }

    @Override
    protected void findViews() {
        // Every widget used by the other methods is bound here, so this must run before
        // initialization, bindEvent or doMoreInOnCreate touch these fields.
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);

        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);

        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mAppBarHelp = (ImageView) findViewById(R.id.navigation_help);

        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        cv_personal_avatar = (CircleImageView) findViewById(R.id.cv_personal_avatar);
        iv_monthPayment = (ImageView) findViewById(R.id.iv_monthPayment);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_monthPayment = (TextView) findViewById(R.id.tv_monthPayment);
        tv_monthlyPaymentLibrary = (TextView) findViewById(R.id.tv_monthlyPaymentLibrary);
        tv_monthlyPaymentFranchises = (TextView) findViewById(R.id.tv_monthlyPaymentFranchises);

        grid_monthlyPaymentNewBook = (GridView) findViewById(R.id.grid_monthlyPaymentNewBook);
        grid_monthlyPaymentQualityReview = (GridView) findViewById(R.id.grid_monthlyPaymentQualityReview);
        lv_bookList = (ListView) findViewById(R.id.lv_bookList);
        bt_charge = (AppCompatButton) findViewById(R.id.bt_charge);
        tv_bookMore = (TextView) findViewById(R.id.tv_bookMore);
    }

    //初始化标题
    private void initAppBar() {
        mAppBarTitle.setText("包月专区");
        mAppBarMore.setVisibility(View.GONE);
        mAppBarHelp.setVisibility(View.VISIBLE);
        mAppBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAppBarHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NoDoubleClickUtils drops a second tap in quick succession, so one rapid double
                // tap opens one help screen, not two.
                if(!NoDoubleClickUtils.isDoubleClick()){
                    startActivity(new Intent(mContext, MonthPaymentHelpActivity.class));
                }
            }
        });
    }

    @Override
    protected void initialization() {
        initAppBar();
        // The adapters get empty lists so the views have adapters before the request returns; the
        // response later supplies new lists through setData rather than filling these ones.
        newBookSpeedList = new ArrayList<>();
        mBookSpeedGridAdapter = new MonthlyPaymentGridAdapter(mContext,newBookSpeedList);
        grid_monthlyPaymentNewBook.setAdapter(mBookSpeedGridAdapter);
        qualityReviewList = new ArrayList<>();
        mQualityReviewAdapter = new MonthlyPaymentGridAdapter(mContext,qualityReviewList);
        grid_monthlyPaymentQualityReview.setAdapter(mQualityReviewAdapter);
        tenGoodBookList = new ArrayList<>();
        mGoodBookAdapter = new MonthlyPaymentListAdapter(mContext,tenGoodBookList);
        lv_bookList.setAdapter(mGoodBookAdapter);
    }

    @Override
    protected void bindEvent() {
        tv_monthlyPaymentFranchises.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!NoDoubleClickUtils.isDoubleClick()){
                    startActivity(new Intent(mContext, MonthPaymentPrivilegeActivity.class));
                }
            }
        });
        // The library text and the "more" link below both open MonthPaymentLibraryActivity, each
        // behind the same double-tap guard.
        tv_monthlyPaymentLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!NoDoubleClickUtils.isDoubleClick()){
                    startActivity(new Intent(mContext, MonthPaymentLibraryActivity.class));
                }
            }
        });
        tv_bookMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!NoDoubleClickUtils.isDoubleClick()){
                    startActivity(new Intent(mContext, MonthPaymentLibraryActivity.class));
                }
            }
        });

        grid_monthlyPaymentNewBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current data, which is at most three entries
                // after a response; the fixed "18" and the section value "1", "2" or "3" are
                // passed through as the feat and sfea extras.
                startBookDetailActivity(mBookSpeedGridAdapter.getData().get(position).getId(),mBookSpeedGridAdapter.getData().get(position).getTitle(),mBookSpeedGridAdapter.getData().get(position).getPic() ,"18" ,"1");
            }
        });

        grid_monthlyPaymentQualityReview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startBookDetailActivity(mQualityReviewAdapter.getData().get(position).getId(),mQualityReviewAdapter.getData().get(position).getTitle(),mQualityReviewAdapter.getData().get(position).getPic() , "18" ,"2");
            }
        });

        lv_bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list section passes "3" as sfea, against "1" for the new-book grid and "2"
                // for the quality-review grid.
                startBookDetailActivity(mGoodBookAdapter.getData().get(position).getId(),mGoodBookAdapter.getData().get(position).getTitle(),mGoodBookAdapter.getData().get(position).getPic() , "18" ,"3");
            }
        });

        bt_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked at tap time, so the button opens the subscription screen if the
                // user has signed in since the header was drawn, even if its label still reads as
                // a login prompt.
                if(MyApplication.getInstance().getIsLogin()){
                    startActivity(new Intent(mContext, MonthPaymentOpenActivity.class));
                }else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // The dialog is dismissed in both the success and the error callback, so it closes
        // whatever the outcome of the request.
        showDialog();
        httpGetMonthPaymentData();

        if (MyApplication.getInstance().getIsLogin()) {
            mUserInfo = MyApplication.getInstance().getUserInfo();
            tv_userName.setText(mUserInfo.getContact());
            // A placeholder only: each branch below sets tv_monthPayment again, so this text is
            // always replaced.
            tv_monthPayment.setText("什么时间到期");
            Glide.with(MyApplication.getInstance())
                    .load(mUserInfo.getPic())
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .crossFade()
                    .into(cv_personal_avatar);
            // A Mon value of exactly "1" picks the open tag; anything else, including empty, picks
            // the plain tag.
            if(!TextUtils.isEmpty(mUserInfo.getMon()) && mUserInfo.getMon().equals("1")){
                iv_monthPayment.setBackgroundResource(R.drawable.monthly_open_tag);
            }else{
                iv_monthPayment.setBackgroundResource(R.drawable.monthly_tag);
            }

            // Mon_et holds the expiry; empty or "0" both mean no active subscription and give the
            // open prompt, while any other value is shown as an expiry date.
            if (!TextUtils.isEmpty(mUserInfo.getMon_et())) {
                if (mUserInfo.getMon_et().equals("0")) {
                    tv_monthPayment.setText("开通包月，尊享特权");
                    bt_charge.setText("开通包月");
                }else {
                    // A nonzero expiry also forces the open tag, overriding the plain tag chosen
                    // from Mon above.
                    iv_monthPayment.setBackgroundResource(R.drawable.monthly_open_tag);
                    // Mon_et is read as seconds and multiplied by 1000 for the millisecond time
                    // formatDateTime takes; for example 1500000000 becomes 1500000000000. The date
                    // shows day and year, and " 到期" is appended.
                    tv_monthPayment.setText(DateUtils.formatDateTime(mContext, Long.parseLong(mUserInfo.getMon_et()) * 1000, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR).concat(" 到期"));
                    bt_charge.setText("续费包月");
                }
            } else {
                tv_monthPayment.setText("开通包月，尊享特权");
                bt_charge.setText("开通包月");
            }
        } else {
            tv_userName.setText("尚未登录");
            tv_monthPayment.setText("开通包月，尊享特权");
            bt_charge.setText("去登录");
        }
    }

    private void httpGetMonthPaymentData() {

        String url = "https://books.example/monthly.php";
        Map<String, String> params = new HashMap<>();

        // The same verify string is sent as its own parameter and is also the input to
        // NetParams.getKey, so both values come from this one call.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        params.put("sex_channel", PublicUtils.getSexMessage());
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        ResponseResult responseResult = new ResponseResult(response);
                        // On a failed result nothing changes: ll_content keeps its visibility and
                        // the adapters keep their previous data.
                        if (responseResult.isReqSuccess()) {
                            ll_content.setVisibility(View.VISIBLE);
                            newBookSpeedList = BookSubjectListContentBean.getList(responseResult.getResult().optJSONArray("b1"));
                            // Caps the new-book grid at three: five parsed books leave the first
                            // three, while two books are kept as they are.
                            newBookSpeedList = newBookSpeedList.size() > 3 ? newBookSpeedList.subList(0, 3) : newBookSpeedList;
                            mBookSpeedGridAdapter.setData(newBookSpeedList);

                            qualityReviewList = BookSubjectListContentBean.getList(responseResult.getResult().optJSONArray("b2"));
                            qualityReviewList = qualityReviewList.size() > 3 ? qualityReviewList.subList(0, 3) : qualityReviewList;
                            mQualityReviewAdapter.setData(qualityReviewList);

                            tenGoodBookList = BookSubjectListContentBean.getList(responseResult.getResult().optJSONArray("b3"));
                            // The list section is capped at ten entries in the same way.
                            tenGoodBookList = tenGoodBookList.size() > 10 ? tenGoodBookList.subList(0, 10) : tenGoodBookList;
                            mGoodBookAdapter.setData(tenGoodBookList);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
            }
        });

        // The request is only queued here; the callbacks run later, after doMoreInOnCreate has
        // already drawn the header.
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        // Returns false, so no saved state is restored.
        return false;
    }

    /**
     * Wraps the book id, title and cover URL together with the two tag strings feat and sfea as
     * extras under the keys that BookDetailActivity is started with.
     */
    private void startBookDetailActivity(String bookId, String bookTitle, String imgUrl,String feat,String sfea) {
        Intent intent = new Intent(mContext, BookDetailActivity.class);
        intent.putExtra("bid", bookId);
        intent.putExtra("title", bookTitle);
        intent.putExtra("img_url", imgUrl);
        intent.putExtra("feat", feat);
        intent.putExtra("sfea", sfea);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // UserInfo is read again so the header shows any subscription change made since onCreate.
        mUserInfo = MyApplication.getInstance().getUserInfo();
        // The text updates are posted to the UI thread, so the widgets are touched there whatever
        // thread calls onRefresh.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same Mon_et rules as doMoreInOnCreate, but leaves the tag image, avatar
                // and user name as they were.
                if (!TextUtils.isEmpty(mUserInfo.getMon_et())) {
                    if (mUserInfo.getMon_et().equals("0")) {
                        tv_monthPayment.setText("开通包月，尊享特权");
                        bt_charge.setText("开通包月");
                    }else {
                        tv_monthPayment.setText(DateUtils.formatDateTime(mContext, Long.parseLong(mUserInfo.getMon_et()) * 1000, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR).concat(" 到期"));
                        bt_charge.setText("续费包月");
                    }
                } else {
                    tv_monthPayment.setText("开通包月，尊享特权");
                    bt_charge.setText("开通包月");
                }
            }
        });
    }
}
