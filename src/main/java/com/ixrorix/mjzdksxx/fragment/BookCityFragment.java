/*
 * Home "book city" screen: it fetches one home-page JSON payload, splits it into a dozen sections
 * and fills a banner, a scrolling headline strip, several capped grids and lists, and a countdown
 * for time-limited free books. The BaseFragment hooks run in order: findViews binds widgets,
 * initialization gives each adapter an empty list, bindEvent wires the clicks, and lazyLoad starts
 * the first fetch. Pull-to-refresh and the retry button start the same fetch. getBookCityData
 * posts the request; its parseNetworkResponse stores the HTTP Date header in serverTime, and
 * onResponse passes the body to parseBookCityData, which reads that time to decide which free
 * books are active now.
 */
package com.ixrorix.mjzdksxx.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.ixrorix.jframework.base.BaseFragment;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.utils.NetworkUtils;
import com.ixrorix.jframework.utils.PackageUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.bookcity.BookClassifyActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookListActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookListContentActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookSubjectActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookSubjectContentActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BoyOrGirlChannelActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.FreeAndFinishBookActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.FreeOnTimeActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.MonthlyPaymentActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.SpecialPreferenceMoreActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.ZDRankActivity;
import com.ixrorix.mjzdksxx.activity.personal.GhostPaySelectActivity;
import com.ixrorix.mjzdksxx.activity.search.SearchActivity;
import com.ixrorix.mjzdksxx.adapter.MainTabAdapter;
import com.ixrorix.mjzdksxx.adapter.main.BookBoyOrGirLookAdapter;
import com.ixrorix.mjzdksxx.adapter.main.BookEndHotPushAdapter;
import com.ixrorix.mjzdksxx.adapter.main.BookFreeOnTimeAdapter;
import com.ixrorix.mjzdksxx.adapter.main.BookGoodConvergeAdapter;
import com.ixrorix.mjzdksxx.adapter.main.BookPotentialHotAdapter;
import com.ixrorix.mjzdksxx.adapter.main.BookSelectionBookAdapter;
import com.ixrorix.mjzdksxx.adapter.main.BookSpecialFreeAdapter;
import com.ixrorix.mjzdksxx.bean.BannerBean;
import com.ixrorix.mjzdksxx.bean.main.BookCityFreeOnTimeBean;
import com.ixrorix.mjzdksxx.bean.main.BookCityGirlOrBoyBean;
import com.ixrorix.mjzdksxx.bean.main.BookCityGridGoodConvergeBean;
import com.ixrorix.mjzdksxx.bean.main.BookCityHotPushBean;
import com.ixrorix.mjzdksxx.bean.main.BookCityMessageBean;
import com.ixrorix.mjzdksxx.bean.main.BookCityPotentialHotBookBean;
import com.ixrorix.mjzdksxx.bean.main.BookCitySelectionBookBean;
import com.ixrorix.mjzdksxx.bean.main.BookCitySpecialFreeBean;
import com.ixrorix.mjzdksxx.bean.main.BookCitySpecialSubjectBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.GlideImageLoader;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.utils.NoDoubleClickUtils;
import com.ixrorix.mjzdksxx.view.AutoScrollTextView;
import com.ixrorix.mjzdksxx.view.SelfGridView;
import com.ixrorix.mjzdksxx.view.SelfListView;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书城
 */

public class BookCityFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag for every LogUtils call in this fragment, including the request URL and params, the
     * Date header and the countdown length.
     */
    private static final String TAG = "BookCityFragment";
    private LinearLayout subjectLL;
    private ImageView girlLookIV, boyLookIV, bookListMoreIV;
    private TextView girlLookTV, boyLookTV, bookListMoreTV;
    private Banner banner;
    private ImageView moreFreeIV, goodConvergeChangeIV, specialPreferenceMoreIV;
    private TextView subjectListTV;
    private ImageView subjectListIV;
    private TextView moreFreeTV, goodConvergeChangeTV, specialPreferenceMoreTV;
    private LinearLayout searckLl;
    private SelfListView mySelectionList;
    private AutoScrollTextView autoTextView;//首页推荐
    /**
     * Page counter sent to PublicUtils.changeListMethod on each "change" click. It starts at 1 and
     * is post-incremented, so the first click passes 1, the second 2 and so on. A refresh does not
     * reset it.
     */
    private int bookStillClickTime = 1;

    private List<String> firstTitleNames;
    private List<Integer> firstTitleIcons;
    private Button mRetryButton; // 重试按钮
    private MainTabAdapter firstTitleMainTabAdapter;

    private SelfGridView mGoodConvergeGird; // 好书聚焦自定义

    private SelfGridView mFreeOnTimeGird; // 限时免费
    private CountdownView freeOnTimeCountdownView;
    private View freeOnTimeView;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Raw HTTP Date header of the last home response. The Volley worker thread writes it in
     * parseNetworkResponse, and parseBookCityData reads it on the main thread once the response is
     * delivered. It stays null when the header is missing, and the device clock is then used.
     */
    private String serverTime;
    private SelfGridView mFirstTitleSelfGridView;
    private List<BookCityGridGoodConvergeBean> listGoodConverage;
    /**
     * Pool for the "change" button, filled from the s10 array. It is separate from
     * listGoodConverage, which comes from s1 and is capped at six. A click only rotates when the
     * pool has more than six entries.
     */
    private List<BookCityGridGoodConvergeBean> goodConvergeChangeList;
    private List<BookCityFreeOnTimeBean> listFreeOnTime;
    private List<BookCitySpecialFreeBean> listSpecialFree;
    private List<BookCityGirlOrBoyBean> listGirlLook;
    private List<BookCityGirlOrBoyBean> listBoyLook;
    private List<BookCityHotPushBean> listHostPush;
    private List<BookCityPotentialHotBookBean> listPotentialHotBook;
    private List<BookCitySelectionBookBean> listSelectionBook;
    /**
     * Not created in initialization, so it stays null until the first successful parse. onClick
     * checks for null before reading it.
     */
    private List<BookCitySpecialSubjectBean> listSpecialSubject;
    private List<BookCityMessageBean> listMessage;
    private List<BannerBean> bannerList;
    private SelfGridView mySpecialFreeGird;
    private SelfListView myGirlLookList;
    private SelfListView myBoyLookList;
    private SelfGridView mHotPushGird; // 完结热推
    private ImageView specialSubjectIV;
    private TextView specialContentTV;
    private TextView enDHotPushTV; // 完结热推title
    private TextView specialTitleTV;
    private TextView endHotPushMoreTV; // 完结热推
    private SelfGridView mPotentialHotGird; // 潜力热文

    private BookGoodConvergeAdapter goodConvergeAdapter;

    private BookFreeOnTimeAdapter freeOnTimeAdapter;

    private BookSpecialFreeAdapter specialFreeAdapter;

    private BookBoyOrGirLookAdapter girlAdapter;

    private BookBoyOrGirLookAdapter boyAdapter;

    private BookEndHotPushAdapter endHotPushAdapter;

    private BookPotentialHotAdapter potentialHotAdapter;

    private BookSelectionBookAdapter bookSelectionBookAdapter;
    /**
     * Shared error panel. Its retry button, image and text are switched per failure kind by
     * setEmptyState. A successful response hides the panel again.
     */
    private View listEmptyView;

    /**
     * Factory with no arguments: the fragment takes no Bundle, and all data comes from the network
     * after lazyLoad.
     */
    public static BookCityFragment newInstance() {
        BookCityFragment fragment = new BookCityFragment();
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // Posting to the refresh layout's queue runs the block after the current layout pass, so
        // the spinner is set on a laid-out view before the fetch starts.
        mSwipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                // Same entry point as pull-to-refresh and the retry button. Each call sends a new
                // request and does not cancel one already running.
                getBookCityData();
            }
        });
    }

    @Override
    protected void stopLazyLoad() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_bookcity;
    }

    @Override
    protected void findViews(View rootView) {
        // Every widget below is looked up once here. Later code assumes all of them exist in
        // R.layout.fragment_bookcity. mRetryButton is searched inside listEmptyView, not in the
        // root.
        banner = (Banner) rootView.findViewById(R.id.banner);
        searckLl = (LinearLayout) rootView.findViewById(R.id.search_ll);
        mFirstTitleSelfGridView = (SelfGridView) rootView.findViewById(R.id.grid_fist);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        listEmptyView = rootView.findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        mGoodConvergeGird = (SelfGridView) rootView.findViewById(R.id.grid_goodConverge);
        mFreeOnTimeGird = (SelfGridView) rootView.findViewById(R.id.grid_freeOnTime);
        mySpecialFreeGird = (SelfGridView) rootView.findViewById(R.id.grid_specialPreference);
        myGirlLookList = (SelfListView) rootView.findViewById(R.id.lv_girl_look);
        myBoyLookList = (SelfListView) rootView.findViewById(R.id.lv_boy_look);
        mHotPushGird = (SelfGridView) rootView.findViewById(R.id.grid_overHotPush);
        mPotentialHotGird = (SelfGridView) rootView.findViewById(R.id.grid_potentialHotBook);
        mySelectionList = (SelfListView) rootView.findViewById(R.id.lv_selectionBook);
        specialSubjectIV = (ImageView) rootView.findViewById(R.id.iv_specialSubject);
        specialTitleTV = (TextView) rootView.findViewById(R.id.tv_SpecialTitle);
        specialContentTV = (TextView) rootView.findViewById(R.id.tv_SpecialContent);
        subjectListTV = (TextView) rootView.findViewById(R.id.subjectList_tv);
        subjectListIV = (ImageView) rootView.findViewById(R.id.subjectList_iv);
        goodConvergeChangeIV = (ImageView) rootView.findViewById(R.id.iv_goodConvergeChange);
        goodConvergeChangeTV = (TextView) rootView.findViewById(R.id.tv_goodConvergeChange);
        enDHotPushTV = (TextView) rootView.findViewById(R.id.tv_endHotPush);
        endHotPushMoreTV = (TextView) rootView.findViewById(R.id.tv_endHotPushMore);
        bookListMoreTV = (TextView) rootView.findViewById(R.id.tv_bookList_more);
        bookListMoreIV = (ImageView) rootView.findViewById(R.id.iv_bookList_more);
        moreFreeIV = (ImageView) rootView.findViewById(R.id.iv_freeTimeMore);
        moreFreeTV = (TextView) rootView.findViewById(R.id.tv_freeTimeMore);
        specialPreferenceMoreTV = (TextView) rootView.findViewById(R.id.tv_specialPreference_more);
        specialPreferenceMoreIV = (ImageView) rootView.findViewById(R.id.iv_specialPreference_more);
        autoTextView = (AutoScrollTextView) rootView.findViewById(R.id.text_switch);
        freeOnTimeCountdownView = (CountdownView) rootView.findViewById(R.id.cv_countdownView);
        freeOnTimeView = rootView.findViewById(R.id.view_free_on_time);
        subjectLL = (LinearLayout) rootView.findViewById(R.id.subject_content);
        girlLookTV = (TextView) rootView.findViewById(R.id.girlLook_tv);
        girlLookIV = (ImageView) rootView.findViewById(R.id.girlLook_iv);
        boyLookTV = (TextView) rootView.findViewById(R.id.boyLook_tv);
        boyLookIV = (ImageView) rootView.findViewById(R.id.boyLook_iv);
    }

    @Override
    protected void initialization() {
        // Banner images are drawn through GlideImageLoader; the URLs are supplied later by
        // parseBookCityData.
        banner.setImageLoader(new GlideImageLoader());
        // Starts empty so the banner click listener never sees null. parseBookCityData later
        // replaces it with the s11 data.
        bannerList = new ArrayList<>();
        bookListMoreIV.setOnClickListener(this);
        bookListMoreTV.setOnClickListener(this);
        // Two colours for the pull-to-refresh spinner, taken from the app's colour resources.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color,
                R.color.dark_theme_color);
        listGoodConverage = new ArrayList<>();
        // Each adapter is built with its own empty list. parseBookCityData later hands it a new
        // list through setData, so item clicks read the adapter's getData() to match what is on
        // screen.
        goodConvergeAdapter = new BookGoodConvergeAdapter(mContext, listGoodConverage);
        mGoodConvergeGird.setAdapter(goodConvergeAdapter);
        listFreeOnTime = new ArrayList<>();
        freeOnTimeAdapter = new BookFreeOnTimeAdapter(mContext, listFreeOnTime);
        mFreeOnTimeGird.setAdapter(freeOnTimeAdapter);
        listSpecialFree = new ArrayList<>();
        specialFreeAdapter = new BookSpecialFreeAdapter(mContext, listSpecialFree);
        mySpecialFreeGird.setAdapter(specialFreeAdapter);
        listGirlLook = new ArrayList<>();
        girlAdapter = new BookBoyOrGirLookAdapter(mContext, listGirlLook);
        myGirlLookList.setAdapter(girlAdapter);
        listBoyLook = new ArrayList<>();
        boyAdapter = new BookBoyOrGirLookAdapter(mContext, listBoyLook);
        myBoyLookList.setAdapter(boyAdapter);
        listHostPush = new ArrayList<>();
        endHotPushAdapter = new BookEndHotPushAdapter(mContext, listHostPush);
        mHotPushGird.setAdapter(endHotPushAdapter);
        listPotentialHotBook = new ArrayList<>();
        potentialHotAdapter = new BookPotentialHotAdapter(mContext, listPotentialHotBook);
        mPotentialHotGird.setAdapter(potentialHotAdapter);
        listSelectionBook = new ArrayList<>();
        bookSelectionBookAdapter = new BookSelectionBookAdapter(mContext, listSelectionBook);
        mySelectionList.setAdapter(bookSelectionBookAdapter);
        // Starts empty so a "change" click before the first load fails the size check and only
        // shows the toast.
        goodConvergeChangeList = new ArrayList<>();
        listMessage = new ArrayList<>();
        // The headline strip gets an empty list now and a new one after each parse. Its click
        // handler indexes listMessage, so both must always be the same list.
        autoTextView.setTextList(listMessage);
        // Eight entrance labels: category, ranking, free, monthly, boys' channel, girls' channel,
        // book lists, finished. Their order sets the grid positions 0 to 7 that the item click
        // switch in bindEvent depends on.
        firstTitleNames = new ArrayList<>();
        firstTitleNames.add("分类");
        firstTitleNames.add("排行");
        firstTitleNames.add("免费");
        firstTitleNames.add("包月");
        firstTitleNames.add("男频");
        firstTitleNames.add("女频");
        firstTitleNames.add("书单");
        firstTitleNames.add("完结");
        // One icon per label, index for index. All eight use the same drawable, but the list size
        // must match firstTitleNames.
        firstTitleIcons = new ArrayList<>();
        firstTitleIcons.add(R.drawable.ic_shop_function_01);
        firstTitleIcons.add(R.drawable.ic_shop_function_01);
        firstTitleIcons.add(R.drawable.ic_shop_function_01);
        firstTitleIcons.add(R.drawable.ic_shop_function_01);
        firstTitleIcons.add(R.drawable.ic_shop_function_01);
        firstTitleIcons.add(R.drawable.ic_shop_function_01);
        firstTitleIcons.add(R.drawable.ic_shop_function_01);
        firstTitleIcons.add(R.drawable.ic_shop_function_01);
        // MainTabAdapter pairs names and icons by position.
        firstTitleMainTabAdapter = new MainTabAdapter(mContext, firstTitleNames, firstTitleIcons);
        mFirstTitleSelfGridView.setAdapter(firstTitleMainTabAdapter);
        //设置动态倒计时
        DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();
        //设置时间文本的属性
        dynamicConfigBuilder.setTimeTextSize(16)
                .setTimeTextColor(Color.parseColor("#37b355"))
                .setTimeTextBold(false);
        //设置后缀
        dynamicConfigBuilder.setSuffixTextColor(Color.BLACK)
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
                .setSuffixSecondRightMargin(4);
        //设置显示时间天数
        dynamicConfigBuilder.setShowDay(true).setShowHour(true)
                .setShowMinute(true).setShowSecond(true)
                .setShowMillisecond(false);
        // The countdown shows days, hours, minutes and seconds with Chinese unit suffixes and
        // hides milliseconds. The green time text is set by its hex colour, the suffixes are
        // black. The view is started only in parseBookCityData, when an active free book exists.
        freeOnTimeCountdownView.dynamicShow(dynamicConfigBuilder.build());
    }

    @Override
    protected void bindEvent() {
        // "Girls' love" and "boys' love" header labels and arrows open the same channel screens as
        // grid positions 4 and 5. They are handled in onClick.
        boyLookTV.setOnClickListener(this);
        boyLookIV.setOnClickListener(this);
        girlLookIV.setOnClickListener(this);
        girlLookTV.setOnClickListener(this);
        goodConvergeChangeTV.setOnClickListener(this);
        goodConvergeChangeIV.setOnClickListener(this);
        moreFreeTV.setOnClickListener(this);
        moreFreeIV.setOnClickListener(this);
        specialPreferenceMoreTV.setOnClickListener(this);
        specialPreferenceMoreTV.setOnClickListener(this);
        endHotPushMoreTV.setOnClickListener(this);
        enDHotPushTV.setOnClickListener(this);
        // Opens SearchActivity through onClick.
        searckLl.setOnClickListener(this);
        // Returning false leaves the touch unconsumed, so the click listener above still fires.
        searckLl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        subjectListTV.setOnClickListener(this);
        subjectListIV.setOnClickListener(this);
        // A pull gesture shows the spinner by itself, so only the fetch is started here. The
        // response handlers turn the spinner off.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBookCityData();
            }
        });
        // Tapping the "current subject" card opens the first entry of s9. onClick skips it until
        // data exists.
        subjectLL.setOnClickListener(this);
        // Retry repeats lazyLoad's steps: post, show the spinner, fetch. The panel stays visible
        // until a successful response hides it.
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                        getBookCityData();
                    }
                });
            }
        });
        // Reads the listSelectionBook field, which parseBookCityData sets to the same capped list
        // it gives the adapter, so positions line up. "bl" is the type key the content screen
        // receives for a book list.
        mySelectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent bookContentIntent = new Intent(mContext, BookListContentActivity.class);
                bookContentIntent.putExtra("id", listSelectionBook.get(position).getId());
                bookContentIntent.putExtra("type", "bl");
                startActivity(bookContentIntent);
            }
        });
        // Entrance grid: it needs a network connection and a click that NoDoubleClickUtils does
        // not treat as a double click, then branches on the position fixed by the order of
        // firstTitleNames.
        mFirstTitleSelfGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        switch (position) {
                            // Classify and rank also need a live activity and check the network a
                            // second time through it. Other positions rely on the outer check
                            // only.
                            case 0:
                                if (getActivity() != null) {
                                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                        startActivity(new Intent(mContext,BookClassifyActivity.class));
                                    }
                                }
                                break;
                            case 1:
                                if (getActivity() != null) {
                                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                                        startActivity(new Intent(mContext,ZDRankActivity.class));
                                    }
                                }
                                break;
                            // Free and finished (position 7) open the same screen. Only the "type"
                            // extra differs: "m" here, "w" for finished.
                            case 2:
                                Intent freeIntent = new Intent();
                                freeIntent.setClass(mContext, FreeAndFinishBookActivity.class);
                                freeIntent.putExtra("type", "m");
                                startActivity(freeIntent);
                                break;
                            // Monthly payment screen, with no extras.
                            case 3:
                                startActivity(new Intent(mContext, MonthlyPaymentActivity.class));
                                break;
                            // channel_type 0 opens the boys' channel and 1 the girls' channel.
                            // These are the same values used by the header clicks in onClick.
                            case 4:
                                Intent boyIntent = new Intent(mContext, BoyOrGirlChannelActivity.class);
                                boyIntent.putExtra("channel_type", 0);
                                startActivity(boyIntent);
                                break;
                            case 5:
                                Intent girlIntent = new Intent(mContext, BoyOrGirlChannelActivity.class);
                                girlIntent.putExtra("channel_type", 1);
                                startActivity(girlIntent);
                                break;
                            // Book list index, the same target as the "more" controls of the
                            // selection section.
                            case 6:
                                startActivity(new Intent(mContext, BookListActivity.class));
                                break;
                            case 7:
                                Intent finishIntent = new Intent();
                                finishIntent.setClass(mContext, FreeAndFinishBookActivity.class);
                                finishIntent.putExtra("type", "w");
                                startActivity(finishIntent);
                                break;
                            default:
                                break;
                        }
                    }
                }

            }
        });
        // Logs an analytics event, then opens the detail of the tapped headline. It indexes
        // listMessage, the list last passed to setTextList.
        autoTextView.setOnItemClickListener(new AutoScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MobclickAgent.onEvent(mContext,"bookcity_TodayRecommended");
                startBookDetailActivity(listMessage.get(position).getId(),listMessage.get(position).getBtit(),listMessage.get(position).getPic());
            }
        });
        // This grid and the six below all open BookDetailActivity through startBookDetailActivity.
        // Each reads the item from its adapter's current data, so a "change" rotation is reflected
        // and no field list is needed.
        mGoodConvergeGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MobclickAgent.onEvent(mContext,"bookcity_GoodConverageBook");
                startBookDetailActivity(goodConvergeAdapter.getData().get(position).getId()
                        ,goodConvergeAdapter.getData().get(position).getTitle()
                        ,goodConvergeAdapter.getData().get(position).getPic());
            }
        });
        mFreeOnTimeGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startBookDetailActivity(freeOnTimeAdapter.getData().get(position).getId()
                        ,freeOnTimeAdapter.getData().get(position).getTitle()
                        ,freeOnTimeAdapter.getData().get(position).getPic());
            }
        });
        mySpecialFreeGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startBookDetailActivity(specialFreeAdapter.getData().get(position).getId()
                        ,specialFreeAdapter.getData().get(position).getTitle()
                        ,specialFreeAdapter.getData().get(position).getPic());
            }
        });
        myGirlLookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startBookDetailActivity(girlAdapter.getData().get(position).getId()
                        ,girlAdapter.getData().get(position).getTitle()
                        ,girlAdapter.getData().get(position).getPic());
            }
        });
        myBoyLookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startBookDetailActivity(boyAdapter.getData().get(position).getId()
                        ,boyAdapter.getData().get(position).getTitle()
                        ,boyAdapter.getData().get(position).getPic());
            }
        });
        mHotPushGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startBookDetailActivity(endHotPushAdapter.getData().get(position).getId()
                        ,endHotPushAdapter.getData().get(position).getTitle()
                        ,endHotPushAdapter.getData().get(position).getPic());
            }
        });
        mPotentialHotGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startBookDetailActivity(potentialHotAdapter.getData().get(position).getId()
                        ,potentialHotAdapter.getData().get(position).getTitle()
                        ,potentialHotAdapter.getData().get(position).getPic());
            }
        });
    }

    /**
     * Common route to a book's detail page. It passes the id as "bid", plus the title and cover
     * URL, so the next screen can show a header before it loads anything itself.
     */
    private void startBookDetailActivity(String id, String title, String pic) {
        Intent intent = new Intent(mContext, BookDetailActivity.class);
        intent.putExtra("bid", id);
        intent.putExtra("title", title);
        intent.putExtra("img_url", pic);
        startActivity(intent);
    }

    /**
     * Left empty: setup happens in findViews, initialization and bindEvent instead.
     */
    @Override
    protected void onCreateView() {

    }

    /**
     * Auto-scroll of the headline strip runs only while the fragment is resumed. onPause stops it,
     * so it does not animate in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        autoTextView.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        autoTextView.stopAutoScroll();
    }

    /**
     * A single click handler for all header, "more" and "change" controls. Each text label and its
     * arrow icon share one case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_freeTimeMore:
            case R.id.iv_freeTimeMore:
                startActivity(new Intent(mContext, FreeOnTimeActivity.class));
                break;
            // "Change" for the good-books grid: it spins the arrow, then asks
            // PublicUtils.changeListMethod for a page of six from the s10 pool, using the counter.
            // With six or fewer entries it shows a toast saying there are no more, and the grid is
            // left as it is.
            case R.id.iv_goodConvergeChange:
            case R.id.tv_goodConvergeChange:
                MobclickAgent.onEvent(mContext,"bookcity_goodConverageChange");
                // The rotation runs on the icon even when the label was tapped, so either control
                // gives the same feedback.
                Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_0_360);
                goodConvergeChangeIV.startAnimation(rotateAnimation);
                if (goodConvergeChangeList.size() > 6) {
                    goodConvergeAdapter.setData(PublicUtils.changeListMethod(goodConvergeChangeList, 6, bookStillClickTime++));
                } else {
                    MyToast.show(MyApplication.getInstance(), "本期精品推荐只有这么多哦");
                }
                break;
            // Search entry, the same target as the top bar.
            case R.id.search_ll:
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            case R.id.tv_specialPreference_more:
            case R.id.iv_specialPreference_more:
                startActivity(new Intent(mContext, SpecialPreferenceMoreActivity.class));
                break;
            case R.id.girlLook_tv:
            case R.id.girlLook_iv:
                Intent girlIntent = new Intent(mContext, BoyOrGirlChannelActivity.class);
                girlIntent.putExtra("channel_type", 1);
                startActivity(girlIntent);
                break;
            case R.id.boyLook_tv:
            case R.id.boyLook_iv:
                Intent boyIntent = new Intent(mContext, BoyOrGirlChannelActivity.class);
                boyIntent.putExtra("channel_type", 0);
                startActivity(boyIntent);
                break;
            case R.id.tv_endHotPush:
            case R.id.tv_endHotPushMore:
                Intent finishIntent = new Intent();
                finishIntent.setClass(mContext, FreeAndFinishBookActivity.class);
                finishIntent.putExtra("type", "w");
                startActivity(finishIntent);
                break;
            case R.id.tv_bookList_more:
            case R.id.iv_bookList_more:
                startActivity(new Intent(mContext, BookListActivity.class));
                break;
            case R.id.subjectList_tv:
            case R.id.subjectList_iv:
                startActivity(new Intent(mContext, BookSubjectActivity.class));
                break;
            // Opens the first subject with type "zt", the same entry parseBookCityData shows on
            // the card.
            case R.id.subject_content:
                // 专题数据未加载或为空时不跳转
                if (listSpecialSubject == null || listSpecialSubject.isEmpty()) {
                    break;
                }
                Intent bookContentIntent = new Intent(mContext, BookSubjectContentActivity.class);
                bookContentIntent.putExtra("id", listSpecialSubject.get(0).getId());
                bookContentIntent.putExtra("type", "zt");
                startActivity(bookContentIntent);
                break;
            default:
                break;
        }
    }

    int goodConvergeIndex = 0;

    // 获取书城各个模块
    private void getBookCityData() {
        // Builds a POST with four form fields. verify comes from PublicUtils.getProofReadingTime,
        // and key is derived from that same verify value, so both must come from this single call.
        // bvc is the installed version code, and source is a fixed code.
        String url = "https://api.novel.example/home.php";
        Map<String, String> params = new HashMap<>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        params.put("source", "10003");
        params.put("bvc", String.valueOf(PackageUtils.getVersionCode(mContext)));
        LogUtils.d(TAG, "http请求地址:" + url + "\n" + "http请求数据:" + params.toString());
        // Both listeners run on the main thread and first stop the spinner. On success with a
        // passing ResponseResult check, the panel is hidden and the result object is parsed.
        // Otherwise the panel is shown with the matching state.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    JSONObject data = responseResult.getResult();
                    try {
                        // The response can arrive after the fragment has detached. Parsing is
                        // skipped then, because it starts activities and loads images.
                        if (getActivity() != null) {
                            parseBookCityData(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The server replied but the result check failed: state 0 shows the "load
                    // failed, retry" text with no image.
                    listEmptyView.setVisibility(View.VISIBLE);
                    setEmptyState(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Volley error, such as no connection or a timeout: state 1 shows the image with
                // the "network seems weak" text.
                listEmptyView.setVisibility(View.VISIBLE);
                setEmptyState(1);
            }
        }) {
            // Overrides parsing only to read the Date header before decoding. It runs on a Volley
            // worker thread, ahead of onResponse.
            @Override
            protected Response<String> parseNetworkResponse(
                    NetworkResponse response) {
                Response<String> res;
                try {
                    Map<String, String> responseHeaders = response.headers;
                    // HTTP date text, matched later by the RFC 1123 pattern in parseBookCityData.
                    serverTime = responseHeaders.get("Date");
                    // The body is always decoded as UTF-8 and the response charset header is
                    // ignored. The checked encoding exception becomes a ParseError, which reaches
                    // onErrorResponse.
                    String jsonString = new String(response.data, "UTF-8");
                    LogUtils.e(TAG, serverTime);
                    // Cache headers still come from the response, so Volley's caching rules work
                    // as they would without the override.
                    res = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    res = Response.error(new ParseError(e));
                }
                return res;
            }
        };
        // Queued on the shared VolleyController. getContext() supplies the context for its queue.
        VolleyController.getInstance(getContext()).addToQueue(request);
    }


    /**
     * 设置空结果时的提示内容
     *
     */
    private void setEmptyState(int state) {
        // 0 means the server rejected the request, 1 means a network failure. Any other value
        // leaves the panel as it is. Both states keep retry visible, and only state 1 shows the
        // image.
        switch (state) {
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) (listEmptyView.findViewById(R.id.empty_text))).setText("加载失败，请重试");
                break;
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) (listEmptyView.findViewById(R.id.empty_text))).setText("网络貌似不给力");
                break;
            default:
                break;
        }
    }

    /**
     * Reads all twelve arrays (s1 to s11 and message) into the fields first, then updates the
     * views. A missing key throws before any view or adapter changes, although the fields read
     * before it have already been replaced. Each section is then capped: six for good books, three
     * for most sections, two for book lists.
     */
    private void parseBookCityData(JSONObject data) throws JSONException {
        //首页大家都在看
        listGoodConverage = BookCityGridGoodConvergeBean.getList(data.getJSONArray("s1"));
        //限时专享
        listFreeOnTime = BookCityFreeOnTimeBean.getList(data.getJSONArray("s2"));
        //特别专题
        listSpecialFree = BookCitySpecialFreeBean.getList(data.getJSONArray("s3"));
        //女生最爱
        listGirlLook = BookCityGirlOrBoyBean.getList(data.getJSONArray("s4"));
        //男生最爱
        listBoyLook = BookCityGirlOrBoyBean.getList(data.getJSONArray("s5"));
        //完结热推
        listHostPush = BookCityHotPushBean.getList(data.getJSONArray("s6"));
        //潜力热文
        listPotentialHotBook = BookCityPotentialHotBookBean.getList(data.getJSONArray("s7"));
        //书单精选
        listSelectionBook = BookCitySelectionBookBean.getList(data.getJSONArray("s8"));
        //专题
        listSpecialSubject = BookCitySpecialSubjectBean.getList(data.getJSONArray("s9"));
        //精品推荐换一换
        goodConvergeChangeList = BookCityGridGoodConvergeBean.getList(data.getJSONArray("s10"));
        //Banner
        bannerList = BannerBean.getList(data.getJSONArray("s11"));
        //首页推荐
        listMessage = BookCityMessageBean.getList(data.getJSONArray("message"));
        // 主页banner图数据初始化
        List<String> imageUrls = new ArrayList<>();
        // URLs are collected in bannerList order, so a banner position maps back to the same bean
        // on click.
        for (BannerBean bannerBean : bannerList) {
            imageUrls.add(bannerBean.getBanner());
        }
        LogUtils.e(TAG, (data.getJSONArray("s11").toString()));
        // Images are replaced on each refresh. The click listener is also set again and reads the
        // bannerList field when clicked.
        this.banner.setImages(imageUrls);
        this.banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                MobclickAgent.onEvent(mContext, "bookcity_ScrollBanners");
                // The code takes this listener's position as one-based: position 1 reads
                // bannerList index 0. Type "1" opens a book, "2" a book list ("bl"), "3" a subject
                // ("zt"), and "4" the payment selection screen. Any other type does nothing.
                switch (bannerList.get(position - 1).getType()) {
                    case "1":
                        Intent intent = new Intent(mContext, BookDetailActivity.class);
                        intent.putExtra("bid", bannerList.get(position - 1).getId());
                        intent.putExtra("title", bannerList.get(position - 1).getTitle());
                        intent.putExtra("img_url", bannerList.get(position - 1).getPic());
                        startActivity(intent);
                        break;
                    case "2":
                        Intent bookListContentIntent = new Intent(mContext, BookListContentActivity.class);
                        bookListContentIntent.putExtra("id", bannerList.get(position - 1).getId());
                        bookListContentIntent.putExtra("type", "bl");
                        startActivity(bookListContentIntent);
                        break;
                    case "3":
                        Intent bookSubjectContentIntent = new Intent(mContext, BookSubjectContentActivity.class);
                        bookSubjectContentIntent.putExtra("id", bannerList.get(position - 1).getId());
                        bookSubjectContentIntent.putExtra("type", "zt");
                        startActivity(bookSubjectContentIntent);
                        break;
                    case "4": // 已登录时跳到支付页面
                        // Payment opens only when logged in. Otherwise the tap is ignored without
                        // a prompt.
                        if (AuthLogin.getInstance().isLogin(mContext)) {
                            startActivity(new Intent(mContext, GhostPaySelectActivity.class));
                        }
                        break;
                }
            }
        });
        // Playback starts only while attached. The images are already set, so a later parse can
        // start it.
        if (getActivity() != null) {
            this.banner.start();
        }
        //初始化大家都再看 --> 首页大家都在看
        listGoodConverage = listGoodConverage.size() > 6 ? listGoodConverage.subList(0, 6) : listGoodConverage;
        // The grid shows at most six s1 items. subList is a view of the parsed list, and that list
        // is not changed afterwards.
        goodConvergeAdapter.setData(listGoodConverage);
        //限时专享
        long sysTimeL = System.currentTimeMillis();
        // Uses the server's clock when its Date header parses, so a wrong device clock does not
        // change which books count as active. On a parse failure or missing header, the device
        // time set above is kept.
        try {
            // Locale.US matches English day and month names in HTTP dates, for example "Tue, 05
            // Mar 2024 08:00:00 GMT", and the z pattern handles the zone.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            if (serverTime != null) {
                Date sysTime = format.parse(serverTime);
                sysTimeL = sysTime.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Keeps a book only if it has started and not yet ended. free_start and free_end are in
        // seconds, so they are multiplied by 1000 to compare with milliseconds. Example: now
        // 1,000,000 ms, start "500" gives 500,000 ms (earlier, kept) and end "2000" gives
        // 2,000,000 ms (later, kept).
        List<BookCityFreeOnTimeBean> listFreeOnTimeThree = new ArrayList<>();
        for (int i = 0; i < listFreeOnTime.size(); i++) {
            if (Long.parseLong(listFreeOnTime.get(i).getFree_end()) * 1000 - sysTimeL > 0
                    && Long.parseLong(listFreeOnTime.get(i).getFree_start()) * 1000 - sysTimeL < 0)
                listFreeOnTimeThree.add(listFreeOnTime.get(i));
        }
        // At most the first three active books are shown, in server order.
        listFreeOnTimeThree = listFreeOnTimeThree.size() > 3 ? listFreeOnTimeThree.subList(0, 3) : listFreeOnTimeThree;
        freeOnTimeAdapter.setData(listFreeOnTimeThree);
        // The countdown follows the first shown book only. With the example above it starts at
        // 2,000,000 − 1,000,000 = 1,000,000 ms, about 16 minutes 40 seconds. With no active book
        // the whole section is hidden. The second check here always holds for a kept book.
        if (listFreeOnTimeThree.size() != 0 && Long.parseLong(listFreeOnTimeThree.get(0).getFree_end()) * 1000 > sysTimeL) {
            Long countTime = Long.parseLong(listFreeOnTimeThree.get(0).getFree_end()) * 1000 - sysTimeL;
            LogUtils.e(TAG, "countTime --> " + countTime);
            freeOnTimeCountdownView.start(countTime);
            freeOnTimeView.setVisibility(View.VISIBLE);
        } else {
            freeOnTimeView.setVisibility(View.GONE);
        }
        //特别专题
        listSpecialFree = listSpecialFree.size() > 3 ? listSpecialFree.subList(0, 3) : listSpecialFree;
        // Each section below is capped and passed to its adapter. The field is reassigned to the
        // capped list, so anything reading the field sees the same items as the screen.
        specialFreeAdapter.setData(listSpecialFree);
        //女生最爱
        listGirlLook = listGirlLook.size() > 3 ? listGirlLook.subList(0, 3) : listGirlLook;
        girlAdapter.setData(listGirlLook);
        //男生最爱
        listBoyLook = listBoyLook.size() > 3 ? listBoyLook.subList(0, 3) : listBoyLook;
        boyAdapter.setData(listBoyLook);
        //完结热推
        listHostPush = listHostPush.size() > 3 ? listHostPush.subList(0, 3) : listHostPush;
        endHotPushAdapter.setData(listHostPush);
        //潜力热文
        listPotentialHotBook = listPotentialHotBook.size() > 3 ? listPotentialHotBook.subList(0, 3) : listPotentialHotBook;
        potentialHotAdapter.setData(listPotentialHotBook);
        //书单精选
        listSelectionBook = listSelectionBook.size() > 2 ? listSelectionBook.subList(0, 2) : listSelectionBook;
        // Only two book lists are shown. The selection click handler indexes this same field.
        bookSelectionBookAdapter.setData(listSelectionBook);
        //首页推荐
        autoTextView.setTextList(listMessage);
        //本期专辑
        if (listSpecialSubject.size() > 0) {
            // Only the first subject is shown. It is the same one onClick opens for the card.
            specialTitleTV.setText(listSpecialSubject.get(0).getTitle());
            specialContentTV.setText(listSpecialSubject.get(0).getIntro());
            LogUtils.d(TAG, "------专题图片地址--------" + listSpecialSubject.get(0).getPic());
            if (getActivity() != null) {
                // Uses the application context, so the request is not tied to this fragment.
                // Memory and disk caching are both off, so the image is fetched again on every
                // refresh.
                Glide.with(MyApplication.getInstance())
                        .load(listSpecialSubject.get(0).getPic())
                        .centerCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .crossFade()
                        .into(specialSubjectIV);
            }
        }
    }

}
