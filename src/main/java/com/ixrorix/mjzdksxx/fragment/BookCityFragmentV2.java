/*
 * Builds the book-store home tab: a single POST request, keyed by the chosen sex channel, returns
 * every section (banner, message ticker, editor picks, quality collection, new books, time-limited
 * free books, book lists, guess-you-like) in one JSON object. The request can be started by
 * lazyLoad, the two sex radio buttons, pull-to-refresh or the retry button. parseBookCityData
 * trims each section to a fixed size and pushes it into the adapters that initialization created,
 * so initialization has to run before any response is delivered. The Date header captured in
 * parseNetworkResponse supplies the clock used to filter free books and start the countdown. Item
 * clicks open detail, list or subject activities, passing a per-section "feat" code.
 */
package com.ixrorix.mjzdksxx.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.utils.NetworkUtils;
import com.ixrorix.jframework.utils.PackageUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseZDFragment;
import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookClassifyActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookFindSubActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookListContentActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookRecommendActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookSubjectContentActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.MonthlyPaymentActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.ZDRankActivity;
import com.ixrorix.mjzdksxx.activity.personal.GhostPaySelectActivity;
import com.ixrorix.mjzdksxx.activity.search.SearchActivity;
import com.ixrorix.mjzdksxx.adapter.MainTabAdapter;
import com.ixrorix.mjzdksxx.adapter.main.BookBoyOrGirLookAdapter;
import com.ixrorix.mjzdksxx.adapter.main.BookFreeOnTimeAdapter;
import com.ixrorix.mjzdksxx.adapter.main.BookGoodConvergeAdapter;
import com.ixrorix.mjzdksxx.adapter.main.BookPotentialHotAdapter;
import com.ixrorix.mjzdksxx.adapter.main.BookSelectionBookAdapter;
import com.ixrorix.mjzdksxx.bean.BannerBean;
import com.ixrorix.mjzdksxx.bean.main.BookCityFreeOnTimeBean;
import com.ixrorix.mjzdksxx.bean.main.BookCityGirlOrBoyBean;
import com.ixrorix.mjzdksxx.bean.main.BookCityGridGoodConvergeBean;
import com.ixrorix.mjzdksxx.bean.main.BookCityMessageBean;
import com.ixrorix.mjzdksxx.bean.main.BookCityPotentialHotBookBean;
import com.ixrorix.mjzdksxx.bean.main.BookCitySelectionBookBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.manager.SettingManager;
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
 * @Description: 首页书城模块
 */
public class BookCityFragmentV2 extends BaseZDFragment implements View.OnClickListener {
    /**
     * Log tag used for the raw response body, the server Date header and the computed countdown.
     */
    private static final String TAG = "BookCityFragment";
    private Button mRetryButton;
    private View listEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RadioGroup mAppBarSexRG;
    private RadioButton mAppBarMaleRb;
    private RadioButton mAppBarFemaleRb;
    private ImageView mAppBarSearch;
    private ImageView mAppBarBackIV;
    /**
     * Adapter for the four shortcut tiles; its order comes from firstTitleNames and
     * firstTitleIcons, and the click switch in bindEvent relies on that order.
     */
    private MainTabAdapter mTabAdapter;
    private SelfGridView mFirstTitleSelfGridView;
    /**
     * Labels for the shortcut grid, index-aligned with firstTitleIcons: index 0 is classify, 1
     * rank, 2 free, 3 monthly.
     */
    private List<String> firstTitleNames;
    private List<Integer> firstTitleIcons;
    private Banner banner;
    private List<BannerBean> bannerList;
    private AutoScrollTextView autoTextView;
    private List<BookCityMessageBean> listMessage;//消息数据源
    private List<BookCityPotentialHotBookBean> listPotentialHotBook;//编辑推荐数据源
    private List<BookCityGridGoodConvergeBean> listGoodConverage;//精品汇聚数据源
    private List<BookCityGirlOrBoyBean> listNewBookRecommend;//新书推荐数据源
    private List<BookCityFreeOnTimeBean> listFreeOnTime;//限时免费数据源
    private List<BookCitySelectionBookBean> listSelectionBook;//精选推荐书单
    private List<BookCityGridGoodConvergeBean> guessYouLiskList;//猜你喜欢 数据源
    /**
     * Holds the latest batch returned by httpGuessYouLike; it is only assigned in this class.
     */
    private List<BookCityGridGoodConvergeBean> guessYouLikeChangeList;
    private BookPotentialHotAdapter potentialHotAdapter;
    private BookGoodConvergeAdapter goodConverageAdapter;
    private BookBoyOrGirLookAdapter newBookRecommendAdapter;
    private BookFreeOnTimeAdapter freeOnTimeAdapter;
    private BookSelectionBookAdapter selectionBookAdapter;
    private BookGoodConvergeAdapter guessYouLikeAdapter;//猜你喜欢
    /**
     * Raw "book_num" string of the new-book section. An empty value or "0" hides the count text
     * and icon of that section's header.
     */
    private String newBookRecommendNum;
    private String goodConverageNum;
    private SelfGridView mEditorRecommendedGird;
    private SelfGridView mGoodConvergeGird;
    private ImageView goodConvergeNumIV;
    private TextView goodConvergeNumTV;
    private LinearLayout goodConvergeChangeLl;
    private SelfListView mNewBookRecommendLv;
    private LinearLayout mNewBookRecommendLl;
    private TextView mNewBookRecommendTv;
    private ImageView mNewBookRecommendIv;
    private SelfListView mySelectionList;
    private SelfGridView mFreeOnTimeGird;
    private SelfGridView mGuessYouLikeGrid;
    private CountdownView freeOnTimeCountdownView;
    private LinearLayout freeOnTimeLl;
    private ImageView guessYouLikeChangeIV;
    private TextView guessYouLikeChangeTv;
    /**
     * Passed to PublicUtils.changeListMethod and post-incremented on every use, so the first call
     * receives 2, the next 3, and so on. It is never reset when the data is reloaded.
     */
    private int bookStillClickTime = 2;
    /**
     * Value of the HTTP Date header from the most recent bookstore response. It is null when the
     * header is absent.
     */
    private String serverTime;
    /**
     * Container for all sections. It stays INVISIBLE from initialization until the first response
     * or error arrives.
     */
    private LinearLayout ll_book_city;

    public BookCityFragmentV2() {
    }

    /**
     * Factory with no arguments. It creates the fragment without a Bundle, so all state is built
     * in initialization and by the network calls.
     */
    public static BookCityFragmentV2 newInstance() {
        BookCityFragmentV2 fragment = new BookCityFragmentV2();
        return fragment;
    }

    /**
     * Runs the first load. It shows the progress dialog, syncs the radio buttons with the stored
     * sex channel, then requests the data for that channel.
     */
    @Override
    protected void lazyLoad() {
        showDialog();
        // Only the exact value "1" selects the male button. Any other value, including an empty
        // string, checks the female button.
        if (PublicUtils.getSexMessage().equals("1")) {
            mAppBarMaleRb.setChecked(true);
        } else {
            mAppBarFemaleRb.setChecked(true);
        }
        // The same value that drove the radio button is sent as sex_channel, so the checked button
        // and the loaded channel agree.
        httpGetBookCityData(PublicUtils.getSexMessage());
    }

    @Override
    protected void stopLazyLoad() {

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_bookcity_version_two;
    }

    /**
     * Looks up every view from the inflated layout. The retry button is searched inside the empty
     * view, not the root, so it depends on the empty view's own layout containing R.id.retry.
     */
    @Override
    protected void findViews(View rootView) {

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        listEmptyView = rootView.findViewById(R.id.empty_view);
        mRetryButton = (Button) listEmptyView.findViewById(R.id.retry);
        ll_book_city = (LinearLayout) rootView.findViewById(R.id.ll_book_city);
        mAppBarBackIV = (ImageView) rootView.findViewById(R.id.navigation_back);
        mAppBarSexRG = (RadioGroup) rootView.findViewById(R.id.radio_group);
        mAppBarMaleRb = (RadioButton) rootView.findViewById(R.id.male_rb);
        mAppBarFemaleRb = (RadioButton) rootView.findViewById(R.id.famale_rb);
        mAppBarSearch = (ImageView) rootView.findViewById(R.id.navigation_search);
        banner = (Banner) rootView.findViewById(R.id.banner);
        autoTextView = (AutoScrollTextView) rootView.findViewById(R.id.text_switch);
        mFirstTitleSelfGridView = (SelfGridView) rootView.findViewById(R.id.grid_fistTag);
        mEditorRecommendedGird = (SelfGridView) rootView.findViewById(R.id.grid_EditorRecommended);
        goodConvergeChangeLl = (LinearLayout) rootView.findViewById(R.id.goodConvergeChange_Ll);
        mGoodConvergeGird = (SelfGridView) rootView.findViewById(R.id.grid_goodConverge);
        goodConvergeNumIV = (ImageView) rootView.findViewById(R.id.iv_goodConvergeChange);
        goodConvergeNumTV = (TextView) rootView.findViewById(R.id.tv_goodConvergeChange);
        mNewBookRecommendLl = (LinearLayout) rootView.findViewById(R.id.ll_newBookRecommend);
        mNewBookRecommendLv = (SelfListView) rootView.findViewById(R.id.lv_newBookRecommend);
        mNewBookRecommendTv = (TextView) rootView.findViewById(R.id.newBookRecommend_tv);
        mNewBookRecommendIv = (ImageView) rootView.findViewById(R.id.newBookRecommend_iv);
        mFreeOnTimeGird = (SelfGridView) rootView.findViewById(R.id.grid_freeOnTime);
        freeOnTimeCountdownView = (CountdownView) rootView.findViewById(R.id.cv_countdownView);
        freeOnTimeLl = (LinearLayout) rootView.findViewById(R.id.view_free_on_time);
        mySelectionList = (SelfListView) rootView.findViewById(R.id.lv_selectionBook);
        mGuessYouLikeGrid = (SelfGridView) rootView.findViewById(R.id.grid_guessYouLike);
        guessYouLikeChangeIV = (ImageView) rootView.findViewById(R.id.iv_guessYouLikeChange);
        guessYouLikeChangeTv = (TextView) rootView.findViewById(R.id.tv_guessYouLikeChange);
    }

    /**
     * The bookstore is a top-level tab, so the back arrow is hidden. INVISIBLE keeps its space in
     * the app bar.
     */
    private void initAppBar() {
        mAppBarBackIV.setVisibility(View.INVISIBLE);
    }

    /**
     * Creates every list and adapter once, with empty data. Later responses only call setData on
     * these adapters and never create new ones, so this must run before the first request
     * completes.
     */
    @Override
    protected void initialization() {
        initAppBar();
        // Hidden until a response or error arrives, so empty sections are not visible while the
        // first request is pending.
        ll_book_city.setVisibility(View.INVISIBLE);
        banner.setImageLoader(new GlideImageLoader());
        bannerList = new ArrayList<>();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color,
                R.color.dark_theme_color);
        // The four labels and the four icons below must stay the same length and in the same
        // order, because MainTabAdapter receives both lists and the click switch maps positions 0
        // to 3.
        firstTitleNames = new ArrayList<>();
        firstTitleNames.add("分类");
        firstTitleNames.add("排行");
        firstTitleNames.add("免费");
        firstTitleNames.add("包月");
        firstTitleIcons = new ArrayList<>();
        firstTitleIcons.add(R.drawable.zd_bookstore_class);
        firstTitleIcons.add(R.drawable.zd_bookstore_rank);
        firstTitleIcons.add(R.drawable.zd_bookstore_free);
        firstTitleIcons.add(R.drawable.zd_bookstore_month);
        mTabAdapter = new MainTabAdapter(mContext, firstTitleNames, firstTitleIcons);
        mFirstTitleSelfGridView.setAdapter(mTabAdapter);
        listMessage = new ArrayList<>();
        // The ticker gets an empty list here. parseBookCityData later hands it the parsed list
        // through setTextList, and the click listener reads from the same listMessage field.
        autoTextView.setTextList(listMessage);
        listPotentialHotBook = new ArrayList<>();
        potentialHotAdapter = new BookPotentialHotAdapter(mContext, listPotentialHotBook);
        mEditorRecommendedGird.setAdapter(potentialHotAdapter);
        listGoodConverage = new ArrayList<>();
        goodConverageAdapter = new BookGoodConvergeAdapter(mContext, listGoodConverage);
        mGoodConvergeGird.setAdapter(goodConverageAdapter);
        listNewBookRecommend = new ArrayList<>();
        newBookRecommendAdapter = new BookBoyOrGirLookAdapter(mContext, listNewBookRecommend);
        mNewBookRecommendLv.setAdapter(newBookRecommendAdapter);
        listFreeOnTime = new ArrayList<>();
        freeOnTimeAdapter = new BookFreeOnTimeAdapter(mContext, listFreeOnTime);
        mFreeOnTimeGird.setAdapter(freeOnTimeAdapter);
        listSelectionBook = new ArrayList<>();
        selectionBookAdapter = new BookSelectionBookAdapter(mContext, listSelectionBook);
        mySelectionList.setAdapter(selectionBookAdapter);
        // Guess-you-like uses the same adapter class as the quality collection, because both
        // sections parse into BookCityGridGoodConvergeBean.
        guessYouLiskList = new ArrayList<>();
        guessYouLikeAdapter = new BookGoodConvergeAdapter(mContext, guessYouLiskList);
        mGuessYouLikeGrid.setAdapter(guessYouLikeAdapter);

        //  使用建造者初始化CountdownView
        DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();
        // Styles the free-section countdown: green digits at 16 with black suffixes at 12, showing
        // days, hours, minutes and seconds without milliseconds, with 4 spacing on each side of
        // every suffix.
        dynamicConfigBuilder
                .setTimeTextSize(16.0f)                     // 设置时间文字大小
                .setTimeTextColor(Color.parseColor("#37b355"))                           // 设置时间文字颜色，包括天、时、分、秒
                .setTimeTextBold(false)                    // 设置时间文字是否加粗
                .setSuffixTextColor(Color.BLACK)                        // 设置时间内容后缀文字的颜色，后缀有：”天、时、分、秒、毫秒”等
                .setSuffixTextSize(12)                      // 设置时间内容后缀文字的大小
                .setSuffixTextBold(false)                 // 设置时间内容后缀文字是否加粗
                .setSuffixDay("天")                         // 设置天的后缀文案
                .setSuffixHour("小时")                         // 设置时的后缀文案
                .setSuffixMinute("分钟")                         // 设置分的后缀文案
                .setSuffixSecond("秒")                         // 设置秒的后缀文案
                .setSuffixGravity(2)                          // 设置时间内容文字和后缀文字的显示位置
                .setSuffixDayRightMargin(4f)              // 设置天的时间内容和后缀文案间距
                .setSuffixDayLeftMargin(4f)               // 设置天的时间内容和前一个时间间距
                .setSuffixHourLeftMargin(4f)              // 设置时的时间内容和前一个时间间距
                .setSuffixDayRightMargin(4f)              // 设置天的时间内容和后缀文案间距
                .setSuffixHourLeftMargin(4f)              // 设置时的时间内容和前一个时间间距
                .setSuffixHourRightMargin(4f)              // 设置时的时间内容和后缀文案间距
                .setSuffixMinuteRightMargin(4f)          // 设置分的时间内容和后缀文案间距
                .setSuffixMinuteLeftMargin(4f)          // 设置分的时间内容和前一个时间间距
                .setSuffixSecondLeftMargin(4f)          // 设置秒的时间内容和前一个时间间距
                .setSuffixSecondRightMargin(4f)          // 设置秒的时间内容和后缀文案间距
                .setShowDay(true)                          // 配置是否显示天
                .setShowHour(true)                         // 配置是否显示时
                .setShowMinute(true)                       // 配置是否显示分
                .setShowSecond(true)                       // 配置是否显示秒
                .setShowMillisecond(false);                // 配置是否显示毫秒
        // Only the style is applied here. The countdown itself is started in parseBookCityData
        // once a free book's end time is known.
        freeOnTimeCountdownView.dynamicShow(dynamicConfigBuilder.build());

    }

    /**
     * Wires every click and refresh handler. Most item handlers fetch the clicked entry by
     * position from the section's adapter data and open BookDetailActivity with a section-specific
     * feat code.
     */
    @Override
    protected void bindEvent() {
        guessYouLikeChangeIV.setOnClickListener(this);
        guessYouLikeChangeTv.setOnClickListener(this);
        // The NoDoubleClickUtils guard stops a quick second tap from opening two search screens.
        mAppBarSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    startActivity(new Intent(mContext, SearchActivity.class));
                }
            }
        });

        // Opens the full new-book list. The title, section key and feat code are fixed strings
        // passed straight to BookRecommendActivity.
        mNewBookRecommendLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookRecommendActivity.startActivity(mContext, "新书推荐", "a7", "10");
            }
        });
        // Opens the full quality-collection list in the same way, with its own section key and
        // feat code.
        goodConvergeChangeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookRecommendActivity.startActivity(mContext, "精品汇聚", "a5", "9");
            }
        });

        // Saves the choice before reloading, because httpGetBookCityData reads the channel back
        // through PublicUtils.getSexMessage instead of using a value passed in here.
        mAppBarMaleRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingManager.getInstance().saveUserChooseSex("male");
                showDialog();
                httpGetBookCityData(PublicUtils.getSexMessage());
                // The cast is inside try/catch, so if the host is not a MainActivity the
                // ClassCastException is only printed and the bookstore reload still goes ahead.
                try {
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).onRefreshRecommendMessage();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Mirrors the male handler: it stores "female", reloads the bookstore and asks the host
        // activity to refresh its recommendation message.
        mAppBarFemaleRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingManager.getInstance().saveUserChooseSex("female");
                showDialog();
                httpGetBookCityData(PublicUtils.getSexMessage());
                try {
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).onRefreshRecommendMessage();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Pull-to-refresh reloads without showing the dialog. The response and error handlers both
        // call setRefreshing(false) to end the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                httpGetBookCityData(PublicUtils.getSexMessage());
            }
        });

        // Guess-you-like clicks index the adapter's current data, which after a "change" click may
        // hold a different page than guessYouLiskList's first six items.
        mGuessYouLikeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startBookDetailActivity(guessYouLikeAdapter.getData().get(position).getId(), guessYouLikeAdapter.getData().get(position).getTitle(), guessYouLikeAdapter.getData().get(position).getPic(), "8");
            }
        });

        // Book-list entries open BookListContentActivity rather than a book detail page. The type
        // "bl" and feat "19" are fixed.
        mySelectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent bookContentIntent = new Intent(mContext, BookListContentActivity.class);
                // Indexes the field listSelectionBook, which parseBookCityData trims to at most
                // two entries, the same list handed to the adapter.
                bookContentIntent.putExtra("id", listSelectionBook.get(position).getId());
                bookContentIntent.putExtra("type", "bl");
                bookContentIntent.putExtra("feat", "19");
                startActivity(bookContentIntent);
            }
        });

        mFreeOnTimeGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startBookDetailActivity(freeOnTimeAdapter.getData().get(position).getId(), freeOnTimeAdapter.getData().get(position).getTitle(), freeOnTimeAdapter.getData().get(position).getPic(), "7");

            }
        });
        mNewBookRecommendLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startBookDetailActivity(newBookRecommendAdapter.getData().get(position).getId(), newBookRecommendAdapter.getData().get(position).getTitle(), newBookRecommendAdapter.getData().get(position).getPic(), "6");
            }
        });
        mGoodConvergeGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startBookDetailActivity(goodConverageAdapter.getData().get(position).getId(), goodConverageAdapter.getData().get(position).getTitle(), goodConverageAdapter.getData().get(position).getPic(), "5");
            }
        });
        mEditorRecommendedGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startBookDetailActivity(potentialHotAdapter.getData().get(position).getId(), potentialHotAdapter.getData().get(position).getTitle(), potentialHotAdapter.getData().get(position).getPic(), "4");
            }
        });
        // The ticker reports only a position, which is looked up in listMessage. That field is
        // reassigned on each parse together with setTextList, so the two stay in step.
        autoTextView.setOnItemClickListener(new AutoScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Logs an analytics event before navigating. The message bean supplies its title
                // through getBtit rather than getTitle.
                MobclickAgent.onEvent(mContext, "bookcity_TodayRecommended");
                startBookDetailActivity(listMessage.get(position).getId(), listMessage.get(position).getBtit(), listMessage.get(position).getPic(), "3");
            }
        });

        // Retry restarts the request for the stored channel, using the swipe spinner as the busy
        // indicator instead of the dialog.
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The change is posted to the layout's message queue, so setRefreshing(true) runs
                // on the UI thread after any pending layout, and the request starts from the same
                // Runnable.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                        httpGetBookCityData(PublicUtils.getSexMessage());
                    }
                });

            }
        });
        // Shortcut tiles: the network is checked first and a toast shown when it is unavailable,
        // then rapid repeat taps are ignored.
        mFirstTitleSelfGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    MyToast.show(MyApplication.getInstance(), R.string.net_error);
                    return;
                }
                // Runs after the network check, so a tap made while offline shows the toast but is
                // not recorded as a click by the double-click guard.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                // Positions follow firstTitleNames: 0 classify, 1 rank, 2 free, 3 monthly. Cases 0
                // to 2 also require an attached activity and check the network again against it.
                switch (position) {
                    case 0:
                        // 分类
                        if (getActivity() != null && NetworkUtils.isNetworkAvailable(getActivity())) {
                            startActivity(new Intent(mContext, BookClassifyActivity.class));
                        }
                        break;
                    case 1:
                        // 排行
                        if (getActivity() != null && NetworkUtils.isNetworkAvailable(getActivity())) {
                            startActivity(new Intent(mContext, ZDRankActivity.class));
                        }
                        break;
                    // The free zone reuses BookFindSubActivity with fixed arguments: a type "m",
                    // the zone title and feat "13".
                    case 2:
                        // 免费
                        if (getActivity() != null && NetworkUtils.isNetworkAvailable(getActivity())) {
                            BookFindSubActivity.startActivity(mContext, "m", "免费专区", "13");
                        }
                        break;
                    // Monthly opens without the extra activity and network check that cases 0 to 2
                    // perform.
                    case 3:
                        // 包月
                        startActivity(new Intent(mContext, MonthlyPaymentActivity.class));
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreateView() {

    }

    /**
     * Sets up the empty view for one of two states. 0 means the server answered with a failure and
     * 1 means the request itself failed. Any other value leaves the view unchanged.
     */
    private void setEmptyState(int state) {
        switch (state) {
            // Server-reported failure: the picture is hidden, and the retry button and a "load
            // failed, please retry" text are shown.
            case 0:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("加载失败，请重试");
                break;
            // Request failure: the picture and retry button are shown, with a "network seems weak"
            // text.
            case 1:
                listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
                listEmptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                ((TextView) listEmptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
                break;
            default:
                break;
        }
    }

    /**
     * Posts the signed bookstore request for one sex channel. Success hands the result object to
     * parseBookCityData; failure shows the empty view in state 0 or 1. Both paths end the dialog
     * and the spinner and reveal the content container.
     */
    private void httpGetBookCityData(String sex) {
        String url = "https://api.reader.example/channel/bookstore.php";
        Map<String, String> params = new HashMap<String, String>();
        // The verify value comes from PublicUtils.getProofReadingTime and is sent both as-is and
        // as the input to NetParams.getKey, so the two parameters must be built from the same
        // string.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        params.put("source", "10003");
        params.put("bvc", String.valueOf(PackageUtils.getVersionCode(mContext)));
        // Whatever PublicUtils.getSexMessage returned is sent unchanged. The server's sections
        // depend on it.
        params.put("sex_channel", sex);
        // VolleyRequest is subclassed anonymously to override parseNetworkResponse, so the
        // response headers can be read before the body reaches onResponse.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner and dialog are both cleared, because the request may have
                        // been started by a pull, the retry button or a call that showed the
                        // dialog.
                        mSwipeRefreshLayout.setRefreshing(false);
                        hideDialog();
                        ll_book_city.setVisibility(View.VISIBLE);
                        LogUtils.e(TAG,response.toString());
                        ResponseResult responseResult = new ResponseResult(response);
                        // A reply that arrives but reports failure shows the empty view in state 0
                        // over the content, which ll_book_city has just made visible.
                        if (responseResult.isReqSuccess()) {
                            listEmptyView.setVisibility(View.GONE);
                            JSONObject data = responseResult.getResult();
                            // Parsing is skipped when the fragment is detached, because it starts
                            // activities from click handlers and updates views. A JSONException is
                            // only printed, and the earlier section contents stay on screen.
                            if (getActivity()!=null){
                                try {
                                    parseBookCityData(data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            listEmptyView.setVisibility(View.VISIBLE);
                            setEmptyState(0);
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Transport or HTTP errors show state 1. The container is revealed as well, so
                    // the empty view's retry button can be reached on the first load.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                        mSwipeRefreshLayout.setRefreshing(false);
                        listEmptyView.setVisibility(View.VISIBLE);
                        setEmptyState(1);
                        ll_book_city.setVisibility(View.VISIBLE);
                    }
                }) {
            // Runs on Volley's worker thread before delivery. It records the Date header in
            // serverTime and decodes the body itself instead of using Volley's default string
            // parsing.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> parsedResponse;
                try {
                    Map<String, String> responseHeaders = response.headers;
                    // Header lookup is case-sensitive on this map. A missing "Date" key leaves
                    // serverTime null, and parseBookCityData then uses the device clock.
                    serverTime = responseHeaders.get("Date");
                    // The body is always decoded as UTF-8, whatever charset the Content-Type
                    // header declares. An unsupported charset exception becomes a ParseError
                    // delivered to the error listener.
                    String dataString = new String(response.data, "UTF-8");
                    LogUtils.e(TAG, serverTime);
                    // The cache entry is built from the response headers, so Volley's normal
                    // caching rules still apply to this string result.
                    parsedResponse = Response.success(dataString,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    parsedResponse = Response.error(new ParseError(e));
                }
                return parsedResponse;
            }
        };
        // Queues the request on the shared Volley queue. Nothing cancels it when the fragment goes
        // away, which is why onResponse checks getActivity before parsing.
        VolleyController.getInstance(getContext()).addToQueue(request);
    }

    /**
     * Scrolling of the message ticker is tied to the fragment's visibility: it starts here and
     * stops in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        autoTextView.startAutoScroll();
    }

    /**
     * Stops the ticker's automatic scrolling while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        autoTextView.stopAutoScroll();
    }

    /**
     * Reads every section key first. All getJSONArray and getJSONObject calls come before any view
     * or adapter is touched, so a missing key throws JSONException with the screen unchanged. Then
     * it sets header visibility, trims each list to its display size, filters free books by the
     * server clock, and rebuilds the banner.
     */
    private void parseBookCityData(JSONObject data) throws JSONException {

        // Each section key maps to a bean list through that bean's static getList. "a4" and "a6"
        // are objects with a "book_list" array and a "book_num" count, the others are plain
        // arrays.
        bannerList = BannerBean.getList(data.getJSONArray("a1"));
        listMessage = BookCityMessageBean.getList(data.getJSONArray("a2"));
        listPotentialHotBook = BookCityPotentialHotBookBean.getList(data.getJSONArray("a3"));
        listGoodConverage = BookCityGridGoodConvergeBean.getList(data.getJSONObject("a4").getJSONArray("book_list"));
        // optString gives "" when "book_num" is absent, which the check below treats the same as
        // "0".
        goodConverageNum = data.getJSONObject("a4").optString("book_num");
        listNewBookRecommend = BookCityGirlOrBoyBean.getList(data.getJSONObject("a6").getJSONArray("book_list"));
        newBookRecommendNum = data.getJSONObject("a6").optString("book_num");
        listFreeOnTime = BookCityFreeOnTimeBean.getList(data.getJSONArray("a8"));
        listSelectionBook = BookCitySelectionBookBean.getList(data.getJSONArray("a11"));
        guessYouLiskList = BookCityGridGoodConvergeBean.getList(data.getJSONArray("a9"));
        // Shows the count text and arrow only for a non-empty count other than "0". INVISIBLE
        // rather than GONE keeps the header layout fixed. Example: "12" shows them, while "" or
        // "0" hides them.
        if (!TextUtils.isEmpty(newBookRecommendNum) && !newBookRecommendNum.equals("0")) {
            mNewBookRecommendTv.setVisibility(View.VISIBLE);
            mNewBookRecommendIv.setVisibility(View.VISIBLE);
        } else {
            mNewBookRecommendTv.setVisibility(View.INVISIBLE);
            mNewBookRecommendIv.setVisibility(View.INVISIBLE);
        }

        // Same rule for the quality-collection header, driven by goodConverageNum.
        if (!TextUtils.isEmpty(goodConverageNum) && !goodConverageNum.equals("0")) {
            goodConvergeNumTV.setVisibility(View.VISIBLE);
            goodConvergeNumIV.setVisibility(View.VISIBLE);
        } else {
            goodConvergeNumTV.setVisibility(View.INVISIBLE);
            goodConvergeNumIV.setVisibility(View.INVISIBLE);
        }
        // Display caps: guess-you-like 6, book lists 2, free 3, new books 3, quality 6, editor
        // picks 3. With 10 guess items the field keeps items 0 to 5. After this, guessYouLiskList
        // never holds more than 6, so the first "change" click always goes to the network.
        guessYouLiskList = guessYouLiskList.size() > 6 ? guessYouLiskList.subList(0, 6) : guessYouLiskList;
        guessYouLikeAdapter.setData(guessYouLiskList);
        // The trimmed list is stored back in listSelectionBook, so the click handler's index and
        // the adapter's rows line up.
        listSelectionBook = listSelectionBook.size() > 2 ? listSelectionBook.subList(0, 2) : listSelectionBook;
        selectionBookAdapter.setData(listSelectionBook);

        //获取当前服务器时间，解析失败时使用本机时间（毫秒）
        long sysTimel = System.currentTimeMillis();
        // The Date header is in RFC 1123 form, for example "Tue, 15 Nov 1994 08:12:31 GMT".
        // Locale.US keeps the day and month names in English whatever the device language. On a
        // ParseException sysTimel keeps the device time.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            // serverTime is written in parseNetworkResponse, which runs on Volley's worker thread,
            // and is read here on the main thread after delivery. It holds the Date header of the
            // latest response. If the header is missing, serverTime is null.
            // SimpleDateFormat.parse(null) throws NullPointerException, not ParseException, so
            // parsing is skipped in that case and the local clock is used.
            if (serverTime != null) {
                Date sysDate = sdf.parse(serverTime);
                sysTimel = sysDate.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //限时免费 筛选未过期的书籍
        List<BookCityFreeOnTimeBean> listFreeOnTimeThree = new ArrayList<>();
        for (int i = 0; i < listFreeOnTime.size(); i++) {
            // free_start and free_end are seconds and sysTimel is milliseconds, hence the factor
            // 1000. A book is kept only while start < now < end. Example: start 1000, end 5000,
            // now 3,000,000 ms gives 1,000,000 < 3,000,000 < 5,000,000, so it is kept. A
            // non-numeric field throws NumberFormatException, which this method does not catch.
            if ((Long.parseLong(listFreeOnTime.get(i).getFree_end()) * 1000 - sysTimel) > 0 &&
                    (Long.parseLong(listFreeOnTime.get(i).getFree_start()) * 1000 - sysTimel) < 0) {
                listFreeOnTimeThree.add(listFreeOnTime.get(i));
            }
        }
        // At most the first three running books, in server order, are shown.
        listFreeOnTimeThree = listFreeOnTimeThree.size() > 3 ? listFreeOnTimeThree.subList(0, 3) : listFreeOnTimeThree;
        freeOnTimeAdapter.setData(listFreeOnTimeThree);
        // The countdown follows only the first shown book's end time. With no running book the
        // whole free section is hidden with GONE.
        if (listFreeOnTimeThree.size() != 0 && Long.parseLong(listFreeOnTimeThree.get(0).getFree_end()) * 1000 > sysTimel) {
            // Milliseconds left for the first book. In the example above this is 5,000,000 −
            // 3,000,000 = 2,000,000 ms, about 33 minutes.
            Long countTime = Long.parseLong(listFreeOnTimeThree.get(0).getFree_end()) * 1000 - sysTimel;
            LogUtils.e(TAG,"countTime --> "+countTime);
            freeOnTimeCountdownView.start(countTime);
            freeOnTimeLl.setVisibility(View.VISIBLE);
        } else {
            freeOnTimeLl.setVisibility(View.GONE);

        }

        // New books, quality collection and editor picks are trimmed the same way and stored back
        // into their fields, so the click handlers' position lookups stay within range.
        listNewBookRecommend = listNewBookRecommend.size() > 3 ? listNewBookRecommend.subList(0, 3) : listNewBookRecommend;
        newBookRecommendAdapter.setData(listNewBookRecommend);
        listGoodConverage = listGoodConverage.size() > 6 ? listGoodConverage.subList(0, 6) : listGoodConverage;
        goodConverageAdapter.setData(listGoodConverage);
        listPotentialHotBook = listPotentialHotBook.size() > 3 ? listPotentialHotBook.subList(0, 3) : listPotentialHotBook;
        potentialHotAdapter.setData(listPotentialHotBook);
        autoTextView.setTextList(listMessage);
        // The banner receives only image URLs. The click listener maps a position back to
        // bannerList, so both must come from the same parsed list.
        List<String> imageUrls = new ArrayList<>();
        for (BannerBean bannerBean : bannerList) {
            imageUrls.add(bannerBean.getBanner());
        }
        banner.setImages(imageUrls);
        // A new listener is set on every parse. It reads the bannerList field at click time, so it
        // always uses the latest parsed entries.
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                MobclickAgent.onEvent(mContext, "bookcity_ScrollBanners");
                // The position is treated as one-based: position 1 maps to bannerList index 0.
                // Types "1" to "4" open a book, a book list, a subject or the pay screen. Any
                // other type does nothing.
                switch (bannerList.get(position - 1).getType()) {
                    case "1":
                        // type 类型为单本
                        Intent intent = new Intent(mContext, BookDetailActivity.class);
                        intent.putExtra("bid", bannerList.get(position - 1).getId());
                        intent.putExtra("title", bannerList.get(position - 1).getTitle());
                        intent.putExtra("img_url", bannerList.get(position - 1).getPic());
                        intent.putExtra("feat", "2");
                        startActivity(intent);
                        break;
                    case "2":
                        // type 类型为书单
                        Intent bookListContentIntent = new Intent(mContext, BookListContentActivity.class);
                        bookListContentIntent.putExtra("id", bannerList.get(position - 1).getId());
                        bookListContentIntent.putExtra("type", "bl");
                        startActivity(bookListContentIntent);
                        break;
                    case "3":
                        // type 类型为专题
                        Intent bookSubjectContentIntent = new Intent(mContext, BookSubjectContentActivity.class);
                        bookSubjectContentIntent.putExtra("id", bannerList.get(position - 1).getId());
                        bookSubjectContentIntent.putExtra("type", "zt");
                        startActivity(bookSubjectContentIntent);
                        break;
                    // Type "4" opens the pay-selection screen only for a logged-in user. Otherwise
                    // the tap does nothing beyond the analytics event.
                    case "4":
                        if (AuthLogin.getInstance().isLogin(mContext)) {
                            startActivity(new Intent(mContext, GhostPaySelectActivity.class));
                        }
                        break;
                }
            }
        });
        // The banner starts playing only while the fragment is attached, the same condition
        // onResponse checked before calling this method.
        if (getActivity()!=null){
            banner.start();
        }
    }

    /**
     * Same as the four-argument form but without a "feat" extra.
     */
    private void startBookDetailActivity(String bid, String title, String imgUrl) {
        Intent intent = new Intent(mContext, BookDetailActivity.class);
        intent.putExtra("bid", bid);
        intent.putExtra("title", title);
        intent.putExtra("img_url", imgUrl);
        startActivity(intent);
    }

    /**
     * Every book-detail launch in this class goes through here. feat is the section code chosen by
     * the caller, for example "4" for editor picks or "8" for guess-you-like.
     */
    private void startBookDetailActivity(String bid, String title, String imgUrl, String feat) {
        Intent intent = new Intent(mContext, BookDetailActivity.class);
        intent.putExtra("bid", bid);
        intent.putExtra("title", title);
        intent.putExtra("img_url", imgUrl);
        intent.putExtra("feat", feat);
        startActivity(intent);
    }

    /**
     * Fetches more guess-you-like books for the channel, 42 at a time. They are appended to the
     * current list and the adapter shows the page that PublicUtils.changeListMethod picks for the
     * current click count. The response only appends; it never clears the list.
     */
    private void httpGuessYouLike(String sex) {
        String url = "https://api.reader.example/channel/guess_you_like.php";
        Map<String, String> params = new HashMap<String, String>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        params.put("source", "10003");
        params.put("sex_channel", sex);
        // Asks for 42 books. With the 6 already loaded the list holds up to 48, enough for several
        // local page changes before the next fetch.
        params.put("limit", "42");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            // The result is read as an array through getResultArray, unlike the
                            // bookstore call, which reads an object.
                            List<BookCityGridGoodConvergeBean> list = BookCityGridGoodConvergeBean.getList(responseResult.getResultArray());
                            if (list != null) {
                                // Records only the newest batch. guessYouLiskList below keeps
                                // everything accumulated.
                                guessYouLikeChangeList = list;
                                // Appending makes size exceed 6 when the batch is non-empty, so
                                // later change clicks take the local branch in onClick instead of
                                // refetching.
                                guessYouLiskList.addAll(list);
                                // Post-incrementing here means the next click passes the following
                                // counter value to changeListMethod.
                                guessYouLikeAdapter.setData(PublicUtils.changeListMethod(guessYouLiskList, 6, bookStillClickTime++));
                            }
                        } else {
                            // A server-reported failure shows the server's message as a toast and
                            // leaves the current list unchanged.
                            MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                        // Volley errors also hide the dialog that onClick showed before starting
                        // this request.
                        MyToast.show(MyApplication.getInstance(), error.getMessage());
                    }
                });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * Handles the two "change" views of guess-you-like. Both ids share one case, so tapping the
     * icon or the text does the same thing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_guessYouLikeChange:
            case R.id.tv_guessYouLikeChange:
                // 猜你喜欢
                MobclickAgent.onEvent(mContext, "bookcity_goodConverageChange");
                // The icon spins on every tap, whether the next page is shown locally or fetched.
                final Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_0_360);
                guessYouLikeChangeIV.startAnimation(rotateAnimation);
                // More than 6 cached books means another page can be cut locally. With 6 or fewer,
                // which is always the case right after a bookstore load, more books are fetched
                // first.
                if (guessYouLiskList.size() > 6) {
                    guessYouLikeAdapter.setData(PublicUtils.changeListMethod(guessYouLiskList, 6, bookStillClickTime++));
                } else {
                    // The dialog is shown here and hidden by httpGuessYouLike's response or error
                    // handler.
                    showDialog();
                    httpGuessYouLike(PublicUtils.getSexMessage());
                }
                break;
        }
    }
}
