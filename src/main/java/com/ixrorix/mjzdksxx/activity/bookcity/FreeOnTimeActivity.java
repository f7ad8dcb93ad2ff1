/*
 * Shows a page of time-limited free books: one POST request fetches five JSON arrays, and the
 * response fills a single special-price card and four grids of at most three books each, two of
 * them with countdowns. Timing compares each book's free_start and free_end, read as seconds, with
 * the server clock. parseNetworkResponse stores the HTTP Date header in serverTime before the
 * success listener reads it, and the listener falls back to the device clock when that header is
 * missing or unparsable. findViews must run before initialization and bindEvent, since both use
 * the views it looks up, and every item click opens BookDetailActivity with the book's id, title
 * and cover.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bumptech.glide.Glide;
import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.flowlayout.FlowLayout;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.adapter.main.BookEndHotPushAdapter;
import com.ixrorix.mjzdksxx.adapter.main.BookFreeOnTimeAdapter;
import com.ixrorix.mjzdksxx.adapter.main.FreeTimeNextNoticeAdapter;
import com.ixrorix.mjzdksxx.bean.main.BookCityFreeOnTimeBean;
import com.ixrorix.mjzdksxx.bean.main.BookCityHotPushBean;
import com.ixrorix.mjzdksxx.bean.main.FreeTimeMoreNextNoticeBean;
import com.ixrorix.mjzdksxx.bean.main.FreeTimeMoreSpecialPriceBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.utils.TimeComparator;
import com.ixrorix.mjzdksxx.view.SelfGridView;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 限时免费区
 */

public class FreeOnTimeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;
    private ScrollView scrollView;

    /**
     * Countdown for the free-on-time section; the one below it counts down the special-price card,
     * and both get the same display settings in initialization.
     */
    private CountdownView freeOnTimeCountdownView;
    private CountdownView specialPriceCoundownView;
    private SelfGridView mFreeOnTimeGird;
    private SelfGridView mNexrNoticeBoyGrid;
    private SelfGridView mNexrNoticeGirlGrid;
    private SelfGridView mOldTimeCrazyBuyGrid;
    private BookFreeOnTimeAdapter freeOnTimeAdapter;
    private FreeTimeNextNoticeAdapter nextNoticeBoyAdapter;
    private FreeTimeNextNoticeAdapter nextNoticeGiriAdapter;
    private BookEndHotPushAdapter oldTimeCrazyBuyAdapter;

    /**
     * Every special-price entry parsed from the latest response, whether or not its free window is
     * open.
     */
    private List<FreeTimeMoreSpecialPriceBean> specialPriceBeanList;
    /**
     * Special-price entries whose free window contains the current time, in response order; index
     * 0 fills the card and is the book opened by a click on the card's intro area.
     */
    private List<FreeTimeMoreSpecialPriceBean> specialOriginBeanList;
    private List<BookCityFreeOnTimeBean> listFreeOnTime;//限时免费区
    private List<FreeTimeMoreNextNoticeBean> nextNoticeBoyList;
    private List<FreeTimeMoreNextNoticeBean> nextNoticeGiriList;
    private List<BookCityHotPushBean> oldTimeCrazyBuyList;

    private LinearLayout ll_content;
    private ImageView specialPriceBookIV;
    private TextView specialPriceBookTitleTV;
    private TextView specialPriceFinishTV;
    private TextView specialPriceBookConcatTV;
    private TextView specialPriceBookDaoduTV;
    private FlowLayout specialPriceTagsLL;
    private LinearLayout mLlIntrodeces;

    private View listEmptyView;//没有数据布局
    private Button mRetryButton;//重试按钮

    /**
     * Raw HTTP Date header of the latest response, written by parseNetworkResponse and read by the
     * success listener; null when the header is absent.
     */
    private String serverTime;
    private View specialPriceView;
    private View freeOnTimeView;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_free_on_time);
    }

    @Override
    protected void findViews() {
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        // The special-price card's views sit inside specialPriceView, so hiding that one view
        // hides the whole card.
        specialPriceView = findViewById(R.id.view_special_price);
        specialPriceCoundownView = (CountdownView) findViewById(R.id.cv_countdownViewSpecial);
        specialPriceBookIV = (ImageView) findViewById(R.id.img_book);
        specialPriceBookTitleTV = (TextView) findViewById(R.id.tv_title);
        specialPriceFinishTV = (TextView) findViewById(R.id.tv_status);
        specialPriceBookConcatTV = (TextView) findViewById(R.id.tv_author);
        specialPriceBookDaoduTV = (TextView) findViewById(R.id.tv_content);
        specialPriceTagsLL = (FlowLayout) findViewById(R.id.flow_layout);
        mLlIntrodeces = (LinearLayout) findViewById(R.id.llIntroduces);

        freeOnTimeView = findViewById(R.id.view_free_on_time);
        freeOnTimeCountdownView = (CountdownView) findViewById(R.id.cv_countdownViewFreeOnTime);
        mFreeOnTimeGird = (SelfGridView) findViewById(R.id.grid_freeOnTime);

        /*Grid*/
        freeOnTimeCountdownView = (CountdownView) findViewById(R.id.cv_countdownViewFreeOnTime);
        mNexrNoticeBoyGrid = (SelfGridView) findViewById(R.id.grid_nextNoticeBoy);
        mNexrNoticeGirlGrid = (SelfGridView) findViewById(R.id.grid_nextNoticeGirl);
        mOldTimeCrazyBuyGrid = (SelfGridView) findViewById(R.id.grid_oldTimeCrazyBuy);

        // The retry button is looked up inside the empty view, not the activity root.
        listEmptyView = findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
    }

    @Override
    protected void initialization() {
        initAppBar();
        // The free-on-time section stays hidden until a response holds at least one book whose
        // window is open.
        freeOnTimeView.setVisibility(View.GONE);

        // One builder serves both countdowns; build() is called once per view, so each gets its
        // own config with day, hour, minute and second shown and milliseconds hidden.
        DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();
        dynamicConfigBuilder.setTimeTextSize(16)
                .setTimeTextColor(Color.parseColor("#37b355"))
                .setTimeTextBold(false)
                .setSuffixTextColor(Color.BLACK)
                .setSuffixTextSize(12)
                .setSuffixTextBold(false)
                .setSuffixDay("天")
                .setSuffixHour("小时")
                .setSuffixMinute("分钟")
                .setSuffixSecond("秒")
                .setSuffixGravity(2)
                .setSuffixDayRightMargin(4)
                .setSuffixDayLeftMargin(4)
                .setSuffixHourLeftMargin(4)
                .setSuffixDayRightMargin(4)
                .setSuffixHourLeftMargin(4)
                .setSuffixHourRightMargin(4)
                .setSuffixMinuteRightMargin(4)
                .setSuffixMinuteLeftMargin(4)
                .setSuffixSecondLeftMargin(4)
                .setSuffixSecondRightMargin(4)
                .setShowDay(true)
                .setShowHour(true)
                .setShowMinute(true)
                .setShowSecond(true)
                .setShowMillisecond(false);
        freeOnTimeCountdownView.dynamicShow(dynamicConfigBuilder.build());
        specialPriceCoundownView.dynamicShow(dynamicConfigBuilder.build());

        // Each grid gets an adapter over an empty list here, so the grids exist before any data
        // arrives; the response later hands the adapters new lists through setData.
        specialPriceBeanList = new ArrayList<>();
        specialOriginBeanList = new ArrayList<>();

        listFreeOnTime = new ArrayList<>();
        freeOnTimeAdapter = new BookFreeOnTimeAdapter(this, listFreeOnTime);
        mFreeOnTimeGird.setAdapter(freeOnTimeAdapter);

        nextNoticeBoyList = new ArrayList<>();
        nextNoticeBoyAdapter = new FreeTimeNextNoticeAdapter(this, nextNoticeBoyList);
        mNexrNoticeBoyGrid.setAdapter(nextNoticeBoyAdapter);

        nextNoticeGiriList = new ArrayList<>();
        nextNoticeGiriAdapter = new FreeTimeNextNoticeAdapter(this, nextNoticeGiriList);
        mNexrNoticeGirlGrid.setAdapter(nextNoticeGiriAdapter);

        oldTimeCrazyBuyList = new ArrayList<>();
        oldTimeCrazyBuyAdapter = new BookEndHotPushAdapter(this, oldTimeCrazyBuyList);
        mOldTimeCrazyBuyGrid.setAdapter(oldTimeCrazyBuyAdapter);

        // Turning off focus on the grids keeps a grid from taking focus when it fills, which would
        // make the ScrollView jump down to it.
        scrollView.smoothScrollTo(0, 20);
        mFreeOnTimeGird.setFocusable(false);
        mNexrNoticeBoyGrid.setFocusable(false);
        mNexrNoticeGirlGrid.setFocusable(false);
        mOldTimeCrazyBuyGrid.setFocusable(false);
    }

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        // Opens the book at index 0 of specialOriginBeanList, the one the card shows, so it needs
        // a response that had at least one entry with an open window.
        mLlIntrodeces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeTimeMoreSpecialPriceBean bean = specialOriginBeanList.get(0);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());
                startActivity(intent);
            }
        });

        mFreeOnTimeGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The book is read from the adapter's data, not from the field lists, because the
                // adapter holds the filtered and trimmed list that is actually on screen and
                // positions match it.
                BookCityFreeOnTimeBean bean = freeOnTimeAdapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());
                startActivity(intent);
            }
        });

        mNexrNoticeBoyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FreeTimeMoreNextNoticeBean bean = nextNoticeBoyAdapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());
                startActivity(intent);
            }
        });

        mNexrNoticeGirlGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FreeTimeMoreNextNoticeBean bean = nextNoticeGiriAdapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());
                startActivity(intent);
            }
        });

        mOldTimeCrazyBuyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookCityHotPushBean bean = oldTimeCrazyBuyAdapter.getData().get(position);

                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());

                startActivity(intent);
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // The loading dialog opened here is closed by both the success and the error listener.
        showDialog();
        getFreeOnTimeData();
    }

    /**
     * 初始化AppBar
     */
    private void initAppBar() {
        mAppBarTitle.setText("限时免费区");
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    /**
     * 处理点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so only its id is handled.
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
        }
    }

    //获取网络数据
    private void getFreeOnTimeData() {
        // The request carries three form fields: verify comes from
        // PublicUtils.getProofReadingTime(), key is derived from verify by NetParams.getKey, and
        // type is fixed.
        String url = "https://novel-api.example/special.php";
        Map<String, String> params = new HashMap<>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());

        String key = NetParams.getKey(verify);
        String type = "x";
        params.put("key", key);
        params.put("verify", verify);
        params.put("type", type);

        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.toString());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // On success the empty view is first set to its network-error look and then hidden
                // again if the result reports success; on a failed result only a toast with the
                // server's message appears.
                hideDialog();
                setEmptyState(1);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    ll_content.setVisibility(View.VISIBLE);
                    JSONObject data = responseResult.getResult();
                    try {
                        // All five arrays are read before anything is drawn, so if any key is
                        // missing, getJSONArray throws JSONException and no part of the page is
                        // updated.
                        specialPriceBeanList = FreeTimeMoreSpecialPriceBean.getList(data.getJSONArray("x1"));
                        listFreeOnTime = BookCityFreeOnTimeBean.getList(data.getJSONArray("x2"));
                        nextNoticeBoyList = FreeTimeMoreNextNoticeBean.getList(data.getJSONArray("x3"));
                        nextNoticeGiriList = FreeTimeMoreNextNoticeBean.getList(data.getJSONArray("x4"));
                        oldTimeCrazyBuyList = BookCityHotPushBean.getList(data.getJSONArray("x5"));
                        long sysTimeL = System.currentTimeMillis();

                        /*************************FirstPriceSpecialStart******************************/
                        try {
                            // The Date header uses the HTTP date format; Locale.US lets the
                            // English day and month names parse on any device language, and on a
                            // ParseException sysTimeL keeps the device time.
                            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                            if (serverTime != null) {
                                Date sysTime = format.parse(serverTime);
                                sysTimeL = sysTime.getTime();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // A window is open when free_end times 1000 is after now and free_start
                        // times 1000 is before now; for example, with start 100, end 200 and
                        // sysTimeL 150000, 200000 > 150000 and 100000 < 150000, so the entry is
                        // kept.
                        for (int i = 0; i < specialPriceBeanList.size(); i++) {
                            if (Long.parseLong(specialPriceBeanList.get(i).getFree_end()) * 1000 - sysTimeL > 0 && Long.parseLong(specialPriceBeanList.get(i).getFree_start()) * 1000 - sysTimeL < 0) {
                                specialOriginBeanList.add(specialPriceBeanList.get(i));
                            }
                        }

                        // With no open special-price entry this block is skipped and the card
                        // keeps whatever it showed before.
                        if (specialOriginBeanList.size() > 0) {

                            // The application context is used for Glide, and the cover is
                            // center-cropped with rounded corners, showing the default book image
                            // until it loads.
                            Glide.with(MyApplication.getInstance())
                                    .load(specialOriginBeanList.get(0).getPic())
                                    .centerCrop()
                                    .placeholder(R.drawable.img_book)
                                    .crossFade()
                                    .transform(new GlideRoundTransform(mContext))
                                    .into(specialPriceBookIV);

                            List<FreeTimeMoreSpecialPriceBean> specialPriceBeanArrayList = new ArrayList<>();

                            // Collects the open entries whose end is still ahead of now; the first
                            // of them sets the card's countdown.
                            for (FreeTimeMoreSpecialPriceBean bean : specialOriginBeanList) {
                                //将服务器过来的时间和当前系统时间进行比较
                                if (Long.parseLong(bean.getFree_end()) * 1000 > sysTimeL) {
                                    specialPriceBeanArrayList.add(bean);
                                }
                            }

                            if (specialPriceBeanArrayList.size() == 0) {
                                //做界面隐藏
                                specialPriceView.setVisibility(View.GONE);
                            } else if (Long.parseLong(specialPriceBeanArrayList.get(0).getFree_end()) * 1000 > sysTimeL) {
                                Long countTime = Long.parseLong(specialPriceBeanArrayList.get(0).getFree_end()) * 1000 - sysTimeL;
                                LogUtils.e(TAG, "countTime --> " + countTime);
                                specialPriceCoundownView.start(countTime);
                                specialPriceView.setVisibility(View.VISIBLE);
                            } else {
                                specialPriceView.setVisibility(View.GONE);
                            }

                            specialPriceBookTitleTV.setText(specialOriginBeanList.get(0).getTitle());

                            specialPriceBookConcatTV.setText(specialOriginBeanList.get(0).getContact());
                            specialPriceBookDaoduTV.setText(specialOriginBeanList.get(0).getDaodu());

                            // Only the exact string "1" from getEnd() selects the finished label
                            // in orange; any other value gives the ongoing label in blue.
                            if (specialOriginBeanList.get(0).getEnd().equals("1")) {
                                specialPriceFinishTV.setText("已完结");
                                specialPriceFinishTV.setTextColor(ContextCompat.getColor(FreeOnTimeActivity.this, R.color.carrot_orange));
                            } else {
                                specialPriceFinishTV.setText("连载中");
                                specialPriceFinishTV.setTextColor(ContextCompat.getColor(FreeOnTimeActivity.this, R.color.picton_blue));
                            }

                            // Old tag views are removed first so that a repeated response does not
                            // stack a second set of tags.
                            specialPriceTagsLL.removeAllViews();
                            // Tags arrive as one comma-separated string; a string with no comma
                            // gives a single tag, and each tag becomes a 12sp text view with 5 and
                            // 3 px padding and a 16 px right margin.
                            String[] tags = specialOriginBeanList.get(0).getTag().split(",");
                            for (String tag : tags) {
                                TextView textView = new TextView(FreeOnTimeActivity.this);
                                textView.setText(tag);
                                textView.setTextSize(12);
                                textView.setBackgroundResource(R.drawable.bg_tag);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                textView.setPadding(5, 3, 5, 3);
                                layoutParams.setMargins(0, 0, 16, 0);
                                specialPriceTagsLL.addView(textView, layoutParams);
                            }
                        }
                        /*************************FirstPriceSpecialEnd******************************/

                        /*********************FreeOnTimeStart*****************************/
                        Collections.sort(listFreeOnTime, new TimeComparator());
                        // The sorted list is filtered with the same open-window rule as the
                        // special-price entries, so the countdown below is taken from the first
                        // open book in TimeComparator order.
                        List<BookCityFreeOnTimeBean> freeOnTimeBeanList = new ArrayList<>();

                        for (BookCityFreeOnTimeBean bean : listFreeOnTime) {
                            if (Long.parseLong(bean.getFree_end()) * 1000 - sysTimeL > 0
                                    && Long.parseLong(bean.getFree_start()) * 1000 - sysTimeL < 0) {
                                freeOnTimeBeanList.add(bean);
                            }
                        }

                        // At most three books are shown; subList returns a view over the first
                        // three, so the adapter gets those three in sorted order.
                        if (freeOnTimeBeanList.size() > 3) {
                            freeOnTimeBeanList = freeOnTimeBeanList.subList(0, 3);
                        }

                        freeOnTimeAdapter.setData(freeOnTimeBeanList);

                        // The section appears only with a live countdown; an empty list, or a
                        // first book whose end is not after now, hides it.
                        if (freeOnTimeBeanList.size() == 0) {
                            //做界面隐藏
                            freeOnTimeView.setVisibility(View.GONE);
                        } else if (Long.parseLong(freeOnTimeBeanList.get(0).getFree_end()) * 1000 > sysTimeL) {
                            Long countTime = Long.parseLong(freeOnTimeBeanList.get(0).getFree_end()) * 1000 - sysTimeL;
                            LogUtils.e(TAG, "countTime --> " + countTime);
                            freeOnTimeCountdownView.start(countTime);
                            freeOnTimeView.setVisibility(View.VISIBLE);
                        } else {
                            freeOnTimeView.setVisibility(View.GONE);
                        }
                        /*********************FreeOnTimeEnd*****************************/

                        /*************************NoticeStart******************************/
                        nextNoticeBoyList = nextNoticeBoyList.size() > 3 ? nextNoticeBoyList.subList(0, 3) : nextNoticeBoyList;
                        nextNoticeBoyAdapter.setData(nextNoticeBoyList);

                        nextNoticeGiriList = nextNoticeGiriList.size() > 3 ? nextNoticeGiriList.subList(0, 3) : nextNoticeGiriList;
                        nextNoticeGiriAdapter.setData(nextNoticeGiriList);
                        /*************************NoticeEnd******************************/

                        /*************************OldTimeCrazyBuyStart******************************/
                        oldTimeCrazyBuyList = oldTimeCrazyBuyList.size() > 3 ? oldTimeCrazyBuyList.subList(0, 3) : oldTimeCrazyBuyList;
                        oldTimeCrazyBuyAdapter.setData(oldTimeCrazyBuyList);
                        /*************************OldTimeCrazyBuyEnd******************************/
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and parse failures land here: the dialog closes and the error's message
                // is shown as a toast, with the page left unchanged.
                hideDialog();
                MyToast.show(MyApplication.getInstance(), error.getMessage());
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> parsedResponse;
                try {
                    //从响应头中取服务器时间，用于倒计时计算
                    Map<String, String> responseHeaders = response.headers;
                    serverTime = responseHeaders.get("Date");

                    // The body is always decoded as UTF-8, whatever charset the response headers
                    // declare; an UnsupportedEncodingException becomes a ParseError and reaches
                    // the error listener.
                    String dataString = new String(response.data, "UTF-8");
                    LogUtils.e(TAG, serverTime);
                    parsedResponse = Response.success(dataString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    parsedResponse = Response.error(new ParseError(e));
                }
                return parsedResponse;
            }
        };
        // The request is queued on the app-wide VolleyController queue; the listeners above run
        // when it completes.
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Orders special-price entries by window length, free_end minus free_start, shortest first: an
     * entry running from 100 to 200 (length 100) comes before one running from 50 to 400 (length
     * 350).
     */
    static class FreeTimeMoreSpecialPriceBeanTimeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            FreeTimeMoreSpecialPriceBean book1 = (FreeTimeMoreSpecialPriceBean) o1;
            FreeTimeMoreSpecialPriceBean book2 = (FreeTimeMoreSpecialPriceBean) o2;

            Long time1 = Long.parseLong(book1.getFree_end()) - Long.parseLong(book1.getFree_start());
            Long time2 = Long.parseLong(book2.getFree_end()) - Long.parseLong(book2.getFree_start());

            // 比较的核心方法
            return time1.compareTo(time2);
        }
    }

    /**
     * State 0 hides the image and retry button and shows a no-content hint; state 1 shows both
     * with a network-trouble message; any other value leaves the empty view unchanged.
     */
    private void setEmptyState(int state) {
        switch (state) {
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
        }
    }
}
