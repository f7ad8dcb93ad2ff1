/*
 * Shows one reading channel of the book city, either the 男频 or the 女频 variant chosen by the
 * "channel_type" extra, as a scrolling page of book sections filled from a single POST request.
 * The BaseActivity hooks find the views, bind each grid to an adapter over an empty list, and wire
 * the clicks; doMoreInOnCreate then reads the channel and calls httpGetChannelInfo. For each
 * response, parseNetworkResponse stores the Date header in serverTime, parseChannelData replaces
 * each section list field with freshly parsed data, and onResponse trims each list and pushes it
 * into its adapter. Failures switch to the empty view, whose retry button repeats the request.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.youth.banner.Banner;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyErrorHelper;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.common.CommonBookListActivity;
import com.ixrorix.mjzdksxx.activity.common.CommonRefreshBookListActivity;
import com.ixrorix.mjzdksxx.adapter.BookPushAdapter;
import com.ixrorix.mjzdksxx.adapter.CategoryAdapter;
import com.ixrorix.mjzdksxx.adapter.main.BookFreeOnTimeAdapter;
import com.ixrorix.mjzdksxx.bean.BookDetailBean;
import com.ixrorix.mjzdksxx.bean.CategoryBean;
import com.ixrorix.mjzdksxx.bean.main.BookCityFreeOnTimeBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.GlideImageLoader;
import com.ixrorix.mjzdksxx.utils.TimeComparator;
import com.ixrorix.mjzdksxx.view.SelfGridView;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.io.Serializable;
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
 * 男频，女频界面
 */
public class BoyOrGirlChannelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag passed to every LogUtils call in this activity.
     */
    private String TAG = "BoyOrGirlChannelActivity";
    /**
     * Set from the "channel_type" extra in doMoreInOnCreate; 0 selects 男频 and the request type
     * "n", and any other value is treated as 女频 with type "u".
     */
    private int channelType; //0为男频，1为女频
    /**
     * Counts taps on the guess change controls that actually reshuffle; its value before the
     * increment goes to PublicUtils.changeListMethod, so the first reshuffle passes 0, the next 1,
     * and so on.
     */
    private int chickTime = 0;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private ScrollView scrollView;
    private View emptyView;
    private Button mRetryBtn;
    private Banner banner;
    private LinearLayout ll_content;

    private SelfGridView mEditorPushGridView;
    private TextView editorBookNumTv;
    private TextView editorOldTv;
    private SelfGridView mHotPushGridView;
    private TextView hotBookNumTv;
    private TextView hotCommentTv;
    private SelfGridView mWeightPushGridView;
    private TextView weightBookNumTv;
    private SelfGridView mTimeFreeGridView;
    private CountdownView freeOnTimeCountdownView;
    private View freeOnTimeView;
    private TextView freeMoreTv;
    private LinearLayout mLLFirstBook;
    private ImageView firstBookImg;
    private TextView firstTitleTv;
    private TextView firstAuthorTv;
    private TextView firstContentTv;
    private TextView firstMoreTv;
    private SelfGridView mPotentialNewBookGridView;
    private TextView potentialBookNumTv;
    private SelfGridView mGuessULikeGridView;
    private ImageView guessChangeIv;
    private TextView guessChangeTv;
    private SelfGridView categoryPartOneGridView;
    private SelfGridView categoryPartTwoGridView;

    //免费
    private List<BookCityFreeOnTimeBean> timeFreeList;
    /**
     * Each section list field starts as the empty list its adapter was built with in
     * initialization, but parseChannelData assigns brand new lists, so adapters only see fresh
     * data through the refresh or setData calls in onResponse.
     */
    private BookFreeOnTimeAdapter freeOnTimeAdapter;
    //编辑推荐
    private List<BookDetailBean> editorPushList;
    private BookPushAdapter editorBookPushAdapter;
    // 火热推荐
    private List<BookDetailBean> hotPushList;
    private BookPushAdapter hotPushBookPushAdapter;
    //重磅推荐
    private List<BookDetailBean> weightPushList;
    private BookPushAdapter weightPushBookPushAdapter;
    //首发小说
    private BookDetailBean firstBookBean;
    //潜力新书
    private List<BookDetailBean> potentialNewBookList;
    private BookPushAdapter potentialBookPushAdapter;
    //猜你喜欢
    private List<BookDetailBean> guessULikeList;
    private BookPushAdapter guessULikeBookPushAdapter;
    //分类
    private List<CategoryBean> categoryBeanList;
    private CategoryAdapter categoryPartOneAdapter;
    private CategoryAdapter categoryPartTwoAdapter;
    // 服务器当前时间
    private String serverTime;

    /**
     * Returns false and reads nothing from paramSavedState, so no section data is carried over
     * from a saved instance.
     */
    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_boy_or_girl_channel);
    }

    /**
     * Looks up every view field the other hooks use. initAppBarData runs right after the three app
     * bar views are found because it touches mAppBarMore. The retry button is searched inside
     * emptyView, so the empty layout must contain R.id.retry.
     */
    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        initAppBarData();

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        emptyView = findViewById(R.id.empty_view);
        mRetryBtn = (Button) emptyView.findViewById(R.id.retry);

        banner = (Banner) findViewById(R.id.banner);

        ll_content= (LinearLayout) findViewById(R.id.ll_content);

        mEditorPushGridView = (SelfGridView) findViewById(R.id.grid_EditorPush);
        editorBookNumTv = (TextView) findViewById(R.id.tv_EditorPushNum);
        editorOldTv = (TextView) findViewById(R.id.tv_editor_old);
        mHotPushGridView = (SelfGridView) findViewById(R.id.grid_hotPush);
        hotBookNumTv = (TextView) findViewById(R.id.tv_bookNum);
        hotCommentTv = (TextView) findViewById(R.id.tv_hot_comment);
        mWeightPushGridView = (SelfGridView) findViewById(R.id.grid_weightPush);
        weightBookNumTv = (TextView) findViewById(R.id.tv_weightPushNum);

        mTimeFreeGridView = (SelfGridView) findViewById(R.id.grid_timeFree);
        freeOnTimeCountdownView = (CountdownView) findViewById(R.id.cv_countdownView);
        freeOnTimeView = findViewById(R.id.view_free_on_time);
        freeMoreTv = (TextView) findViewById(R.id.tv_free_more);

        firstBookImg = (ImageView) findViewById(R.id.img_book);
        firstTitleTv = (TextView) findViewById(R.id.tv_title);
        firstAuthorTv = (TextView) findViewById(R.id.tv_author);
        firstContentTv = (TextView) findViewById(R.id.tv_content);
        firstMoreTv = (TextView) findViewById(R.id.tv_first_more);
        mLLFirstBook= (LinearLayout) findViewById(R.id.ll_firstBook);

        mPotentialNewBookGridView = (SelfGridView) findViewById(R.id.grid_potentialNewBook);
        potentialBookNumTv = (TextView) findViewById(R.id.tv_potentialNewBookNum);

        mGuessULikeGridView = (SelfGridView) findViewById(R.id.grid_guessYouLike);
        guessChangeTv = (TextView) findViewById(R.id.tv_guess_change);
        guessChangeIv = (ImageView) findViewById(R.id.img_guess_change);

        categoryPartOneGridView = (SelfGridView) findViewById(R.id.grid_category_1);
        categoryPartTwoGridView = (SelfGridView) findViewById(R.id.grid_category_2);
    }

    /**
     * Sets the banner's image loader, gives each grid an adapter over a new empty list, hides the
     * limited-free section until a response shows an unexpired book, and configures how the
     * countdown renders.
     */
    @Override
    protected void initialization() {
        banner.setImageLoader(new GlideImageLoader());

        // Starts the page scrolled to the top.
        scrollView.smoothScrollTo(0, 0);

        editorPushList = new ArrayList<>();
        editorBookPushAdapter = new BookPushAdapter(this, editorPushList);
        mEditorPushGridView.setAdapter(editorBookPushAdapter);

        hotPushList = new ArrayList<>();
        hotPushBookPushAdapter = new BookPushAdapter(this, hotPushList);
        mHotPushGridView.setAdapter(hotPushBookPushAdapter);

        weightPushList = new ArrayList<>();
        weightPushBookPushAdapter = new BookPushAdapter(this, weightPushList);
        mWeightPushGridView.setAdapter(weightPushBookPushAdapter);

        timeFreeList = new ArrayList<>();
        freeOnTimeAdapter = new BookFreeOnTimeAdapter(BoyOrGirlChannelActivity.this, timeFreeList);

        mTimeFreeGridView.setAdapter(freeOnTimeAdapter);

        // Stays hidden until onResponse finds at least one free book whose end time is still ahead
        // of the reference clock.
        freeOnTimeView.setVisibility(View.GONE);

        // Countdown text uses green size-16 digits with black size-12 suffixes 天, 小时, 分钟 and 秒,
        // margins of 4 around each suffix, and no milliseconds.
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
        // Only applies the look; the count itself is started in onResponse.
        freeOnTimeCountdownView.dynamicShow(dynamicConfigBuilder.build());

        potentialNewBookList = new ArrayList<>();
        potentialBookPushAdapter = new BookPushAdapter(this, potentialNewBookList);
        mPotentialNewBookGridView.setAdapter(potentialBookPushAdapter);

        guessULikeList = new ArrayList<>();
        guessULikeBookPushAdapter = new BookPushAdapter(this, guessULikeList);
        mGuessULikeGridView.setAdapter(guessULikeBookPushAdapter);
        // 分类
        categoryBeanList = new ArrayList<>();
        // Both category adapters start on the same empty categoryBeanList; onResponse later gives
        // each one its own slice.
        categoryPartOneAdapter = new CategoryAdapter(this, categoryBeanList);
        categoryPartTwoAdapter = new CategoryAdapter(this, categoryBeanList);
        categoryPartOneGridView.setAdapter(categoryPartOneAdapter);
        categoryPartTwoGridView.setAdapter(categoryPartTwoAdapter);
    }

    /**
     * Routes the back, retry, section "more" and change controls to onClick, and gives the two
     * category grids, the free grid and the first-book block their own listeners.
     */
    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mRetryBtn.setOnClickListener(this);
        editorBookNumTv.setOnClickListener(this);
        editorOldTv.setOnClickListener(this);
        hotBookNumTv.setOnClickListener(this);
        hotCommentTv.setOnClickListener(this);
        weightBookNumTv.setOnClickListener(this);
        freeMoreTv.setOnClickListener(this);
        firstMoreTv.setOnClickListener(this);
        potentialBookNumTv.setOnClickListener(this);
        guessChangeTv.setOnClickListener(this);
        guessChangeIv.setOnClickListener(this);

        categoryPartOneGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter's current data, which after a response is the
                // slice onResponse handed it, so position indexes into that slice. The category kw
                // is sent to BookShowListActivity with type "n" for channel 0 and "u" otherwise,
                // matching the type sent in the channel request.
                CategoryBean bean = categoryPartOneAdapter.getData().get(position);
                if (channelType == 0) {
                    Intent boyIntent = new Intent(BoyOrGirlChannelActivity.this, BookShowListActivity.class);
                    boyIntent.putExtra("type", "n");
                    boyIntent.putExtra("kw", bean.getKw());
                    startActivity(boyIntent);
                } else {
                    Intent boyIntent = new Intent(BoyOrGirlChannelActivity.this, BookShowListActivity.class);
                    boyIntent.putExtra("type", "u");
                    boyIntent.putExtra("kw", bean.getKw());
                    startActivity(boyIntent);
                }
            }
        });

        mTimeFreeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens BookDetailActivity for the tapped free book, passing its id, title and
                // cover URL under bid, title and img_url.
                BookCityFreeOnTimeBean bean = freeOnTimeAdapter.getData().get(position);
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bean.getId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("img_url", bean.getPic());
                mContext.startActivity(intent);
            }
        });

        mLLFirstBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // firstBookBean stays null until a response carries a non-empty set5, so taps
                // before that do nothing.
                if(null!=firstBookBean){
                    Intent intent = new Intent(mContext, BookDetailActivity.class);
                    intent.putExtra("bid", firstBookBean.getId());
                    intent.putExtra("title", firstBookBean.getTitle());
                    intent.putExtra("img_url", firstBookBean.getPic());
                    mContext.startActivity(intent);
                }
            }
        });

        categoryPartTwoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as part one, but positions index part two's slice, which is categories 4 to
                // 7 when at least eight exist.
                CategoryBean bean = categoryPartTwoAdapter.getData().get(position);
                if (channelType == 0) {
                    Intent boyIntent = new Intent(BoyOrGirlChannelActivity.this, BookShowListActivity.class);
                    boyIntent.putExtra("type", "n");
                    boyIntent.putExtra("kw", bean.getKw());
                    startActivity(boyIntent);
                } else {
                    Intent boyIntent = new Intent(BoyOrGirlChannelActivity.this, BookShowListActivity.class);
                    boyIntent.putExtra("type", "u");
                    boyIntent.putExtra("kw", bean.getKw());
                    startActivity(boyIntent);
                }
            }
        });
    }

    /**
     * Reads the channel, titles the app bar with it, shows the loading dialog and sends the
     * request; hideDialog in either listener closes the dialog. It writes mAppBarTitle, so
     * findViews must already have run.
     */
    @Override
    protected void doMoreInOnCreate() {
        Intent intent = getIntent();
        if (intent != null) {
            // getIntExtra falls back to 0, so a missing extra loads the 男频 channel.
            channelType = getIntent().getIntExtra("channel_type", 0);
        }
        mAppBarTitle.setText(channelType == 0 ? "男频" : "女频");

        showDialog();
        httpGetChannelInfo(channelType);
    }

    /**
     * INVISIBLE hides the more icon while it still keeps its space in the app bar.
     */
    private void initAppBarData() {
        mAppBarMore.setVisibility(View.INVISIBLE);
    }

    /**
     * 请求频道信息
     *
     * @param channelType 频道类型，男频0;女频1
     */
    private void httpGetChannelInfo(int channelType) {
        String url = "https://api.bookapp.example/channel.php";
        Map<String, String> params = new HashMap<>();
        // key is computed from this same verify value by NetParams.getKey, so the two parameters
        // must be derived from one call to PublicUtils.getProofReadingTime.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        params.put("type", channelType == 0 ? "n" : "u");
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.toString());
        // The anonymous subclass below overrides parseNetworkResponse to capture the Date header
        // before this listener runs.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        final ResponseResult responseResult = new ResponseResult(response);
                        // hideDialog runs before the success check, so the loading dialog closes
                        // on both the success and the failure branch.
                        hideDialog();
                        if (responseResult.isReqSuccess()) {
                            ll_content.setVisibility(View.VISIBLE);
                            JSONObject data = responseResult.getResult();
                            // If parsing throws part way, the fields assigned before the failing
                            // key hold new data, the rest keep their previous lists, and the
                            // rendering below still runs with whatever is there.
                            try {
                                parseChannelData(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            emptyView.setVisibility(View.GONE);
                            List<BookDetailBean> editorShowList;
                            // Shows at most three editor picks while the label counts the full
                            // list; for example, 10 parsed books show 3 cards under "10本".
                            if (editorPushList.size() > 3) {
                                editorShowList = editorPushList.subList(0, 3);
                            } else {
                                editorShowList = editorPushList;
                            }
                            editorBookPushAdapter.refresh(editorShowList);
                            editorBookNumTv.setText(editorPushList.size()+"本");
                            List<BookDetailBean> hotShowList;
                            // The hot and weighty sections show at most six each; subList returns
                            // a view over the parsed list, not a copy.
                            if (hotPushList.size() > 6){
                                hotShowList = hotPushList.subList(0, 6);
                            }else {
                                hotShowList = hotPushList;
                            }
                            hotPushBookPushAdapter.refresh(hotShowList);
                            hotBookNumTv.setText(hotPushList.size()+"本");

                            List<BookDetailBean> weightShowList;
                            if (weightPushList.size() > 6){
                                weightShowList = weightPushList.subList(0, 6);
                            }else {
                                weightShowList = weightPushList;
                            }
                            weightPushBookPushAdapter.refresh(weightShowList);
                            weightBookNumTv.setText(weightPushList.size()+"本");

                            // Builds the limited-free section in steps: sort with TimeComparator,
                            // choose a reference clock, keep unexpired books, show up to three,
                            // and count down to the first one kept.
                            List<BookCityFreeOnTimeBean> freeShowList = new ArrayList<>();
                            Collections.sort(timeFreeList, new TimeComparator());
                            // The device time is the fallback reference. It is replaced by the
                            // server's Date header when that header is present and parses, so the
                            // filter then follows the server's clock rather than the phone's.
                            long sysTimeL = System.currentTimeMillis();
                            SimpleDateFormat sdf = null;
                            Date sysTime = null;
                            try {
                                // This pattern matches the HTTP Date header layout; Locale.US lets
                                // the English day and month names parse on devices set to other
                                // languages.
                                sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                                if (serverTime != null) {
                                    sysTime = sdf.parse(serverTime);
                                    sysTimeL = sysTime.getTime();
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            for (int i = 0; i < timeFreeList.size(); i++) {
                                // free_end is in seconds, hence the multiplication by 1000 before
                                // comparing with milliseconds. A book is kept only when its end is
                                // strictly after the reference: free_end 2000 gives 2,000,000 ms,
                                // which is kept against 1,999,000 but dropped at 2,000,000.
                                // free_end must be a decimal integer string, since Long.parseLong
                                // throws on anything else.
                                if (Long.parseLong(timeFreeList.get(i).getFree_end()) * 1000 > sysTimeL) {
                                    freeShowList.add(timeFreeList.get(i));
                                }
                            }
                            // Keeps the order TimeComparator produced and trims it to the first
                            // three unexpired books.
                            if (freeShowList.size() > 3) {
                                freeShowList = freeShowList.subList(0, 3);
                            }
                            freeOnTimeAdapter.setData(freeShowList);
                            // The countdown runs from the first shown book's end minus the
                            // reference, e.g. 2,000,000 − 1,999,000 = 1,000 ms; with no unexpired
                            // book, the whole free section is hidden.
                            if (freeShowList.size() != 0 && Long.parseLong(freeShowList.get(0).getFree_end()) * 1000 > sysTimeL) {
                                Long countTime = Long.parseLong(freeShowList.get(0).getFree_end()) * 1000 - sysTimeL;
                                LogUtils.e(TAG, "countTime --> " + countTime);
                                freeOnTimeCountdownView.start(countTime); // timeFreeList离结束时间最近的
                                freeOnTimeView.setVisibility(View.VISIBLE);
                            } else {
                                freeOnTimeView.setVisibility(View.GONE);
                            }
                            // 首发小说
                            if (firstBookBean != null) {
                                // When set5 came back empty, firstBookBean still holds the
                                // previous response's book, if any, and that book is drawn again.
                                // Glide loads the cover with center crop, rounded corners and a
                                // placeholder.
                                Glide.with(MyApplication.getInstance()).load(firstBookBean.getPic())
                                        .centerCrop().placeholder(R.drawable.img_book)
                                        .crossFade()
                                        .transform(new GlideRoundTransform(mContext))
                                        .into(firstBookImg);
                                firstTitleTv.setText(firstBookBean.getTitle());
                                firstAuthorTv.setText(firstBookBean.getContact());
                                firstContentTv.setText(firstBookBean.getDaodu());
                            }
                            // 潜力新书
                            List<BookDetailBean> potentialShowList;
                            // Shows at most six potential new books.
                            if (potentialNewBookList.size() >= 6) {
                                potentialShowList = potentialNewBookList.subList(0, 6);
                            } else {
                                potentialShowList = potentialNewBookList;
                            }
                            potentialBookPushAdapter.refresh(potentialShowList);
                            // 猜你喜欢
                            List<BookDetailBean> guessShowList;
                            // Only the first six guesses appear here; the change controls in
                            // onClick pass the full list to PublicUtils.changeListMethod when it
                            // holds more than six.
                            if (guessULikeList.size() >= 6) {
                                guessShowList = guessULikeList.subList(0, 6);
                            } else {
                                guessShowList = guessULikeList;
                            }
                            guessULikeBookPushAdapter.refresh(guessShowList);
                            // 分类
                            List<CategoryBean> categoryOneList;
                            List<CategoryBean> categoryTwoList;
                            // Part one gets categories 0 to 3, or the whole list when fewer than
                            // four exist.
                            if (categoryBeanList.size()>=4){
                                categoryOneList = categoryBeanList.subList(0, 4);
                            }else {
                                categoryOneList = categoryBeanList;
                            }
                            categoryPartOneAdapter.setData(categoryOneList);
                            // Part two gets categories 4 to 7 only when at least eight exist;
                            // otherwise it is handed the whole list. For example, with six
                            // categories part one shows items 0 to 3 and part two shows all six.
                            if (categoryBeanList.size()>=8){
                                categoryTwoList = categoryBeanList.subList(4, 8);
                            }else {
                                categoryTwoList = categoryBeanList;
                            }
                            categoryPartTwoAdapter.setData(categoryTwoList);
                        } else {
                            // The server answered but reported failure: the empty view shows the
                            // no-content text without its image or retry button.
                            emptyView.setVisibility(View.VISIBLE);
                            setEmptyState(0);
                            LogUtils.w(TAG, responseResult.getErrorStatus() + "  -- > " + responseResult.getErrorMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse failure: the empty view shows the network text with its image
                // and the retry button, which calls httpGetChannelInfo again.
                emptyView.setVisibility(View.VISIBLE);
                hideDialog();
                setEmptyState(1);
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> result;
                try {
                    Map<String, String> responseHeaders = response.headers;
                    // Null when the server sends no Date header; onResponse then keeps the device
                    // clock.
                    serverTime = responseHeaders.get("Date");
                    String rawRsp = new String(response.data, "UTF-8");
                    LogUtils.e(TAG, serverTime);
                    result = Response.success(rawRsp, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // An unsupported encoding becomes a ParseError, which Volley delivers to the
                    // error listener above instead of onResponse.
                    result = Response.error(new ParseError(e));
                }
                return result;
            }
        };
        // Queues the request on the shared queue from VolleyController; the listeners run when
        // Volley delivers the result.
        VolleyController.getInstance(this).addToQueue(request);
    }

    /**
     * Replaces each section list with a new list built from its JSON array: set1 editor picks,
     * set2 hot, set3 weighty, set5 first book, set4 limited free, set6 potential new books, set7
     * guesses, and category. getJSONArray throws JSONException when a key is missing or not an
     * array, which skips every assignment after it.
     */
    private void parseChannelData(JSONObject data) throws JSONException {
        // 编辑推荐
        editorPushList = BookDetailBean.getList(data.getJSONArray("set1"));
        // 火热推荐
        hotPushList = BookDetailBean.getList(data.getJSONArray("set2"));
        // 重磅推荐
        weightPushList = BookDetailBean.getList(data.getJSONArray("set3"));
        // 首发小说
        List<?> firstList = BookDetailBean.getList(data.getJSONArray("set5"));
        // Only the first entry of set5 is used; an empty set5 leaves firstBookBean as it was.
        if (!firstList.isEmpty()) {
            firstBookBean = (BookDetailBean) firstList.get(0);
        }
        // 限时免费
        timeFreeList = BookCityFreeOnTimeBean.getList(data.getJSONArray("set4"));
        // 潜力新书
        potentialNewBookList = BookDetailBean.getList(data.getJSONArray("set6"));
        // 猜你喜欢
        guessULikeList = BookDetailBean.getList(data.getJSONArray("set7"));
        // 分类
        categoryBeanList = CategoryBean.getList(data.getJSONArray("category"));
    }

    /**
     * 设置EmptyView的状态
     *
     * @param state 0为"暂无内容，试试其他类别吧”；1为“网络貌似不给力”
     */
    private void setEmptyState(int state) {
        switch (state) {
            case 0:
                emptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                emptyView.findViewById(R.id.retry).setVisibility(View.GONE);
                ((TextView) emptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
                break;
            case 1:
                emptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                emptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) emptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
            // Any other state leaves the empty view unchanged.
            default:
        }
    }

    /**
     * Handles the ids registered in bindEvent. The hot, editor and weighty "more" links pass the
     * full parsed list to CommonBookListActivity; the past-editor, hot-comment, free, first-book
     * and potential links open CommonRefreshBookListActivity with the channel and a set code
     * instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.tv_bookNum:
                Intent hotMoreIntent = new Intent(this, CommonBookListActivity.class);
                hotMoreIntent.putExtra("title", "火热推荐");
                // Passes the whole hotPushList, not just the six shown; the cast requires the
                // parsed list to implement Serializable.
                hotMoreIntent.putExtra("list_book_detail", (Serializable) hotPushList);
                startActivity(hotMoreIntent);
                break;
            case R.id.tv_EditorPushNum:
                Intent editorMoreIntent = new Intent(this, CommonBookListActivity.class);
                editorMoreIntent.putExtra("title", "主编推荐");
                editorMoreIntent.putExtra("list_book_detail", (Serializable) editorPushList);
                startActivity(editorMoreIntent);
                break;
            case R.id.tv_editor_old:
                // 往期主编
                Intent editorOldIntent = new Intent(this, CommonRefreshBookListActivity.class);
                editorOldIntent.putExtra("title", "往期主编推荐");
                editorOldIntent.putExtra("channel_type", channelType);
                // The refreshable links differ only in title and set code: 8 here, 9 for hot
                // comments, 4 for free, 10 for first books and 11 for potential books.
                editorOldIntent.putExtra("set", "8");
                startActivity(editorOldIntent);
                break;
            case R.id.tv_hot_comment:
                // 用户火热好评
                Intent hotCommentIntent = new Intent(this, CommonRefreshBookListActivity.class);
                hotCommentIntent.putExtra("title", "用户火热好评");
                hotCommentIntent.putExtra("channel_type", channelType);
                hotCommentIntent.putExtra("set", "9");
                startActivity(hotCommentIntent);
                break;
            case R.id.tv_weightPushNum:
                Intent weightMoreIntent = new Intent(this, CommonBookListActivity.class);
                weightMoreIntent.putExtra("title", "重磅推荐");
                weightMoreIntent.putExtra("list_book_detail", (Serializable) weightPushList);
                startActivity(weightMoreIntent);
                break;
            case R.id.tv_free_more:
                Intent freeMoreIntent = new Intent(this, CommonRefreshBookListActivity.class);
                freeMoreIntent.putExtra("title", "限时免费");
                freeMoreIntent.putExtra("channel_type", channelType);
                freeMoreIntent.putExtra("set", "4");
                startActivity(freeMoreIntent);
                break;

            case R.id.tv_first_more:
                Intent firstMoreIntent = new Intent(this, CommonRefreshBookListActivity.class);
                firstMoreIntent.putExtra("title", "首发小说");
                firstMoreIntent.putExtra("channel_type", channelType);
                firstMoreIntent.putExtra("set", "10");
                startActivity(firstMoreIntent);
                break;
            case R.id.tv_potentialNewBookNum:
                Intent potentialMoreIntent = new Intent(this, CommonRefreshBookListActivity.class);
                potentialMoreIntent.putExtra("title", "潜力新书");
                potentialMoreIntent.putExtra("channel_type", channelType);
                potentialMoreIntent.putExtra("set", "11");
                startActivity(potentialMoreIntent);
                break;
            case R.id.img_guess_change:
            case R.id.tv_guess_change:
                // The icon spins on every tap, but the guesses reshuffle only when more than six
                // exist; chickTime++ passes the current count and then advances it, so successive
                // reshuffles pass 0, 1, 2.
                Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_0_360);
                guessChangeIv.startAnimation(rotateAnimation);
                if (guessULikeList.size() > 6){
                    guessULikeBookPushAdapter.refresh(PublicUtils.changeListMethod(guessULikeList,6,chickTime++));
                }
                break;
            case R.id.retry:
                // Repeats the request for the current channel; on success, onResponse hides the
                // empty view again.
                httpGetChannelInfo(channelType);
                break;
            default:
                // Reached only by an id not listed above; shows a short toast.
                showShortTost("点击了~");
        }
    }
}
