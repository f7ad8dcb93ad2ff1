/*
 * Builds a special-offers screen of book sections from a single POST request. After findViews
 * binds the views, initialization configures the countdown and gives each grid or list an adapter
 * over an empty list. bindEvent then makes each tap open BookDetailActivity with the tapped book's
 * bid, title and img_url, so these three must run in that order. doMoreInOnCreate shows a dialog
 * and sends the request. parseNetworkResponse saves the Date header in serverTime. onResponse
 * splits the JSON into seven lists, shows the first unexpired special-price book with a countdown
 * measured against that time, and trims the other lists before handing them to their adapters.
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
import com.ixrorix.mjzdksxx.adapter.main.BookBoyOrGirLookAdapter;
import com.ixrorix.mjzdksxx.adapter.main.BookEndHotPushAdapter;
import com.ixrorix.mjzdksxx.adapter.main.FansBestLoveAdapter;
import com.ixrorix.mjzdksxx.adapter.main.FreeTimeNextNoticeAdapter;
import com.ixrorix.mjzdksxx.adapter.main.ReviewHotBookAdapter;
import com.ixrorix.mjzdksxx.bean.main.BookCityGirlOrBoyBean;
import com.ixrorix.mjzdksxx.bean.main.BookCityHotPushBean;
import com.ixrorix.mjzdksxx.bean.main.BookCityPotentialHotBookBean;
import com.ixrorix.mjzdksxx.bean.main.FansBestLoveBean;
import com.ixrorix.mjzdksxx.bean.main.FreeTimeMoreNextNoticeBean;
import com.ixrorix.mjzdksxx.bean.main.FreeTimeMoreSpecialPriceBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.UnicodeUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.view.SelfGridView;
import com.ixrorix.mjzdksxx.view.SelfListView;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：<br/>
 * 特惠专区更多
 */

public class SpecialPreferenceMoreActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "SpecialPreferenceMoreActivity";
    /**
     * Holds the empty and retry state. It is hidden on a successful response, and setEmptyState
     * changes its image, retry button and text.
     */
    private View listEmptyView;
    private LinearLayout ll_content;
    private ImageView mAppBarBack;//返回上一页
    private TextView mAppBarTitle;//标题
    private ImageView mAppBarMore;//菜单

    /**
     * Card for the single featured special-price book. It stays GONE from initialization until a
     * response yields at least one bean whose end time is still ahead.
     */
    private View specialPriceView;
    private CountdownView specialPriceCoundownView;
    private ImageView specialPriceBookIV;
    private TextView specialPriceBookTitleTV;
    private TextView specialPriceFinishTV;
    private TextView specialPriceBookConcatTV;
    private TextView specialPriceBookDaoduTV;
    //标签布局
    private FlowLayout specialPriceTagsLL;
    private LinearLayout mLlIntrodeces;
    //新书限免
    private SelfGridView newBookExplainGrid;
    private List<BookCityHotPushBean> newBookExplainList;
    private BookEndHotPushAdapter newBookExplainAdapter;
    //完结限免
    private SelfListView endBookExplainLV;
    private List<BookCityGirlOrBoyBean> endBookExplainList;
    private BookBoyOrGirLookAdapter endBookExplainAdapter;

    private SelfGridView enjoyableGrid;
    private List<FreeTimeMoreNextNoticeBean> enjoyableList;
    private FreeTimeNextNoticeAdapter enjoyableAdapter;

    /**
     * Holds the t1 beans. After onResponse it holds only the sorted beans whose end time lies in
     * the future, and both the card and its click listener read index 0.
     */
    private List<FreeTimeMoreSpecialPriceBean> specialPriceBeanList;
    //VIP专享
    private SelfGridView specialBookExplainGrid;
    private List<BookCityHotPushBean> specialBookExplainList;
    private BookEndHotPushAdapter specialBookExplainAdapter;
    //粉丝最爱
    private SelfGridView specialEnjoyGrid;
    private List<FansBestLoveBean> specialEnjoyList;
    private FansBestLoveAdapter specialEnjoyAdapter;
    //超值特惠书评
    private SelfListView reviewBookLV;
    private List<BookCityPotentialHotBookBean> reviewBookList;
    private ReviewHotBookAdapter reviewBookAdapter;
    private Button mRetryButton;
    /**
     * Raw Date header of the last response. parseNetworkResponse writes it and onResponse reads
     * it; it is null when the header is absent.
     */
    private String serverTime;

    @Override
    protected boolean onRestoreState(Bundle savedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_specialpreference_more);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        specialPriceView = findViewById(R.id.view_special_price);
        specialPriceCoundownView = (CountdownView) findViewById(R.id.cv_countdownViewSpecial);
        specialPriceBookIV = (ImageView) findViewById(R.id.img_book);
        specialPriceBookTitleTV = (TextView) findViewById(R.id.tv_title);
        specialPriceFinishTV = (TextView) findViewById(R.id.tv_status);
        specialPriceBookConcatTV = (TextView) findViewById(R.id.tv_author);
        specialPriceBookDaoduTV = (TextView) findViewById(R.id.tv_content);
        //标签
        specialPriceTagsLL = (FlowLayout) findViewById(R.id.flow_layout);

        mLlIntrodeces = (LinearLayout) findViewById(R.id.llIntroduces);
        newBookExplainGrid = (SelfGridView) findViewById(R.id.grid_newBookExplain);
        endBookExplainLV = (SelfListView) findViewById(R.id.lv_endBookExplain);
        enjoyableGrid = (SelfGridView) findViewById(R.id.grid_enjoyable);

        specialBookExplainGrid = (SelfGridView) findViewById(R.id.grid_specialBookExplain);
        specialEnjoyGrid = (SelfGridView) findViewById(R.id.grid_specialEnjoy);
        reviewBookLV = (SelfListView) findViewById(R.id.lv_reviewBook);

        listEmptyView = findViewById(R.id.empty_view);
        // The retry button is looked up inside the empty view rather than the whole layout, so it
        // must be a child of R.id.empty_view.
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
    }

    @Override
    protected void initialization() {
        initAppBar();
        // Hidden until a response delivers an unexpired special-price book, so no blank card shows
        // while loading.
        specialPriceView.setVisibility(View.GONE);
        //设置倒计时参数
        DynamicConfig.Builder dynamicConfigBuilderSpecial = new DynamicConfig.Builder();
        // Days, hours, minutes and seconds all show with Chinese unit suffixes and no
        // milliseconds. For example, 90,061,000 ms remaining is 86,400 s + 3,600 s + 61 s, which
        // appears as 1天 1小时 1分钟 1秒.
        dynamicConfigBuilderSpecial.setTimeTextSize(16)
                .setTimeTextColor(Color.parseColor("#37b355"))
                .setTimeTextBold(false)//数字否为粗体
                .setSuffixTextColor(Color.BLACK)//后缀颜色
                .setSuffixTextSize(12)
                .setSuffixTextBold(false)//时间文字是否为粗体
                .setSuffixDay("天")
                .setSuffixHour("小时").setSuffixMinute("分钟")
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
                .setShowDay(true)//是否显示天
                .setShowHour(true)//是否显示小时
                .setShowMinute(true)//是否显示分钟
                .setShowSecond(true)
                .setShowMillisecond(false);
        // The layout config is applied once here; later calls to start only change the remaining
        // time.
        specialPriceCoundownView.dynamicShow(dynamicConfigBuilderSpecial.build());
        // Each list starts empty so every adapter has data before the request returns. onResponse
        // later replaces these fields with new lists and passes them to the adapters through
        // setData.
        specialPriceBeanList = new ArrayList<>();
        //新书限免
        newBookExplainList = new ArrayList<>();
        newBookExplainAdapter = new BookEndHotPushAdapter(this, newBookExplainList);
        newBookExplainGrid.setAdapter(newBookExplainAdapter);
        //完结限免
        endBookExplainList = new ArrayList<>();
        endBookExplainAdapter = new BookBoyOrGirLookAdapter(this, endBookExplainList);
        endBookExplainLV.setAdapter(endBookExplainAdapter);

        enjoyableList = new ArrayList<>();
        enjoyableAdapter = new FreeTimeNextNoticeAdapter(this, enjoyableList);
        enjoyableGrid.setAdapter(enjoyableAdapter);
        //VIP专享
        specialBookExplainList = new ArrayList<>();
        specialBookExplainAdapter = new BookEndHotPushAdapter(this, specialBookExplainList);
        specialBookExplainGrid.setAdapter(specialBookExplainAdapter);
        //粉丝最爱
        specialEnjoyList = new ArrayList<>();
        specialEnjoyAdapter = new FansBestLoveAdapter(this, specialEnjoyList);
        specialEnjoyGrid.setAdapter(specialEnjoyAdapter);
        //超值特惠书评
        reviewBookList = new ArrayList<>();
        reviewBookAdapter = new ReviewHotBookAdapter(this, reviewBookList);
        reviewBookLV.setAdapter(reviewBookAdapter);
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        //特惠书籍点击
        mLlIntrodeces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads index 0, the same bean the card displays after a successful response, so
                // the detail page opened matches the card shown.
                FreeTimeMoreSpecialPriceBean specialPriceBean = specialPriceBeanList.get(0);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", specialPriceBean.getId());
                intent.putExtra("title", specialPriceBean.getTitle());
                intent.putExtra("img_url", specialPriceBean.getPic());
                startActivity(intent);
            }
        });
        //新书限免点击
        newBookExplainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the adapter's own data, which is the trimmed list set in
                // onResponse, so the tapped cell and the bean read agree. The other item listeners
                // below follow the same pattern with their own bean types.
                BookCityHotPushBean bean = newBookExplainAdapter.getData().get(i);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());
                startActivity(intent);
            }
        });
        //完结限免
        endBookExplainLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BookCityGirlOrBoyBean bean = endBookExplainAdapter.getData().get(i);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());
                startActivity(intent);
            }
        });
        enjoyableGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FreeTimeMoreNextNoticeBean bean = enjoyableAdapter.getData().get(i);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());
                startActivity(intent);
            }
        });

        //VIP专享点击
        specialBookExplainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BookCityHotPushBean bean = specialBookExplainAdapter.getData().get(i);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());
                startActivity(intent);
            }
        });
        //粉丝最爱点击
        specialEnjoyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FansBestLoveBean bean = specialEnjoyAdapter.getData().get(i);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());
                startActivity(intent);
            }
        });
        //超值特惠书评
        reviewBookLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BookCityPotentialHotBookBean bean = reviewBookAdapter.getData().get(i);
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
        // The dialog is closed by hideDialog in both the success and the error listener of the
        // request.
        showDialog();
        getSpecialPrefrenceMoreData();
    }

    private void initAppBar() {
        mAppBarTitle.setText("超值特惠专区");
        // INVISIBLE rather than GONE keeps the menu icon's space in the bar layout.
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener in bindEvent, so its id is the only
        // case handled.
        switch (v.getId()) {
            case R.id.navigation_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 获取特惠专区数据
     */
    private void getSpecialPrefrenceMoreData() {
        String url = "https://books.example/special.php";
        // The key is derived from this same verify value by NetParams.getKey, so both parameters
        // must come from this one call.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("type", "t");//接口类型
        params.put("key", key);//加密key
        params.put("verify", verify);
        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.toString());
        // The anonymous subclass overrides parseNetworkResponse to capture the Date header. In
        // Volley the parse step finishes before the listener receives the string, so serverTime is
        // set by the time onResponse reads it.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, UnicodeUtils.decodeUnicode(response));
                // hideDialog runs before the success check, so the dialog closes for both valid
                // data and server-reported errors.
                hideDialog();
                ResponseResult result = new ResponseResult(response);
                if (result.isReqSuccess()) {
                    // Content becomes visible as soon as the server reports success, before
                    // parsing. A JSONException later leaves this layout visible while the adapters
                    // keep their previous data.
                    listEmptyView.setVisibility(View.GONE);
                    ll_content.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = result.getResult();
                    try {
                        // Replaces the list fields one by one. If a key is missing, it throws at
                        // that key, so the lists before it are already replaced while the later
                        // ones keep their old values.
                        parseSpecialPreferenceData(jsonObject);
                        List<FreeTimeMoreSpecialPriceBean> specialPriceBeanListTemp = new ArrayList<>();
                        long currentTime = System.currentTimeMillis();
                        try {
                            // Locale.US lets the English day and month names of an HTTP Date
                            // header parse whatever the device language is.
                            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                            if (serverTime != null) {
                                Date date = format.parse(serverTime);
                                // If the header is missing or cannot be parsed, currentTime keeps
                                // the device clock from the line above. The countdown then depends
                                // on the phone's own time setting.
                                currentTime = date.getTime();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Sorting happens before filtering, and the filter appends beans in sorted
                        // order. Index 0 of the result is therefore the first unexpired bean under
                        // that comparator.
                        Collections.sort(specialPriceBeanList, new FreeOnTimeActivity.FreeTimeMoreSpecialPriceBeanTimeComparator());
                        for (FreeTimeMoreSpecialPriceBean bean : specialPriceBeanList) {
                            // free_end is in seconds and currentTime in milliseconds, hence the
                            // factor 1000. A free_end of "1000" becomes 1,000,000 ms and the bean
                            // is kept only while currentTime is below that.
                            if ((Long.parseLong(bean.getFree_end())*1000) > currentTime) {
                                specialPriceBeanListTemp.add(bean);
                            }
                        }
                        specialPriceBeanList = specialPriceBeanListTemp;
                        //特惠专区整费更新
                        if (specialPriceBeanList.size() > 0) {
                            // The image request is tied to the application instance rather than to
                            // this activity.
                            Glide.with(MyApplication.getInstance())
                                    .load(specialPriceBeanList.get(0).getPic())
                                    .centerCrop()
                                    .placeholder(R.drawable.img_book)
                                    .crossFade()
                                    .transform(new GlideRoundTransform(mContext))
                                    .into(specialPriceBookIV);
                            if ((Long.parseLong(specialPriceBeanList.get(0).getFree_end())*1000) <= currentTime) {
                                specialPriceView.setVisibility(View.GONE);
                            } else {
                                // For example, free_end "1000" and currentTime 400,000 give
                                // 1,000,000 − 400,000 = 600,000 ms, which starts a 10 minute
                                // countdown.
                                Long countTime = (Long.parseLong(specialPriceBeanList.get(0).getFree_end())*1000) - currentTime;
                                LogUtils.e(TAG, "countTime --> " + countTime);
                                specialPriceCoundownView.start(countTime);
                                specialPriceView.setVisibility(View.VISIBLE);
                            }
                            specialPriceBookTitleTV.setText(specialPriceBeanList.get(0).getTitle());
                            specialPriceBookConcatTV.setText(specialPriceBeanList.get(0).getContact());
                            specialPriceBookDaoduTV.setText(specialPriceBeanList.get(0).getDaodu());
                            // An end value of "1" shows 已完结 in orange; any other value shows 连载中
                            // in blue.
                            if (specialPriceBeanList.get(0).getEnd().equals("1"))
                                {specialPriceFinishTV.setText("已完结");
                                specialPriceFinishTV.setTextColor(ContextCompat.getColor(SpecialPreferenceMoreActivity.this, R.color.carrot_orange));
                            } else {specialPriceFinishTV.setText("连载中");
                                specialPriceFinishTV.setTextColor(ContextCompat.getColor(SpecialPreferenceMoreActivity.this, R.color.picton_blue));
                            }
                            // Clearing first stops a repeated response from appending its tags to
                            // the previous ones.
                            specialPriceTagsLL.removeAllViews();
                            //标签集合
                            String[] tagStrings = specialPriceBeanList.get(0).getTag().split(",");
                            //遍历标签集合
                            for (String tagStr : tagStrings) {
                                TextView tv = new TextView(SpecialPreferenceMoreActivity.this);
                                tv.setText(tagStr);
                                tv.setTextSize(12);
                                tv.setBackgroundResource(R.drawable.bg_tag);
                                // The padding of 5 and 3 and the right margin of 16 are raw
                                // pixels, not dp, so the visual spacing varies with screen
                                // density.
                                LinearLayout.LayoutParams paramsTv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                tv.setPadding(5, 3, 5, 3);
                                paramsTv.setMargins(0, 0, 16, 0);
                                specialPriceTagsLL.addView(tv, paramsTv);
                            }
                        } else {
                            // With no unexpired special-price book, the card stays hidden while
                            // the other sections still update.
                            specialPriceView.setVisibility(View.GONE);
                        }
                        //新书限免
                        newBookExplainList = newBookExplainList.size() > 6 ? newBookExplainList.subList(0, 6) : newBookExplainList;
                        newBookExplainAdapter.setData(newBookExplainList);
                        //完结限免
                        endBookExplainList = endBookExplainList.size() > 3 ? endBookExplainList.subList(0, 3) : endBookExplainList;
                        endBookExplainAdapter.setData(endBookExplainList);
                        // The t4 list is capped at 3 items, like the finished-book list above it.
                        enjoyableList = enjoyableList.size() > 3 ? enjoyableList.subList(0, 3) : enjoyableList;
                        enjoyableAdapter.setData(enjoyableList);
                        //VIP专享
                        specialBookExplainList = specialBookExplainList.size() > 6 ? specialBookExplainList.subList(0, 6) : specialBookExplainList;
                        specialBookExplainAdapter.setData(specialBookExplainList);
                        //粉丝最爱
                        specialEnjoyList = specialEnjoyList.size() > 3 ? specialEnjoyList.subList(0, 3) : specialEnjoyList;
                        specialEnjoyAdapter.setData(specialEnjoyList);
                        //超值特惠书评
                        reviewBookList = reviewBookList.size() > 6 ? reviewBookList.subList(0, 6) : reviewBookList;
                        reviewBookAdapter.setData(reviewBookList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A server-reported failure only shows the message; the empty view and content
                    // keep their current visibility.
                    MyToast.show(MyApplication.getInstance(), result.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures and the ParseError built in parseNetworkResponse both arrive
                // here. The dialog closes and Volley's message is shown, while listEmptyView is
                // left unchanged.
                hideDialog();
                MyToast.show(MyApplication.getInstance(), volleyError.getMessage());
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> parsed;
                try {
                    Map<String, String> responseHeaders = response.headers;
                    // Stored in a field because the listener receives only the body string.
                    serverTime = responseHeaders.get("Date");
                    // The body is decoded as UTF-8 whatever charset the response declares.
                    String parsedData = new String(response.data, "UTF-8");
                    LogUtils.e(TAG, serverTime);
                    // The cache entry is still built from the response headers through
                    // HttpHeaderParser, as for a plain string response.
                    parsed = Response.success(parsedData, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // The encoding failure becomes a ParseError, which Volley hands to the error
                    // listener.
                    parsed = Response.error(new ParseError(e));
                }
                return parsed;
            }
        };
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Keys t1 to t7 feed, in order, specialPriceBeanList, newBookExplainList, endBookExplainList,
     * enjoyableList, specialBookExplainList, specialEnjoyList and reviewBookList. getJSONArray
     * throws JSONException if a key is missing or is not an array.
     */
    private void parseSpecialPreferenceData(JSONObject resultJson) throws JSONException {
        specialPriceBeanList = FreeTimeMoreSpecialPriceBean.getList(resultJson.getJSONArray("t1"));
        newBookExplainList = BookCityHotPushBean.getList(resultJson.getJSONArray("t2"));
        endBookExplainList = BookCityGirlOrBoyBean.getList(resultJson.getJSONArray("t3"));
        enjoyableList = FreeTimeMoreNextNoticeBean.getList(resultJson.getJSONArray("t4"));

        specialBookExplainList = BookCityHotPushBean.getList(resultJson.getJSONArray("t5"));
        specialEnjoyList = FansBestLoveBean.getList(resultJson.getJSONArray("t6"));
        reviewBookList = BookCityPotentialHotBookBean.getList(resultJson.getJSONArray("t7"));
    }

    /**
     * 设置空数据时候显示的文案
     *
     * @param state 状态
     */
    private void setEmptyState(int state) {
        // State 0 hides the image and retry button and shows a no-content text. State 1 shows both
        // with a network-trouble text, and any other value changes nothing.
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
