/*
 * Runs the in-app book reader: it reads the book's identity from launch extras, puts a
 * page-flipping reader view in flReadWidget, and loads each chapter from the local chapter cache
 * or by a Volley POST. The table of contents (cached first, then refreshed from the network) fills
 * mChapterList, and the 1-based currentChapter indexes it for every chapter request. The TOC
 * popup, the chapter seekbar, the previous/next buttons and the page widget's chapter-change
 * callback all move currentChapter and then call readCurrentChapter. A paid chapter comes back
 * partial: the activity then shows a purchase hint and pay dialog, and may run a visitor,
 * third-party or account login before asking again with the pay flag set. The startRead and
 * refresh flags decide whether a finished load starts the widget, jumps it to a chapter, or only
 * caches the text.
 */
package com.ixrorix.mjzdksxx.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.meituan.android.walle.ChannelInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.utils.NetworkUtils;
import com.ixrorix.jframework.utils.PackageUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyErrorHelper;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.dialog.DialogCreator;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDownloadActivity;
import com.ixrorix.mjzdksxx.adapter.main.BookMarkAdapter;
import com.ixrorix.mjzdksxx.adapter.main.ReadThemeAdapter;
import com.ixrorix.mjzdksxx.adapter.main.TocListAdapter;
import com.ixrorix.mjzdksxx.bean.BookInfoBean;
import com.ixrorix.mjzdksxx.bean.ChannelBean;
import com.ixrorix.mjzdksxx.bean.UserInfo;
import com.ixrorix.mjzdksxx.bean.bookcase.MyBookShelfBookBean;
import com.ixrorix.mjzdksxx.bean.main.ChapterRead;
import com.ixrorix.mjzdksxx.bean.main.Chapters;
import com.ixrorix.mjzdksxx.bean.support.BookMark;
import com.ixrorix.mjzdksxx.bean.support.ReadTheme;
import com.ixrorix.mjzdksxx.constants.IntentParams;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.manager.CacheManager;
import com.ixrorix.mjzdksxx.manager.ScreenManager;
import com.ixrorix.mjzdksxx.manager.SettingManager;
import com.ixrorix.mjzdksxx.manager.ThemeManager;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.UnicodeUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.utils.NoDoubleClickUtils;
import com.ixrorix.mjzdksxx.utils.ScreenUtils;
import com.ixrorix.mjzdksxx.utils.StatusBarCompat;
import com.ixrorix.mjzdksxx.utils.common.AppSharePreference;
import com.ixrorix.mjzdksxx.utils.common.SharedPreferencesUtil;
import com.ixrorix.mjzdksxx.utils.common.UserSharePreference;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;
import com.ixrorix.mjzdksxx.view.readview.BaseReadView;
import com.ixrorix.mjzdksxx.view.readview.OnReadStateChangeListener;
import com.ixrorix.mjzdksxx.view.readview.PageWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the setup hooks of AccountBaseActivity (setContentView, findViews, initialization,
 * bindEvent, doMoreInOnCreate) and is itself the click listener for the login dialog's platform
 * buttons, which onClick dispatches by view id.
 */
public class ReadActivity extends AccountBaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvBookReadReading;
    private TextView mTvBookReadCommunity;
    private TextView mTvBookReadChangeSource;

    private FrameLayout flReadWidget;

    private LinearLayout mLlBookReadTop;
    private TextView mTvBookReadTocTitle;
    private TextView mTvBookReadMode;
    private TextView mTvBookReadSettings;
    private TextView mTvBookReadDownload;
    private TextView mTvtvBookMark;
    private TextView mTvBookReadToc;
    private LinearLayout mLlBookReadBottom;
    /**
     * Set only when the activity is started with the serializable "bookInfoBean" extra; the other
     * startActivity overloads leave it null and pass the book fields one by one.
     */
    private BookInfoBean mBookInfoBean;
    private RelativeLayout mRlBookReadRoot;
    private View decodeView;
    /**
     * The table of contents, one entry per chapter in reading order. The same reference is handed
     * to the TOC adapter and the page widget at setup, and showBookToc clears and refills it in
     * place rather than assigning a new list.
     */
    private List<Chapters> mChapterList = new ArrayList<>();

    private BaseReadView mPageWidget;

    /**
     * Colour resolved in setContentView; 0 and -1 are handled as special cases there, and
     * showStatusBar restores this value on the status bar view when the menu opens.
     */
    protected int statusBarColor = 0;
    protected View statusBarView = null;

    private TextView mTvDownloadProgress;  //缓存进度
    /**
     * Night flag read once at creation; onResume compares it with the stored flag and recreates
     * the activity when they differ.
     */
    private boolean mNowMode;         //现在的夜间模式
    /**
     * 侧边栏布局
     */
    private TextView tvChaptersUp;
    private SeekBar seekbarChapters;
    private TextView tvChaptersNext;

    //  底部付费提示框
    private FrameLayout mFlPayChapterTint;
    private AppCompatButton mACBTPayChapter;
    private TextView mTvChapterPrice;
    private TextView mTvBalance;
    private CheckBox mCbAutoBuy;
    /**
     * Bottom-aligned dialog built from dialog_pay_chapter_form in findViews; the fields below it
     * point into that dialog's view, not into the activity layout.
     */
    private Dialog mPayChapterDialog;
    private ImageView iv_dismiss_pay;
    private TextView mTvChapterName;
    private ImageView mIvBook;
    private TextView mTvChapterCharacterCount;
    private TextView mTvGhostVouchers;
    private TextView mTvGhostMoney;
    private ImageView mIvGhostMoney;
    private SwitchCompat mSwcAutoBuySetting;
    private TextView mTvGhostMoneyNeed;
    private TextView mTvEnsurePay;

    //登录框
    public Dialog mLoginDialog;
    public ImageView iv_dismiss_follow_dialog;

    public ImageView ib_login_weibo;
    public TextView tv_login_weibo;

    public ImageView ib_login_wx;
    public TextView tv_login_wx;

    public ImageView ib_login_qq;
    public TextView tv_login_qq;

    public ImageView ib_login_account;
    public TextView tv_login_account;

    public LinearLayout ll_main;


    /**
     * AA设置
     */
    private LinearLayout rlReadAaSet;
    private ImageView ivBrightnessMinus;
    private ImageView ivBrightnessPlus;
    private SeekBar seekbarLightness;
    private TextView tvFontsizeMinus;
    private TextView tvFontsizePlus;
    private SeekBar seekbarFontSize;
    private ReadThemeAdapter gvAdapter;
    private GridView gvTheme;
    private List<ReadTheme> themes;
    private CheckBox cbVolume;
    private CheckBox cbAutoBrightness;

    /**
     * Pay flag sent as the "pay" parameter of chapter requests, either "1" or "0". It starts at
     * "0" and is changed by the auto-buy checkbox, the auto-buy switch, the purchase paths and a
     * successful login.
     */
    private String autoGo;

    /**
     * 书签
     */
    private LinearLayout rlReadMark;
    private TextView tvClear;
    private TextView tvAddMark;
    private ListView lvMark;
    private BookMarkAdapter mMarkAdapter;
    private List<BookMark> mMarkList;

    /**
     * 动画
     */
    private Animation topOutAnimation;
    private Animation topInAnimation;
    private Animation bottomInAnimation;
    private Animation bottomOutAnimation;


    private ListPopupWindow mTocListPopupWindow;
    private TocListAdapter mTocListAdapter;
    /**
     * Bookshelf record assembled in initialization from the launch fields; it is only stored when
     * the user agrees to add the book in showJoinBookCaseDialog.
     */
    private MyBookShelfBookBean mMyBookShelfBook;
    /**
     * Static, so the value is shared by every instance of this activity. When true, the next
     * showChapterRead jumps the widget to the chapter just delivered and then clears it; purchase
     * paths set it so a bought chapter replaces the partial one even though startRead is already
     * true.
     */
    private static boolean refresh = false;      //是否刷新阅读内容
    /**
     * Set when a complete chapter arrives; the back icon only asks MainActivity to refresh
     * personal data when this is true.
     */
    private static boolean refreshMyFragmentMessage = false;  //是否刷新我的那个fragment的内容
    /**
     * Activity stack from ScreenManager, walked by background threads to refresh MainActivity,
     * BookDetailActivity or every open screen after exits and logins.
     */
    private Stack<BaseActivity> stack;
    private AppSharePreference mAppSharePreference;
    private UserInfo mUserInfo;
    private UserSharePreference mUserSharePreference;

    private String bookImgUrl = "";
    private String bookId = "";
    private String bookName = "";
    private String end = "";
    private boolean isFromSD = false;
    /**
     * 1-based chapter number; list lookups use currentChapter - 1, so chapter 1 is
     * mChapterList.get(0).
     */
    private int currentChapter = 1;
    /**
     * When true, showBookToc opens the last chapter in the list instead of the current one.
     */
    private boolean isBestNewChapter = false;
    /**
     * When true, showBookToc opens the TOC popup as soon as the chapter list is filled.
     */
    private boolean isOpenMenu = false;

    /**
     * Makes the "specify_of_chapters" extra apply only to the first load; showChapterRead and
     * showChapterPartRead clear it once they have jumped there.
     */
    private boolean firstLoadFromCatlog = true;

    /**
     * Set when a partial chapter reports single_purchase == 1; the buy button then calls
     * httpGetSingleBookPurchase instead of buying the one chapter.
     */
    private boolean isSinglePurchase = false;

    /**
     * Guards the one-time widget set-up in showChapterRead and showChapterPartRead. Navigation
     * code resets it to false before loading so the next delivered chapter is shown, while a
     * chapter that arrives with it true (such as a preload) is only cached.
     */
    private boolean startRead = false;

    private String mGhostMoney;
    /**
     * Reader theme index, -1 until initAASet reads the saved theme; passed to the widget's init
     * and to ThemeManager.
     */
    private int curTheme = -1;


    /**
     * 各类广播
     */
    private Receiver receiver = new Receiver();
    private IntentFilter intentFilter = new IntentFilter();
    /**
     * Formats the time that the Receiver pushes to the page widget on each clock tick.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("");

    private WindowManager mWindowManager;
    private ImageView mIvCenter;

    ChannelBean mChannelBean = null;
    ChannelInfo channelInfo = null;
    JSONObject channelJsonObject = null;

    /**
     * The overloads differ only in which extras they put. Missing extras fall back to the defaults
     * read in initialization: false for the booleans, null for the strings, and -1 for
     * "specify_of_chapters", meaning no chosen chapter.
     */
    public static void startActivity(Context context, String bookId, String title, boolean isFromSD, String imgUrl, Boolean isbestNewChapter, Boolean isOpenMenu, String end) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra("", bookId);
        intent.putExtra("title", title);
        intent.putExtra("img_url", imgUrl);
        intent.putExtra("best_new_chapter", isbestNewChapter);
        intent.putExtra("open_menu", isOpenMenu);
        intent.putExtra("end", end);
        intent.putExtra("", isFromSD);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String bookId, String title, boolean isFromSD, String imgUrl, Boolean isbestNewChapter, String end) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra("", bookId);
        intent.putExtra("title", title);
        intent.putExtra("img_url", imgUrl);
        intent.putExtra("best_new_chapter", isbestNewChapter);
        intent.putExtra("end", end);
        intent.putExtra("", isFromSD);
        context.startActivity(intent);
    }

    /**
     * Reorders the arguments and delegates; isFromSD is a boxed Boolean that is unboxed here, so
     * it must not be null.
     */
    public static void startActivity(Context context, String bookId, String title, String imgUrl, String end, Boolean isFromSD) {
        startActivity(context, bookId, title, isFromSD, imgUrl, end);
    }

    /**
     * Same reordering as the overload above, keeping the chapter to open; isFromSD must not be
     * null for the same reason.
     */
    public static void startActivity(Context context, String bookId, String title, String imgUrl, String end, Boolean isFromSD, int specifyChapters) {
        startActivity(context, bookId, title, isFromSD, imgUrl, end, specifyChapters);
    }

    /**
     * Adds "specify_of_chapters", the 1-based chapter that doMoreInOnCreate opens first and that
     * showChapterRead and showChapterPartRead jump to on the first load.
     */
    public static void startActivity(Context context, String bookId, String title, boolean isFromSD, String imgUrl, String end, int specifyChapters) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra("", bookId);
        intent.putExtra("title", title);
        intent.putExtra("img_url", imgUrl);
        intent.putExtra("end", end);
        intent.putExtra("", isFromSD);
        intent.putExtra("specify_of_chapters", specifyChapters);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String bookId, String title, boolean isFromSD, String imgUrl, String end) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra("", bookId);
        intent.putExtra("title", title);
        intent.putExtra("img_url", imgUrl);
        intent.putExtra("end", end);
        intent.putExtra("", isFromSD);
        context.startActivity(intent);
    }

    /**
     * 书架点击进入阅读
     *
     * @param context
     * @param bookInfoBean
     */
    public static void startActivity(Context context, BookInfoBean bookInfoBean) {
        // Books opened from the shelf are treated as network books, not local files.
        startActivity(context, bookInfoBean, false);
    }

    /**
     * @param context
     * @param bookInfoBean
     * @param isFromSD     是否来自本地书籍
     */
    public static void startActivity(Context context, BookInfoBean bookInfoBean, boolean isFromSD) {
        // With this extra, initialization takes id, title, cover and end from the bean and ignores
        // the best-new-chapter and open-menu flags, which stay false.
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra("bookInfoBean", bookInfoBean);
        intent.putExtra("", isFromSD);
        context.startActivity(intent);
    }


    @Override
    protected boolean onRestoreState(Bundle savedState) {

        return false;
    }

    @Override
    protected void setContentView() {

        // Full screen and keep-screen-on are set on the window before the layout is inflated, so
        // the reader never shows with the status bar or times out mid-page.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Picks how the status bar view is made: 0 falls back to colorPrimaryDark, -1 makes no
        // view at all (statusBarView stays null, so hideStatusBar and showStatusBar skip
        // recolouring), and any other value tints the bar with that colour.
        statusBarColor = ContextCompat.getColor(this, R.color.reader_menu_bg_color);
        if (statusBarColor == 0) {
            statusBarView = StatusBarCompat.compat(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else if (statusBarColor == -1) {
            // 保持状态栏透明
        } else {
            statusBarView = StatusBarCompat.compat(this, statusBarColor);
        }
        setContentView(R.layout.activity_read);
    }


    @Override
    protected void findViews() {
        mIvBack = ((ImageView) findViewById(R.id.ivBack));
        mTvBookReadReading = ((TextView) findViewById(R.id.tvBookReadReading));
        mTvBookReadCommunity = ((TextView) findViewById(R.id.mTvBookReadCommunity));
        mTvBookReadChangeSource = ((TextView) findViewById(R.id.mTvBookReadChangeSource));
        flReadWidget = ((FrameLayout) findViewById(R.id.flReadWidget));
        mLlBookReadTop = ((LinearLayout) findViewById(R.id.mLlBookReadTop));
        mTvBookReadTocTitle = ((TextView) findViewById(R.id.mTvBookReadTocTitle));
        mTvBookReadMode = ((TextView) findViewById(R.id.tvBookReadMode));
        mTvBookReadSettings = ((TextView) findViewById(R.id.tvBookReadSettings));
        mTvBookReadDownload = ((TextView) findViewById(R.id.tvBookReadDownload));
        mTvtvBookMark = ((TextView) findViewById(R.id.tvBookMark));
        mTvBookReadToc = ((TextView) findViewById(R.id.tvBookReadToc));
        mLlBookReadBottom = ((LinearLayout) findViewById(R.id.llBookReadBottom));
        mRlBookReadRoot = (RelativeLayout) findViewById(R.id.rlBookReadRoot);

        //缓存进度
        mTvDownloadProgress = ((TextView) findViewById(R.id.tvDownloadProgress));

        /**
         * 侧边栏布局
         */

        tvChaptersUp = ((TextView) findViewById(R.id.tvChaptersUp));
        seekbarChapters = ((SeekBar) findViewById(R.id.seekbarChapters));
        tvChaptersNext = ((TextView) findViewById(R.id.tvChaptersNext));


        mFlPayChapterTint = ((FrameLayout) findViewById(R.id.ll_payChapterHint));
        mACBTPayChapter = ((AppCompatButton) findViewById(R.id.acbt_payChapter));
        mTvChapterPrice = ((TextView) findViewById(R.id.tv_price));
        mTvBalance = ((TextView) findViewById(R.id.tv_balance));
        mCbAutoBuy = ((CheckBox) findViewById(R.id.ck_AutoBuy));

        /**
         * AA设置
         */
        rlReadAaSet = ((LinearLayout) findViewById(R.id.rlReadAaSet));
        ivBrightnessMinus = ((ImageView) findViewById(R.id.ivBrightnessMinus));
        seekbarLightness = ((SeekBar) findViewById(R.id.seekbarLightness));
        ivBrightnessPlus = ((ImageView) findViewById(R.id.ivBrightnessPlus));

        tvFontsizeMinus = ((TextView) findViewById(R.id.tvFontsizeMinus));
        seekbarFontSize = ((SeekBar) findViewById(R.id.seekbarFontSize));
        tvFontsizePlus = ((TextView) findViewById(R.id.tvFontsizePlus));
        /**
         * 书签
         */
        rlReadMark = ((LinearLayout) findViewById(R.id.rlReadMark));
        tvClear = ((TextView) findViewById(R.id.tvClear));

        tvAddMark = ((TextView) findViewById(R.id.tvAddMark));
        lvMark = ((ListView) findViewById(R.id.lvMark));
        /**
         * 其他设置
         */
        cbVolume = ((CheckBox) findViewById(R.id.cbVolume));
        cbAutoBrightness = ((CheckBox) findViewById(R.id.cbAutoBrightness));
        gvTheme = ((GridView) findViewById(R.id.gvTheme));

        /**
         * 底部pay加载
         */
        View PayChapterDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_chapter_form, null);
        mTvChapterName = ((TextView) PayChapterDialogView.findViewById(R.id.tvChapterName));
        mIvBook = ((ImageView) PayChapterDialogView.findViewById(R.id.iv_book));
        iv_dismiss_pay = ((ImageView) PayChapterDialogView.findViewById(R.id.iv_dismiss_pay));

        mTvChapterCharacterCount = ((TextView) PayChapterDialogView.findViewById(R.id.tvChapterCharacterCount));
        mTvGhostVouchers = ((TextView) PayChapterDialogView.findViewById(R.id.tvGhostVouchers));
        mTvGhostMoney = ((TextView) PayChapterDialogView.findViewById(R.id.tvGhostMoney));
        mIvGhostMoney = ((ImageView) PayChapterDialogView.findViewById(R.id.ivGhostMoney));
        mSwcAutoBuySetting = ((SwitchCompat) PayChapterDialogView.findViewById(R.id.swcAutoBuySetting));
        mTvGhostMoneyNeed = ((TextView) PayChapterDialogView.findViewById(R.id.tvghostMoneyNeed));
        mTvEnsurePay = ((TextView) PayChapterDialogView.findViewById(R.id.tvEnsureBuy));

        mPayChapterDialog = DialogCreator.createNormalDialog(this, PayChapterDialogView, DialogCreator.Position.BOTTOM);


        /**
         * 登录框
         */
        View loginView = LayoutInflater.from(this).inflate(R.layout.dialog_login_hint, null);
        // Centred login prompt shown by httpVisitorLogin; it cannot be cancelled with back, so it
        // closes through the dismiss icon or a completed third-party login in authListener.
        mLoginDialog = DialogCreator.createNormalDialog(this, loginView, DialogCreator.Position.CENTER);
        mLoginDialog.setCancelable(false);

        iv_dismiss_follow_dialog = ((ImageView) loginView.findViewById(R.id.iv_dismiss_follow_dialog));

        ib_login_weibo = ((ImageView) loginView.findViewById(R.id.ib_login_weibo));
        tv_login_weibo = ((TextView) loginView.findViewById(R.id.tv_login_weibo));

        ib_login_wx = ((ImageView) loginView.findViewById(R.id.ib_login_wx));
        tv_login_wx = ((TextView) loginView.findViewById(R.id.tv_login_wx));

        ib_login_qq = ((ImageView) loginView.findViewById(R.id.ib_login_qq));
        tv_login_qq = ((TextView) loginView.findViewById(R.id.tv_login_qq));


        ib_login_account = ((ImageView) loginView.findViewById(R.id.ib_login_account));
        tv_login_account = ((TextView) loginView.findViewById(R.id.tv_login_account));

    }

    /**
     * Filled by initPlatforms from the list array; loginMethod reads positions 0, 1 and 2, so its
     * order decides which platform each login button opens.
     */
    public ArrayList<SnsPlatform> platforms = new ArrayList<>();

    /**
     * Copies every entry of the list array except GENERIC; the array holds QQ, SINA and WEIXIN
     * only, so platforms ends with exactly those three in that order.
     */
    private void initPlatforms() {
        platforms.clear();
        for (SHARE_MEDIA e : list) {
            if (!e.toString().equals(SHARE_MEDIA.GENERIC.toString())) {
                platforms.add(e.toSnsPlatform());
            }
        }
    }

    /**
     * Order matters: loginMethod maps type 1 to index 0 (QQ), type 2 to index 1 (SINA) and type 3
     * to index 2 (WEIXIN), matching the type codes that httpLoginWithOther expects.
     */
    private SHARE_MEDIA[] list = new SHARE_MEDIA[]{
            SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN};


    @Override
    protected void initialization() {

        mMyBookShelfBook = new MyBookShelfBookBean();
        if (getIntent() != null) {

            // Two launch shapes: a whole BookInfoBean, or separate extras. Only the second reads
            // "best_new_chapter" and "open_menu".
            if (getIntent().getSerializableExtra("bookInfoBean") != null) {
                mBookInfoBean = (BookInfoBean) getIntent().getSerializableExtra("bookInfoBean");

                bookImgUrl = mBookInfoBean.getPic();
                bookId = mBookInfoBean.getId();
                bookName = mBookInfoBean.getTitle();
                // end is kept as a string because PageWidget and MyBookShelfBookBean receive it as
                // text.
                end = String.valueOf(mBookInfoBean.getEnd());
                isFromSD = getIntent().getBooleanExtra("", false);

            } else {
                bookImgUrl = getIntent().getStringExtra("img_url");
                bookId = getIntent().getStringExtra("");
                isFromSD = getIntent().getBooleanExtra("", false);
                bookName = getIntent().getStringExtra("title");
                isBestNewChapter = getIntent().getBooleanExtra("best_new_chapter", false);
                end = getIntent().getStringExtra("end");
                isOpenMenu = getIntent().getBooleanExtra("open_menu", false);
            }


        }
        // Filled from whatever the extras gave, so any of these may be null when the launcher left
        // an extra out.
        mMyBookShelfBook.setTitle(bookName);
        mMyBookShelfBook.setId(bookId);
        mMyBookShelfBook.setPic(bookImgUrl);
        mMyBookShelfBook.setEnd(end);
        mMyBookShelfBook.setFromSD(isFromSD);
        topOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.top_out_animation);
        topInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.top_in_animation);
        bottomInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_in_animation);
        bottomOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_out_animation);


        useInitStartBar = false;


        stack = ScreenManager.getScreenManager().getActivityStack();
        // Starts with automatic paying off; the chapter requests send "0" until the user or a
        // login turns it on.
        autoGo = "0";
        mUserInfo = MyApplication.getInstance().getUserInfo();
        mUserSharePreference = new UserSharePreference(mContext);
        mAppSharePreference = new AppSharePreference(mContext);

        mNowMode = SharedPreferencesUtil.getInstance().getBoolean("isNight");


        // Battery and clock broadcasts feed the page widget's footer; the filter is registered in
        // initPagerWidget and unregistered in onDestroy.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);

        mTvBookReadTocTitle.setText(bookName);
        hideStatusBar();
        decodeView = getWindow().getDecorView();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlBookReadTop.getLayoutParams();

        // Puts the top menu bar just below the status bar, two pixels higher so no gap shows when
        // the status bar returns with the menu.
        params.topMargin = ScreenUtils.getStatusBarHeight(this) - 2;
        mLlBookReadTop.setLayoutParams(params);

        if (!isFinishing()) {
            // The loading indicator stays up until a chapter is shown; showChapterRead,
            // showChapterPartRead, netError and the network callbacks call hideDialog.
            showDialog();
        }
        // These create mTocListAdapter, curTheme, mPageWidget and the login platform list, which
        // the click handlers and loaders later use without null checks.
        initTocList();
        initAASet();
        initPagerWidget();
        initPlatforms();
    }


    @Override
    protected void bindEvent() {
        iv_dismiss_follow_dialog.setOnClickListener(this);

        ib_login_weibo.setOnClickListener(this);
        tv_login_weibo.setOnClickListener(this);

        ib_login_wx.setOnClickListener(this);
        tv_login_wx.setOnClickListener(this);

        ib_login_qq.setOnClickListener(this);
        tv_login_qq.setOnClickListener(this);

        tv_login_account.setOnClickListener(this);
        ib_login_account.setOnClickListener(this);


        mTvEnsurePay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {

                    hideReadBar();
                    showDialog();
                    // Asks again for the current chapter with loadOneChapter "1", which forces pay
                    // "1" for a logged-in user; mChapterList must already hold currentChapter or
                    // the lookup throws.
                    httpGetChapterRead(bookId, Integer.parseInt(mChapterList.get(currentChapter - 1).getId()), currentChapter, false, false, "1");
                }
            }
        });
        mSwcAutoBuySetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checking turns automatic paying on locally ("1") and sends type "0" to the
                // server, the value that httpAutoSubChapter documents as switching auto-subscribe
                // on; unchecking does the reverse.
                if (isChecked) {
                    ReadActivity.this.autoGo = "1";
                    httpAutoSubChapter("0");
                } else {
                    ReadActivity.this.autoGo = "0";
                    LogUtils.e(TAG, "不确认自动订阅支付" + ReadActivity.this.autoGo);
                    httpAutoSubChapter("1");
                }

            }
        });


        iv_dismiss_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayChapterDialog.isShowing()) {
                    mPayChapterDialog.dismiss();
                }
            }
        });


        mACBTPayChapter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {

                    // Three outcomes: a logged-in user buying one chapter first syncs auto-buy
                    // from the checkbox and asks again with pay; a logged-in user with a
                    // whole-book offer goes to httpGetSingleBookPurchase; anyone not logged in
                    // goes through httpVisitorLogin first.
                    if (AuthLogin.getInstance().isLogin()) {
                        if (!isSinglePurchase) {
                            if (mCbAutoBuy.isChecked()) {
                                ReadActivity.this.autoGo = "1";
                                LogUtils.e(TAG, "确认自动订阅支付" + ReadActivity.this.autoGo);
                                httpAutoSubChapter("0");

                            } else {
                                ReadActivity.this.autoGo = "0";
                                LogUtils.e(TAG, "不确认自动订阅支付" + ReadActivity.this.autoGo);
                                httpAutoSubChapter("1");

                            }

                            hideReadBar();
                            showDialog();
                            // Without this, showChapterRead would see startRead already true and
                            // leave the widget on the partial chapter after the purchase.
                            refresh = true;
                            httpGetChapterRead(bookId, Integer.parseInt(mChapterList.get(currentChapter - 1).getId()), currentChapter, false, false, "1");
                        } else {

                            hideReadBar();

                            showDialog();

                            httpGetSingleBookPurchase(bookId);

                        }


                    } else {
                        //游客登录
                        httpVisitorLogin();


                    }


                }


            }
        });


        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // The back icon closes the TOC popup first. Only when it is not showing does
                    // it leave, asking first whether to shelve a network book that is not yet
                    // collected.
                    if (mTocListPopupWindow != null && mTocListPopupWindow.isShowing()) {
                        mTocListPopupWindow.dismiss();
                    } else {
                        if (!CacheManager.getInstance().isCollected(bookId) && !isFromSD) {
                            showJoinBookCaseDialog();
                        } else {
                            // MainActivity is refreshed from a background thread so the shelf
                            // shows this book's progress; the activity finishes without waiting
                            // for the thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < stack.size(); i++) {
                                        BaseActivity activity = stack.get(i);
                                        if (stack.get(i) instanceof MainActivity) {
                                            ((MainActivity) activity).OnRefreshBookCase();
                                            // Unlike the other exit paths, personal data is
                                            // refreshed here only after a complete chapter was
                                            // loaded during this session.
                                            if (refreshMyFragmentMessage) {
                                                if (MyApplication.getInstance().getIsLogin()) {
                                                    ((MainActivity) stack.get(i)).onRefreshPersonalMessage();
                                                }
                                            }
                                        }
                                    }
                                }
                            }).start();
                            dismissDialog();
                            finish();
                        }


                    }

                }
            }
        });


        mTvBookReadReading.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gone(rlReadAaSet, rlReadMark);
                MyToast.show(MyApplication.getInstance(), "正在拼命开发中...");

            }
        });

        mTvBookReadCommunity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gone(rlReadAaSet, rlReadMark);
                MyToast.show(MyApplication.getInstance(), "正在拼命开发中...");
            }
        });

        mTvBookReadChangeSource.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gone(rlReadAaSet, rlReadMark);
                // Opens the book detail screen with the same id, title and cover this reader was
                // started with.
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("", bookId);
                intent.putExtra("title", bookName);
                intent.putExtra("img_url", bookImgUrl);
                startActivity(intent);
            }
        });
        mTvBookReadMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gone(rlReadAaSet, rlReadMark);
                // Flips the stored night flag and passes -1, so changedMode reuses the saved day
                // theme instead of a grid choice.
                boolean z = !SharedPreferencesUtil.getInstance().getBoolean("isNight", false);
                changedMode(z, -1);
            }
        });

        //字体设置
        mTvBookReadSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The font panel and bookmark panel only open while the bottom menu is visible and
                // never show together: opening one hides the other.
                if (isVisible(mLlBookReadBottom)) {
                    if (isVisible(rlReadAaSet)) {
                        gone(rlReadAaSet);
                    } else {
                        visible(rlReadAaSet);
                        gone(rlReadMark);
                    }
                }
            }
        });
        //缓存
        mTvBookReadDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gone(rlReadAaSet, rlReadMark);
                // Chapter caching needs an account; guests are sent to the login screen instead.
                if (AuthLogin.getInstance().isLogin()) {
                    Intent toBookDownloadIntent = new Intent(ReadActivity.this, BookDownloadActivity.class);
                    toBookDownloadIntent.putExtra("", bookId);
                    toBookDownloadIntent.putExtra("title", bookName);
                    startActivity(toBookDownloadIntent);
                } else {
                    Intent intent = new Intent(ReadActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }


        });

        //书签
        mTvtvBookMark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVisible(mLlBookReadBottom)) {
                    if (isVisible(rlReadMark)) {
                        gone(rlReadMark);
                    } else {
                        gone(rlReadAaSet);
                        // The bookmark list is reloaded every time the panel opens, so marks added
                        // or cleared since the last opening show up.
                        updateMark();
                        visible(rlReadMark);
                    }
                }
            }
        });
        mTvBookReadToc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gone(rlReadAaSet, rlReadMark);
                // While the TOC popup shows, the top bar shows the book title in place of the
                // three action buttons; the popup's dismiss listener and onKeyDown put them back.
                if (!mTocListPopupWindow.isShowing()) {
                    visible(mTvBookReadTocTitle);
                    gone(mTvBookReadReading, mTvBookReadCommunity, mTvBookReadChangeSource);
                    mTocListPopupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
                    mTocListPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    mTocListPopupWindow.show();
                    // The popup list is 0-based, so chapter 5 selects row 4.
                    mTocListPopupWindow.setSelection(currentChapter - 1);
                    mTocListPopupWindow.getListView().setFastScrollEnabled(true);
                }
            }
        });

        //亮度调节
        ivBrightnessMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置屏幕的亮度
                int curBrightness = SettingManager.getInstance().getReadBrightness();
                // Lowers brightness in steps of 2 and only in manual mode; 50 becomes 48, and at 2
                // or below nothing happens, so the value never goes under 1.
                if (curBrightness > 2 && !SettingManager.getInstance().isAutoBrightness()) {
                    seekbarLightness.setProgress(curBrightness - 2);
                    ScreenUtils.setScreenBrightness(curBrightness - 2, ReadActivity.this);
                    SettingManager.getInstance().saveReadBrightness(curBrightness - 2);
                }
            }
        });
        ivBrightnessPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置屏幕的亮度
                int curBrightness = SettingManager.getInstance().getReadBrightness();
                // Raises brightness in steps of 2 and only in manual mode; 97 becomes 99, 98
                // becomes 100 (the seekbar maximum), and from 99 up nothing happens.
                if (curBrightness < 99 && !SettingManager.getInstance().isAutoBrightness()) {
                    seekbarLightness.setProgress(curBrightness + 2);
                    ScreenUtils.setScreenBrightness(curBrightness + 2, ReadActivity.this);
                    SettingManager.getInstance().saveReadBrightness(curBrightness + 2);
                }
            }
        });
        tvFontsizeMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // calcFontSize ignores values outside 0..10, so pressing minus at 0 or plus at 10
                // does nothing.
                calcFontSize(seekbarFontSize.getProgress() - 1);
            }

        });
        tvFontsizePlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                calcFontSize(seekbarFontSize.getProgress() + 1);
            }
        });

        tvClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingManager.getInstance().clearBookMarks(bookId);
                updateMark();
            }
        });
        tvAddMark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getReadPos gives [chapter, start position, end position] of the visible page;
                // the chapter is 1-based like currentChapter.
                int[] pos = mPageWidget.getReadPos();
                BookMark mark = new BookMark();
                mark.setChapter(pos[0]);
                mark.setStartPos(pos[1]);
                mark.setEndPos(pos[2]);
                // The title is filled only for a chapter number inside the list; a local book's
                // list has one entry named after the book, so its marks get the book title.
                if (mark.getChapter() >= 1 && mark.getChapter() <= mChapterList.size()) {
                    mark.setTitle(mChapterList.get(mark.getChapter() - 1).getTitle());
                }
                mark.setDesc(mPageWidget.getHeadLine());
                // addBookMark reports whether the mark was stored; on false a failure toast is
                // shown and the list is left as it was.
                if (SettingManager.getInstance().addBookMark(bookId, mark)) {
                    MyToast.show(MyApplication.getInstance(), "添加书签成功");
                    updateMark();
                } else {
                    MyToast.show(MyApplication.getInstance(), "");
                }
            }
        });

        mFlPayChapterTint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the purchase hint shows or hides the menu, the same as a centre tap on
                // the page.
                toggleReadBar();
            }
        });


        tvChaptersUp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Network is required even when the target chapter is cached. The seekbar's
                // progress is set in code here, which reaches its listener with fromUser false, so
                // the chapter is not loaded twice.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    if (currentChapter == 1) {
                        MyToast.show(MyApplication.getInstance(), "已经是第一章了");
                        return;
                    }
                    currentChapter = currentChapter - 1;
                    seekbarChapters.setProgress(currentChapter);
                    mTocListAdapter.setCurrentChapter(currentChapter);
                    startRead = false;
                    if (!isFinishing()) {
                        showDialog();
                    }
                    readCurrentChapter();

                } else {
                    MyToast.show(MyApplication.getInstance(), R.string.net_error);

                }


            }
        }); //上一章
        tvChaptersNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    // Stops at the last chapter only when the list is known; with an empty list
                    // the number still advances and readCurrentChapter decides whether anything
                    // can be read.
                    if (mChapterList.size() == 0 || currentChapter != mChapterList.size()) {
                        currentChapter = currentChapter + 1;
                        seekbarChapters.setProgress(currentChapter);
                        mTocListAdapter.setCurrentChapter(currentChapter);
                        startRead = false;
                        if (!isFinishing()) {
                            showDialog();
                        }
                        readCurrentChapter();

                    } else {
                        MyToast.show(MyApplication.getInstance(), "已经是最后一章了");
                    }


                } else {
                    MyToast.show(MyApplication.getInstance(), R.string.net_error);
                }

            }
        }); //下一章

        seekbarChapters.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    if (mChapterList.size() != 0) {
                        // Only drags by the user load a chapter; showReadBar and the buttons set
                        // progress in code, which arrives with fromUser false and is ignored.
                        if (fromUser && currentChapter <= mChapterList.size()) {
                            // The bar runs from 0 while chapters start at 1.
                            currentChapter = Math.max(progress, 1);
                            mTocListAdapter.setCurrentChapter(currentChapter);
                            startRead = false;
                            if (!isFinishing()) {
                                showDialog();
                            }
                            readCurrentChapter();
                        }
                    }

                } else {
                    // Offline, only a user drag gets the network toast, so code-driven progress
                    // updates stay silent.
                    if (fromUser) {
                        MyToast.show(MyApplication.getInstance(), R.string.net_error);
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        //从本地文件读取
        if (isFromSD) {
            Chapters mChapters = new Chapters();
            mChapters.setTitle(bookName);
            mChapterList.add(mChapters);
            showChapterRead(null, currentChapter);
            gone(mTvBookReadCommunity, mTvBookReadChangeSource, mTvBookReadDownload);
        } else if (getIntent().getIntExtra("specify_of_chapters", -1) != -1) {
            LogUtils.e(TAG, "-----------打开指定章节------" + String.valueOf(getIntent().getIntExtra("specify_of_chapters", -1)));
            // The default 1 is never used, because the branch is only entered when the extra
            // differs from -1.
            currentChapter = getIntent().getIntExtra("specify_of_chapters", 1);
            List<Chapters> list = CacheManager.getInstance().getTocList(mContext, bookId);
            // Without a cached TOC the list stays empty here, so readCurrentChapter can only show
            // the chapter when its file is cached; otherwise its list lookup fails inside its try
            // block.
            if (list != null) {
                showBookToc(list);
            }
            seekbarChapters.setProgress(currentChapter);
            mTocListAdapter.setCurrentChapter(currentChapter);
            LogUtils.e(TAG, "-------------打开指定章节时的currentChapter---------" + String.valueOf(currentChapter));
            readCurrentChapter();

        } else {
            List<Chapters> list = CacheManager.getInstance().getTocList(mContext, bookId);
            if (list != null) {
                // The cached TOC is shown at once and then refreshed from the server;
                // httpGetChapterList only queues a Volley request, and its response calls
                // showBookToc a second time, where startRead keeps the widget from being set up
                // again.
                showBookToc(list);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkUtils.isNetworkAvailable(mContext)) {
                            httpGetChapterList(bookId);
                        }

                    }
                }).start();


            } else {
                // With no cached TOC, nothing is shown until the server list arrives and
                // showBookToc starts reading.
                httpGetChapterList(bookId);
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // changedMode writes this flag too, so a mode change made inside the reader also makes the
        // next onResume set the app-wide night mode and recreate, and the new instance reads the
        // flag again into mNowMode.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false) != mNowMode) {
            if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
            recreate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        try {
            // The receiver is registered only in initPagerWidget; if that never ran,
            // unregisterReceiver throws, which is caught and logged here.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            LogUtils.d(TAG, "Receiver not registered");
        }
        // Puts the system brightness mode back to what isAutoLightness recorded in initAASet,
        // undoing any change made while reading.
        if (isAutoLightness) {
            ScreenUtils.startAutoBrightness(this);
        } else {
            ScreenUtils.stopAutoBrightness(this);
        }
        dismissDialog();
        fastDismissProgressDialog();
        super.onDestroy();
    }


    private void updateMark() {
        // The adapter and its click listener are created once; later calls only swap the data.
        if (mMarkAdapter == null) {
            mMarkAdapter = new BookMarkAdapter(this, new ArrayList());
            lvMark.setAdapter(mMarkAdapter);
            lvMark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BookMark mark = (BookMark) mMarkAdapter.getData().get(position);
                    if (mark != null) {
                        // Jumps the widget to the mark's chapter and character range, then hides
                        // the menu so the page is visible.
                        mPageWidget.setPosition(new int[]{mark.getChapter(), mark.getStartPos(), mark.getEndPos()});
                        hideReadBar();
                    } else {
                        MyToast.show(MyApplication.getInstance(), "");
                    }
                }
            });
        }
        // The list is emptied first, so a book with no marks shows an empty list rather than the
        // marks of the last call.
        mMarkAdapter.setData(new ArrayList());
        mMarkAdapter.notifyDataSetChanged();
        mMarkList = SettingManager.getInstance().getBookMarks(bookId);
        if (mMarkList != null && mMarkList.size() > 0) {
            // Marks are shown in the reverse of the order getBookMarks returns.
            Collections.reverse(mMarkList);
            mMarkAdapter.setData(mMarkList);
        }
    }

    private void initTocList() {
        // The adapter highlights currentChapter and is updated through setCurrentChapter whenever
        // the reading position moves.
        mTocListAdapter = new TocListAdapter(ReadActivity.this, mChapterList, bookId, currentChapter);
        mTocListPopupWindow = new ListPopupWindow(ReadActivity.this);


        mTocListPopupWindow.setAdapter(mTocListAdapter);
        mTocListPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mTocListPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width, content height, and anchored under the top menu so the list drops down from
        // the title bar.
        mTocListPopupWindow.setAnchorView(mLlBookReadTop);
        mTocListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTocListPopupWindow.dismiss();
                // Rows are 0-based and chapters 1-based: row 0 opens chapter 1.
                currentChapter = position + 1;
                mTocListAdapter.setCurrentChapter(currentChapter);
                startRead = false;
                if (!isFinishing()) {
                    showDialog();
                }
                readCurrentChapter();


                //章节跳转后菜单消失
                hideReadBar();

            }
        });
        mTocListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                gone(mTvBookReadTocTitle);
                // Local books never show the change-source button, so it is only restored for
                // network books.
                if (!isFromSD) {
                    visible(mTvBookReadChangeSource);
                }
            }
        });
    }

    private void initAASet() {
        curTheme = SettingManager.getInstance().getReadTheme();
        ThemeManager.setReaderTheme(curTheme, mRlBookReadRoot);
        //字体
        seekbarFontSize.setMax(10);
        int fontSizePx = SettingManager.getInstance().getReadFontSize();
        // Turns the saved size in pixels into a 0..10 slider step, the inverse of calcFontSize's
        // 12 + step * 1.7 dp. For 20 dp: (20 - 12) / 1.7 = 4.7, truncated to 4, which calcFontSize
        // would turn into 18.8 dp, so the slider can sit one step below the stored size.
        int progress = (int) ((ScreenUtils.pxToDpInt(fontSizePx) - 12) / 1.7f);
        seekbarFontSize.setProgress(progress);
        seekbarFontSize.setOnSeekBarChangeListener(new SeekBarChangeListener());
        //亮度
        seekbarLightness.setMax(100);
        seekbarLightness.setOnSeekBarChangeListener(new SeekBarChangeListener());
        // The listener is attached before setProgress, but a progress set in code arrives with
        // fromUser false, so loading the saved brightness does not save it again.
        seekbarLightness.setProgress(SettingManager.getInstance().getReadBrightness());

        // Records whether the system was in auto brightness when reading began, so onDestroy can
        // put that mode back.
        isAutoLightness = ScreenUtils.isAutoBrightness(this);
        if (SettingManager.getInstance().isAutoBrightness()) {
            startAutoLightness();
        } else {
            stopAutoLightness();
        }
        //音量按键
        cbVolume.setChecked(SettingManager.getInstance().isVolumeFlipEnable());
        cbVolume.setOnCheckedChangeListener(new ChechBoxChangeListener());
        //亮度
        cbAutoBrightness.setChecked(SettingManager.getInstance().isAutoBrightness());
        cbAutoBrightness.setOnCheckedChangeListener(new ChechBoxChangeListener());
        // Checked before its listener is attached, so starting the reader does not send an
        // auto-subscribe request.
        mCbAutoBuy.setChecked(true);
        mCbAutoBuy.setOnCheckedChangeListener(new ChechBoxChangeListener());
        gvAdapter = new ReadThemeAdapter(this, (themes = ThemeManager.getReaderThemeData(curTheme)), curTheme);
        gvTheme.setAdapter(gvAdapter);
        gvTheme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last grid cell is night mode and the others are day themes: a tap on cell 2
                // of 6 sets day theme 2, a tap on cell 5 switches to night with theme index 5.
                if (position < themes.size() - 1) {
                    changedMode(false, position);
                } else {
                    changedMode(true, position);
                }
            }
        });
    }

    private void initPagerWidget() {

        mPageWidget = new PageWidget(this, bookId, mChapterList, new ReadListener(), bookName, bookImgUrl, end);
        // "flipStyle" defaults to 1 when unset; 1 passes 1 to setPageTurning and any other stored
        // value passes 0.
        if (SharedPreferencesUtil.getInstance().getInt("flipStyle", 1) == 1) {
            mPageWidget.setPageTurning(1);
        } else {
            mPageWidget.setPageTurning(0);

        }
        registerReceiver(receiver, intentFilter);  //注册监听电池以及时间更新

        // In night mode the widget starts with the night text and title colours; day colours are
        // left to the widget's own defaults.
        if (SharedPreferencesUtil.getInstance().getBoolean("isNight", false)) {
            mPageWidget.setTextColor(ContextCompat.getColor(this, R.color.chapter_content_night),
                    ContextCompat.getColor(this, R.color.chapter_title_night));
        }

        // Removes any earlier widget so the container holds exactly one reader view.
        flReadWidget.removeAllViews();
        flReadWidget.addView(mPageWidget);


    }

    public void readCurrentChapter() {

        // A cached chapter is shown with null data, so nothing is re-saved; otherwise the chapter
        // is fetched with loadOneChapter "0", leaving the pay flag to autoGo.
        if (CacheManager.getInstance().getChapterFile(bookId, currentChapter) != null) {
            LogUtils.e(TAG, "该章节本地有缓存时的-----currentChapter------" + String.valueOf(currentChapter));

            showChapterRead(null, currentChapter);
        } else {
            if (!isFinishing()) {
                showDialog();
            }


            try {

                LogUtils.e(TAG, "获取章节内容时的currentChapter的值---------" + String.valueOf(currentChapter));
                // The try block covers both the list lookup (an empty list or an out-of-range
                // currentChapter throws) and parsing the chapter id as an integer.
                httpGetChapterRead(bookId, Integer.parseInt(mChapterList.get(currentChapter - 1).getId()), currentChapter, false, false, "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 设置自动订阅
     *
     * @param isAutoGo "0" 开启自动订阅，"1" 关闭自动订阅
     */
    private void httpAutoSubChapter(final String isAutoGo) {
        String url = "https://api.reader.example//p/member_subscribe.php";
        // Every request in this class signs itself the same way: verify is the time from
        // PublicUtils.getProofReadingTime and key is derived from it by NetParams.getKey.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);  //验证密钥一致
        // Nothing is sent without a book id. Network errors are not reported, and autoGo keeps the
        // value the caller already set.
        if (!TextUtils.isEmpty(bookId)) {
            Map<String, String> parameter = new HashMap<>();
            parameter.put("key", key);
            parameter.put("verify", verify);      //验证时间

            parameter.put("", bookId);//必填
            parameter.put("uid", MyApplication.getInstance().getUid());
            parameter.put("token", MyApplication.getInstance().getAppToken());
            parameter.put("type", isAutoGo);
            LogUtils.e(TAG, parameter.keySet().toString());

            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) {
                        String result = responseResult.getResponse().optString("result");


                        if (result.equals("")) {
                            // When the server accepts, autoGo is set to match the new state: type
                            // "0" (turn on) gives "1" and type "1" (turn off) gives "0".
                            if (isAutoGo.equals("0")) {
                                autoGo = "1";
                            } else if (isAutoGo.equals("1")) {
                                autoGo = "0";
                            }

                        }


                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            VolleyController.getInstance(this).addToQueue(request);

        }
    }

    /**
     * 获取章节内容  原始数据
     *
     * @param bookId         书Id
     * @param chapterId      章节ChapId
     * @param payMessage     是获取订单信息的请求方式吗
     * @param preLoading     是预加载的形式吗？
     * @param loadOneChapter 是加载一章吗？
     */
    private void httpGetChapterRead(final String bookId, final int chapterId, final int chapter, final boolean payMessage, final boolean preLoading, String loadOneChapter) {
        String url = "";

        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);  //验证密钥一致


        if (!TextUtils.isEmpty(bookId)) {

            final Map<String, String> parameter = new HashMap<>();
            parameter.put("key", key);
            parameter.put("verify", verify);      //验证时间
            parameter.put("", bookId);
            parameter.put("cpid", String.valueOf(chapterId));
            parameter.put("source", "10003");

            // Guests send no uid, token or pay flag, so the server answers them without charging.
            // For logged-in users pay starts at autoGo, loadOneChapter "1" forces "1", and
            // payMessage forces "0" last, so it wins: autoGo "0" with loadOneChapter "1" and
            // payMessage true sends "0".
            if (MyApplication.getInstance().getIsLogin()) {
                parameter.put("uid", MyApplication.getInstance().getUid());
                parameter.put("token", MyApplication.getInstance().getAppToken());
                parameter.put("pay", autoGo);
                if (loadOneChapter.equals("1")) {
                    parameter.put("pay", "1");
                }

                if (payMessage) {
                    parameter.put("pay", "0");
                }
            }


            LogUtils.e(TAG, "" + parameter.keySet().toString() + " payMessage " + payMessage);

            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The loading indicator is hidden on every response, preloads included.
                    hideDialog();
                    LogUtils.e(TAG, "---------获取到的章节内容------" + UnicodeUtils.decodeUnicode(response));
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) {

                        JSONObject object = responseResult.getResult();


                        // A price query: only the pay dialog's title, word count and coins needed
                        // are filled in, and nothing changes in the reader.
                        if (payMessage) {

                            if (!preLoading) {
                                ChapterRead.ChapterPart chapterPart = new ChapterRead.ChapterPart();
                                chapterPart = ChapterRead.ChapterPart.getEntity(object);
                                mTvChapterName.setText(chapterPart.getTitle());
                                mTvChapterCharacterCount.setText("".concat(chapterPart.getNum()).concat(""));
                                mTvGhostMoneyNeed.setText(chapterPart.getBi() + "");
                                refresh = true;
                                LogUtils.d(TAG, "是获取订单信息的请求方式&&不是预加载数据---------获取到的章节内容------" + UnicodeUtils.decodeUnicode(responseResult.getErrorMsg()));

                            }


                        } else {
                            // The presence of this field marks a partial, paid chapter. Preloaded
                            // partial chapters are dropped here, so only the chapter being opened
                            // shows a purchase hint.
                            if (object.has("")) {//只返回了部分内容，需要付费
                                if (!preLoading) {
                                    LogUtils.d(TAG, "---------获取到的部分内容------" + UnicodeUtils.decodeUnicode(response));

                                    ChapterRead.ChapterPart chapterPart = new ChapterRead.ChapterPart();
                                    chapterPart = ChapterRead.ChapterPart.getEntity(object);
                                    String partTxt = PublicUtils.decode_chapter(chapterPart.getTxt(), "");
                                    // Keeps at most the first 60 characters of the decoded
                                    // preview: a 500-character preview shows 60, a 40-character
                                    // one shows all 40.
                                    chapterPart.setTxt(partTxt.substring(0, Math.min(60, partTxt.length())));

                                    showChapterPartRead(chapterPart, chapter);
                                    mTvChapterPrice.setText("".concat(String.valueOf(chapterPart.getBi())).concat(""));
                                    // Balance shows coins and vouchers joined by "+", read from
                                    // UserSharePreference; refreshGhostMoney then replaces it with
                                    // server values.
                                    mTvBalance.setText("".concat(mUserSharePreference.getUserBi().concat("")).concat("+").concat(mUserSharePreference.getUserVouchers().concat("")));
                                    visible(mFlPayChapterTint);
                                    if (!MyApplication.getInstance().getIsLogin()) {
                                        mACBTPayChapter.setText("登录并购买本章");
                                    } else {
                                        mACBTPayChapter.setText("");
                                    }
                                    refreshGhostMoney();
                                    //该章可单本购买
                                    if (chapterPart.getSingle_purchase() == 1) {
                                        isSinglePurchase = true;

                                        mACBTPayChapter.setText("");
                                        // When the chapter can be bought as a whole book, the
                                        // price shown is price_yj alone when price_yhj is empty or
                                        // "0.00", and both prices otherwise.
                                        if (TextUtils.isEmpty(chapterPart.getPrice_yhj()) || chapterPart.getPrice_yhj().equals("0.00")) {
                                            mTvChapterPrice.setText("".concat(chapterPart.getPrice_yj()).concat(""));
                                        } else {

                                            mTvChapterPrice.setText("".concat(chapterPart.getPrice_yhj()).concat("").concat(chapterPart.getPrice_yj()));
                                        }

                                    }

                                }
                            } else {
                                //获取到完整章节
                                refreshMyFragmentMessage = true;
                                gone(mFlPayChapterTint);
                                ChapterRead.Chapter chapterRead = new ChapterRead.Chapter();
                                chapterRead = ChapterRead.Chapter.getEntity(object);
                                LogUtils.d(TAG, "" + "" + chapter + "");
                                // Chapter text arrives encoded and is decoded with
                                // PublicUtils.decode_chapter before being cached and shown;
                                // preloaded chapters take this path too, and showChapterRead only
                                // caches them while startRead is true and refresh is false.
                                chapterRead.setTxt(PublicUtils.decode_chapter(chapterRead.getTxt(), ""));

                                showChapterRead(chapterRead, chapter);

                                if (mPayChapterDialog.isShowing()) {
                                    mPayChapterDialog.dismiss();
                                }

                            }
                        }


                    } else {

                        // Status 1005 repeats the handling of the success branch (price query or
                        // partial chapter) and then calls AuthLogin.InsufficientBalance with this
                        // book and chapter id; nothing happens when the activity is finishing or
                        // the reply carries no result object.
                        if (responseResult.getErrorStatus() == 1005) {
                            //当前书币不够
                            if (!preLoading) {
                                if (!isFinishing()) {
                                    JSONObject object = responseResult.getResult();

                                    if (object != null) {
                                        if (payMessage) {
                                            if (!preLoading) {
                                                ChapterRead.ChapterPart chapterPart = new ChapterRead.ChapterPart();
                                                chapterPart = ChapterRead.ChapterPart.getEntity(object);
                                                mTvChapterName.setText(chapterPart.getTitle());
                                                mTvChapterCharacterCount.setText("".concat(chapterPart.getNum()).concat(""));
                                                mTvGhostMoneyNeed.setText(chapterPart.getBi() + "");
                                                refresh = true;
                                                LogUtils.d(TAG, "是获取订单信息的请求方式&&不是预加载数据---------获取到的章节内容------" + UnicodeUtils.decodeUnicode(responseResult.getErrorMsg()));

                                                AuthLogin.getInstance().InsufficientBalance(ReadActivity.this, bookId, String.valueOf(chapterId));
                                            }

                                        } else {
                                            if (object.has("")) {

                                                if (!preLoading) {
                                                    LogUtils.d(TAG, "---------获取到的部分内容------" + UnicodeUtils.decodeUnicode(responseResult.getErrorMsg()));


                                                    ChapterRead.ChapterPart chapterPart = new ChapterRead.ChapterPart();
                                                    chapterPart = ChapterRead.ChapterPart.getEntity(object);
                                                    String partTxt = PublicUtils.decode_chapter(chapterPart.getTxt(), "");
                                                    chapterPart.setTxt(partTxt.substring(0, Math.min(60, partTxt.length())));

                                                    showChapterPartRead(chapterPart, chapter);
                                                    mTvChapterPrice.setText("".concat(String.valueOf(chapterPart.getBi())).concat(""));
                                                    mTvBalance.setText("".concat(mUserSharePreference.getUserBi().concat("")).concat("+").concat(mUserSharePreference.getUserVouchers().concat("")));
                                                    refreshGhostMoney();
                                                    visible(mFlPayChapterTint);
                                                    if (!MyApplication.getInstance().getIsLogin()) {
                                                        mACBTPayChapter.setText("登录并购买本章");
                                                    } else {
                                                        mACBTPayChapter.setText("");
                                                    }

                                                    //该章可单本购买
                                                    if (chapterPart.getSingle_purchase() == 1) {
                                                        isSinglePurchase = true;

                                                        mACBTPayChapter.setText("");
                                                        if (TextUtils.isEmpty(chapterPart.getPrice_yhj()) || chapterPart.getPrice_yhj().equals("0.00")) {
                                                            mTvChapterPrice.setText("".concat(chapterPart.getPrice_yj()).concat(""));
                                                        } else {

                                                            mTvChapterPrice.setText("".concat(chapterPart.getPrice_yhj()).concat("").concat(chapterPart.getPrice_yj()));
                                                        }

                                                    }

                                                    AuthLogin.getInstance().InsufficientBalance(ReadActivity.this, bookId, String.valueOf(chapterId));

                                                }


                                            }
                                        }
                                    }
                                }
                            }
                        } else if (responseResult.getErrorStatus() == 1006) {
                            //token超时
                            if (!isFinishing()) {

                                if (!preLoading) {
                                    // Status 1006 goes to AuthLogin.isLoginOther, except for
                                    // preloads, which fail silently.
                                    AuthLogin.getInstance().isLoginOther(ReadActivity.this);
                                }

                            }
                        } else {
                            if (!preLoading) {
                                // Any other error status reaches netError, which only shows a
                                // toast when its number is within one of currentChapter.
                                netError(chapterId);
                            }
                        }
                    }

                }


            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport failures of preloads are silent, and for them the loading
                    // indicator is left as it is.
                    if (!preLoading) {
                        hideDialog();
                        netError(chapterId);
                    }
                }
            });

            VolleyController.getInstance(this).addToQueue(request);
        }
    }

    /**
     * 单本支付
     *
     * @param bookId
     */
    private void httpGetSingleBookPurchase(String bookId) {
        String url = "https://api.reader.example/p/member_purchase_book.php";

        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);  //验证密钥一致

        // Uses the cached UserInfo, so this path needs a logged-in user; the buy button only calls
        // it when AuthLogin reports a login.
        String uid = mUserInfo.getId();   //用户的id
        String token = mUserInfo.getToken();//用户token

        if (!TextUtils.isEmpty(bookId)) {
            Map<String, String> parameter = new HashMap();
            parameter.put("key", key);
            parameter.put("verify", verify);      //验证时间

            parameter.put("", bookId);
            parameter.put("uid", uid);
            parameter.put("token", token);
            parameter.put("source", "10003");

            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    ResponseResult responseResult = new ResponseResult(response);

                    LogUtils.e(TAG, response);
                    if (responseResult.isReqSuccess()) {
                        String result = responseResult.getResponse().optString("result");


                        if (result.equals("")) {


                            // After a whole-book purchase the auto-buy choice is synced from the
                            // checkbox, and the current chapter is asked for again with pay and
                            // refresh set, so the full text replaces the partial one.
                            if (mCbAutoBuy.isChecked()) {
                                ReadActivity.this.autoGo = "1";
                                LogUtils.e(TAG, "确认自动订阅支付" + ReadActivity.this.autoGo);
                                httpAutoSubChapter("0");
                            } else {
                                ReadActivity.this.autoGo = "0";
                                LogUtils.e(TAG, "不确认自动订阅支付" + ReadActivity.this.autoGo);
                                httpAutoSubChapter("1");
                            }
                            hideReadBar();
                            showDialog();
                            refresh = true;
                            httpGetChapterRead(bookId, Integer.parseInt(mChapterList.get(currentChapter - 1).getId()), currentChapter, false, false, "1");

                        }


                    } else {
                        if (responseResult.getErrorStatus() == 1006) {
                            //token超时
                            if (!isFinishing()) {
                                AuthLogin.getInstance().isLoginOther(ReadActivity.this);
                            }
                        } else if (responseResult.getErrorStatus() == 1005) {
                            if (!isFinishing()) {
                                hideReadBar();
                                showDialog();

                                // Insufficient balance: the menu is hidden and the shared handler
                                // gets this book and the current chapter's id.
                                AuthLogin.getInstance().InsufficientBalance(ReadActivity.this, bookId, String.valueOf(mChapterList.get(currentChapter - 1).getId()));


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

    /**
     * 获取章节列表
     *
     * @param bookId
     */
    private void httpGetChapterList(final String bookId) {
        String url = "";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);  //验证密钥一致
        if (!TextUtils.isEmpty(bookId)) {
            Map<String, String> parameter = new HashMap<>();
            parameter.put("key", key);
            parameter.put("verify", verify);      //验证时间

            parameter.put("", bookId);
            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    hideDialog();

                    LogUtils.d(TAG, "------获取到的章节列表-------" + UnicodeUtils.decodeUnicode(response));
                    ResponseResult responseResult = new ResponseResult(response);
                    if (responseResult.isReqSuccess()) {
                        List<Chapters> list = new ArrayList();
                        JSONArray array = responseResult.getResultArray();
                        // The raw server array is cached before parsing, and it is what getTocList
                        // reads on the next launch.
                        CacheManager.getInstance().saveTocList(mContext, bookId, array);
                        // The reply is grouped (each element carries a "chapter_list"), and all
                        // groups are joined in order into one flat list: groups of 10 and 5
                        // chapters give chapters 1..15. A group that fails to parse is skipped.
                        for (int i = 0; i < array.length(); ++i) {
                            try {
                                JSONArray arrayObject = array.getJSONObject(i).optJSONArray("chapter_list");
                                list.addAll(Chapters.getList(arrayObject));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        showBookToc(list);

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.d(TAG, "onError: " + error);
                    // Passing 0 means the toast only shows while currentChapter is 0 or 1 (|0 - 1|
                    // = 1); at chapter 5 the failure stays silent.
                    netError(0);
                }
            });

            VolleyController.getInstance(this).addToQueue(request);
        }
    }


    /**
     * 刷新书币 代金券
     */
    private void refreshGhostMoney() {
        String url = "https://api.reader.example/p/member_money_refresh.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);  //验证密钥一致
        String uid = mUserInfo.getId();   //用户的id
        String token = mUserInfo.getToken();//用户token

        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("uid", uid);
        parameter.put("token", token);
        LogUtils.d(getLocalClassName(), parameter.keySet().toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(getLocalClassName(), "--刷新书币成功---" + response);
                ResponseResult responseResult = new ResponseResult(response);
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getResult();
                    // The reply's balances are stored in UserSharePreference and pushed to
                    // MyApplication before the pay views are updated, so other screens read the
                    // same values.
                    mGhostMoney = data.optString("");
                    mUserSharePreference.setUserBi(mGhostMoney);
                    mUserSharePreference.setUserVotes(data.optString("votes"));
                    mUserSharePreference.setUserVouchers(data.optString("vouchers"));
                    mUserSharePreference.setUserMon(data.optString(""));
                    mUserSharePreference.setUserMon_ET(data.optString(""));
                    mUserSharePreference.setUserVip(data.optString(""));
                    MyApplication.getInstance().setUserInfo(mUserSharePreference.getUserInfo());

                    mTvBalance.setText("".concat(mGhostMoney.concat("")).concat("+").concat(data.optString("vouchers").concat("")));
                    mTvGhostVouchers.setText(data.optString("vouchers").concat(""));
                    mTvGhostMoney.setText(mGhostMoney.concat(""));

                } else {
                    // 1006 goes to AuthLogin.isLoginOther; any other failure shows the server's
                    // message.
                    if (responseResult.getErrorStatus() == 1006) {
                        AuthLogin.getInstance().isLoginOther(ReadActivity.this);
                    } else {
                        MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyToast.show(MyApplication.getInstance(), R.string.network_error);
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);


    }

    /**
     * 显示阅读视图
     */
    public void showBookToc(List<Chapters> list) {
        // Filled in place so every holder of mChapterList sees the new TOC.
        mChapterList.clear();
        mChapterList.addAll(list);
        if (isOpenMenu) {
            // Posted to the read container, so the popup opens on a later pass of the main loop
            // instead of during the current setup.
            findViewById(R.id.flReadWidget).post(new Runnable() {
                @Override
                public void run() {
                    gone(rlReadAaSet, rlReadMark);
                    if (!mTocListPopupWindow.isShowing()) {
                        visible(mTvBookReadTocTitle);
                        gone(mTvBookReadReading, mTvBookReadCommunity, mTvBookReadChangeSource);
                        mTocListPopupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
                        mTocListPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        mTocListPopupWindow.show();
                        mTocListPopupWindow.setSelection(currentChapter - 1);
                        mTocListPopupWindow.getListView().setFastScrollEnabled(true);
                    }


                }
            });


        }


        if (isBestNewChapter) {

            // Opens the last chapter: a 120-chapter list gives chapter 120. An empty list gives 0,
            // whose lookup fails inside readCurrentChapter's try block.
            currentChapter = list.size();
            mTocListAdapter.setCurrentChapter(currentChapter);
            startRead = false;
            if (!isFinishing()) {
                showDialog();
            }


            try {

                readCurrentChapter();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //章节跳转后菜单消失
            hideReadBar();


        } else {
            //打开指定章节
            if (getIntent().getIntExtra("specify_of_chapters", -1) != -1 && firstLoadFromCatlog) {
                currentChapter = getIntent().getIntExtra("specify_of_chapters", 1);

                mTocListAdapter.setCurrentChapter(currentChapter);
                startRead = false;
                if (!isFinishing()) {
                    showDialog();
                }


                try {

                    readCurrentChapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //章节跳转后菜单消失
                hideReadBar();
            } else {
                try {

                    readCurrentChapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        }
    }


    private void isFirstReadBook() {
        // The flag is cleared before the overlay is shown, so an overlay that fails to appear is
        // not tried again on the next book.
        if (mAppSharePreference.getIsFirstReadBookStart()) {
            mAppSharePreference.putIsFirstReadBook(false).apply();
            try {
                showTeachingModel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * 加载章节内容
     *
     * @param data    网络获取的章节，为 null 时读取本地缓存
     * @param chapter 章节序号
     */
    public synchronized void showChapterRead(ChapterRead.Chapter data, int chapter) {
        // Synchronized together with showChapterPartRead, so a chapter response and a cache read
        // cannot interleave their startRead and widget changes.
        LogUtils.d(TAG, "进入加载章节内容方法 chapter的值: " + chapter);
        // Null data means nothing new to save: either a cached chapter or a local book is being
        // shown.
        if (data != null) {
            CacheManager.getInstance().saveChapterFile(bookId, chapter, data);
        }

        // refresh forces a jump even when startRead is already true; this is how a purchase
        // replaces the partial chapter.
        if (refresh) {
            LogUtils.e(TAG, "执行执行mPageWidget.init(curTheme)操作");
            currentChapter = chapter;
            mPageWidget.jumpToChapter(currentChapter);

            refresh = false;
        }


        // Only the first chapter delivered after a navigation is shown. Later calls with startRead
        // true (for example a preloaded neighbour) only cache, so the reader does not move.
        if (!startRead) {


            startRead = true;

            LogUtils.e(TAG, "展示时成功的章节:" + chapter);
            currentChapter = chapter;
            // The widget is set up once with the theme; after that, navigation is a jumpToChapter.
            if (!mPageWidget.isPrepared) {
                LogUtils.e(TAG, "执行mPageWidget.init(curTheme)操作" + String.valueOf(chapter));
                mPageWidget.init(curTheme);
                // On the first set-up, a chosen chapter from the launch overrides the delivered
                // one, and the flag is then cleared so later loads are not pulled back to it.
                if (getIntent().getIntExtra("specify_of_chapters", -1) != -1 && firstLoadFromCatlog) {
                    mPageWidget.jumpToChapter(getIntent().getIntExtra("specify_of_chapters", 1));

                    firstLoadFromCatlog = false;
                }
            } else {
                LogUtils.e(TAG, "执行执行mPageWidget.jumpToChapter(curTheme)操作" + String.valueOf(chapter));
                mPageWidget.jumpToChapter(currentChapter);
            }


            hideDialog();


            //第一次读书时的教学提示
            isFirstReadBook();
        }


    }

    public synchronized void showChapterPartRead(ChapterRead.ChapterPart data, final int chapter) {
        LogUtils.d(TAG, "" + chapter);
        if (data != null) {
            // The partial chapter is cached like a full one; a later full download for the same
            // chapter is saved with saveChapterFile too.
            CacheManager.getInstance().saveChapterFile(bookId, chapter, data);
        }

        // Launches that target a chapter (latest chapter, or a chosen chapter) set the widget up
        // with that chapter and jump to it; for a chosen chapter the first call uses the extra and
        // later ones the delivered chapter, while latest-chapter launches keep currentChapter.
        if (isBestNewChapter || getIntent().getIntExtra("specify_of_chapters", -1) != -1) {
            if (!startRead) {
                startRead = true;
                if (getIntent().getIntExtra("specify_of_chapters", -1) != -1) {

                    if (firstLoadFromCatlog) {
                        currentChapter = getIntent().getIntExtra("specify_of_chapters", 1);
                        firstLoadFromCatlog = false;
                    } else {
                        currentChapter = chapter;
                    }

                }

                LogUtils.d(TAG, "" + currentChapter);

                mPageWidget.init(curTheme, currentChapter);

                mPageWidget.jumpToChapter(currentChapter);


            }


            // In this branch the indicator is hidden even when startRead was already true.
            hideDialog();


        } else {

            // Any other partial chapter follows the same first-load rule as showChapterRead,
            // without the refresh jump.
            if (!startRead) {
                startRead = true;
                LogUtils.d(TAG, "加载部分章节内容 展示时成功的章节:" + chapter);
                currentChapter = chapter;
                if (!mPageWidget.isPrepared) {
                    mPageWidget.init(curTheme);
                } else {
                    mPageWidget.jumpToChapter(currentChapter);
                }
                hideDialog();
            }
        }


    }

    public void netError(int chapter) {
        hideDialog();

        // Only failures close to the reading position show a toast: with currentChapter 7, chapter
        // 8 shows one and chapter 10 does not.
        if (Math.abs(chapter - currentChapter) <= 1) {
            MyToast.show(MyApplication.getInstance(), R.string.net_error);
        }
    }


    /**
     * 显示阅读界面菜单
     */
    private synchronized void showReadBar() {

        // The chapter bar is resized to the current list each time the menu opens: with 120
        // chapters the max is 120 and progress is the current chapter. The progress is set in
        // code, so no chapter is loaded.
        if (mChapterList.size() != 0) {
            seekbarChapters.setMax(mChapterList.size());
            seekbarChapters.setProgress(currentChapter);
        }

        // Both bars fade in, and the status bar returns only while the menu is open.
        visible(mLlBookReadBottom, mLlBookReadTop);
        mLlBookReadTop.startAnimation(topInAnimation);
        mLlBookReadBottom.startAnimation(bottomInAnimation);
        showStatusBar();
        decodeView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 隐藏阅读界面的菜单
     */
    private synchronized void hideReadBar() {
        // The exit animations only run when a bar is showing, so calling this on an already hidden
        // menu does not flash the bars.
        if (isVisible(mLlBookReadTop) || isVisible(mLlBookReadBottom)) {
            mLlBookReadTop.startAnimation(topOutAnimation); //隐藏动画
            mLlBookReadBottom.startAnimation(bottomOutAnimation);
        }

        // The font and bookmark panels and the download progress are hidden with the bars, so
        // reopening the menu always starts without them.
        gone(mTvDownloadProgress, mLlBookReadBottom, mLlBookReadTop, rlReadAaSet, rlReadMark);

        hideStatusBar();
        decodeView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }


    /**
     * 转换阅读背景和修改字体颜色
     *
     * @param isNight  是否切换到夜间模式
     * @param curTheme 主题序号，小于0时使用已保存的主题
     */
    private void changedMode(boolean isNight, int curTheme) {
        // The flag is persisted first; onResume compares it with mNowMode, so a change made here
        // also triggers a recreate on the next resume.
        SharedPreferencesUtil.getInstance().putBoolean("isNight", isNight);
        // A negative index keeps the saved theme, so the mode button switches day and night
        // without changing the chosen day background.
        if (curTheme >= 0) {
            this.curTheme = curTheme;
        } else {
            this.curTheme = SettingManager.getInstance().getReadTheme();

        }

        gvAdapter.select(this.curTheme);
        // In night mode the widget gets the fixed value 5 instead of curTheme, while the grid and
        // root background still follow curTheme.
        mPageWidget.setTheme(isNight ? 5 : this.curTheme);
        mPageWidget.setTextColor(ContextCompat.getColor(mContext, isNight ? R.color.chapter_content_night : R.color.chapter_content_day),
                ContextCompat.getColor(mContext, isNight ? R.color.chapter_title_night : R.color.chapter_title_day));
        // The button always names the mode it will switch to: in night mode it offers day, and in
        // day mode it offers night.
        mTvBookReadMode.setText(getString(isNight ? R.string.book_read_mode_day_manual_setting : R.string.book_read_mode_night_manual_setting));
        Drawable drawable = ContextCompat.getDrawable(this, isNight ? R.drawable.ic_menu_mode_day_manual : R.drawable.ic_menu_mode_night_manual);
        // setCompoundDrawables draws nothing without bounds, so the icon's bounds are set to its
        // natural size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvBookReadMode.setCompoundDrawables(null, drawable, null, null);


        ThemeManager.setReaderTheme(this.curTheme, mRlBookReadRoot);
    }


    /**
     * 全屏
     */
    protected void hideStatusBar() {
        // Adds the full-screen flag to the window and blacks out the status bar view when there is
        // one.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(Color.BLACK);
        }
    }


    /**
     * 清除全屏 状态栏不透明
     */
    protected void showStatusBar() {
        // Clears only the full-screen bit and keeps the other window flags; the status bar view
        // gets back the colour from setContentView.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(statusBarColor);
        }
    }


    /**
     * 沉浸式 状态栏透明（仅 API 19、20）
     */
    protected void transparent19and20() {
        // Acts only on API 19 and 20; on other levels the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


        }
    }


    /**
     * 隐藏传入的视图
     */
    protected void gone(View... views) {

        // Accepts nulls, both as the array and as entries, so views that were never found are
        // skipped.
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    protected void visible(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected boolean isVisible(View v) {
        // The view must not be null, since it is dereferenced directly.
        return v.getVisibility() == View.VISIBLE;
    }


    /**
     * 隐藏或显示阅读菜单
     */
    private void toggleReadBar() {
        // The top bar's visibility decides the state; the bottom bar is shown and hidden with it.
        if (isVisible(mLlBookReadTop)) {
            hideReadBar();
        } else {
            showReadBar();
        }
    }

    /**
     * 询问是否加入书架，然后退出阅读
     */
    private void showJoinBookCaseDialog() {
        if (!isFinishing()) {
            new AlertDialog.Builder(mContext)
                    .setTitle(getString(R.string.book_read_add_book))
                    .setMessage(getString(R.string.book_read_would_you_like_to_add_this_to_the_book_shelf))
                    .setPositiveButton(getString(R.string.book_read_join_the_book_shelf), new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The book is added to the local collection and then to the
                                    // server shelf; the server request is only queued, so its
                                    // reply may come after the activity has finished, which is why
                                    // its 1006 handler checks isFinishing.
                                    CacheManager.getInstance().addCollectionBook(mContext, mMyBookShelfBook);
                                    httpAddBooKToBookcase(bookId);
                                    // Book detail screens are refreshed so their shelf state
                                    // reflects the addition, and MainActivity is refreshed for the
                                    // shelf and, when logged in, personal data.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (int i = 0; i < stack.size(); i++) {
                                                if (stack.get(i) instanceof BookDetailActivity) {
                                                    ((BookDetailActivity) stack.get(i)).onRefresh();
                                                }
                                            }
                                        }
                                    }).start();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (int i = 0; i < stack.size(); i++) {
                                                if (stack.get(i) instanceof MainActivity) {
                                                    ((MainActivity) stack.get(i)).OnRefreshBookCase();
                                                    if (MyApplication.getInstance().getIsLogin()) {
                                                        ((MainActivity) stack.get(i)).onRefreshPersonalMessage();
                                                    }
                                                }
                                            }
                                        }
                                    }).start();
                                    dialog.dismiss();
                                    finish();
                                }
                            }
                    ).setNegativeButton(getString(R.string.book_read_not), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining still refreshes MainActivity so reading progress shows on the
                    // shelf, then leaves.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < stack.size(); i++) {
                                if (stack.get(i) instanceof MainActivity) {
                                    ((MainActivity) stack.get(i)).OnRefreshBookCase();
                                    if (MyApplication.getInstance().getIsLogin()) {
                                        ((MainActivity) stack.get(i)).onRefreshPersonalMessage();
                                    }
                                }
                            }
                        }
                    }).start();
                    dialog.dismiss();
                    finish();
                }
            }).create().show();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes layers in order: TOC popup, font panel, menu bars, shelf prompt. Only when
        // none applies does it refresh MainActivity and fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTocListPopupWindow != null && mTocListPopupWindow.isShowing()) {
                mTocListPopupWindow.dismiss();
                gone(mTvBookReadTocTitle);
                visible(mTvBookReadChangeSource);
                return true;
            }
            if (isVisible(rlReadAaSet)) {
                gone(rlReadAaSet);
                return true;
            }

            if (isVisible(mLlBookReadBottom)) {
                hideReadBar();
                return true;
            }


            if (!CacheManager.getInstance().isCollected(bookId) && !isFromSD) {
                //弹窗，是否放入书架
                showJoinBookCaseDialog();
                return true;
            } else {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < stack.size(); i++) {
                            if (stack.get(i) instanceof MainActivity) {
                                ((MainActivity) stack.get(i)).OnRefreshBookCase();
                                if (MyApplication.getInstance().getIsLogin()) {
                                    ((MainActivity) stack.get(i)).onRefreshPersonalMessage();
                                }
                            }
                        }
                    }
                }).start();
            }


        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The hardware menu key does the same as a centre tap on the page.
            toggleReadBar();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            //音量键翻页在 onKeyUp 中处理
            if (SettingManager.getInstance().isVolumeFlipEnable()) {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (SettingManager.getInstance().isVolumeFlipEnable()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (SettingManager.getInstance().isVolumeFlipEnable()) {
                // Volume down turns to the next page and volume up to the previous one.
                mPageWidget.nextPage();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (SettingManager.getInstance().isVolumeFlipEnable()) {
                mPageWidget.prePage();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_login_weibo:
            case R.id.tv_login_weibo:


                // Each platform button logs an analytics event, shows a waiting message and starts
                // that platform's authorization; the result arrives in authListener.
                MobclickAgent.onEvent(mContext, "MainActivity_login_weibo");
                showWaitDialog(R.string.login_weibo_hint);
                loginMethod(2);


                break;
            case R.id.ib_login_wx:
            case R.id.tv_login_wx:

                MobclickAgent.onEvent(mContext, "MainActivity_login_wx");
                showWaitDialog(R.string.login_wechat_hint);
                loginMethod(3);


                break;
            case R.id.ib_login_qq:
            case R.id.tv_login_qq:
                MobclickAgent.onEvent(mContext, "MainActivity_login_qq");
                loginMethod(1);
                showWaitDialog(R.string.login_tencent_hint);
                break;
            case R.id.iv_dismiss_follow_dialog:
                // The close icon is the only in-dialog way out, because the dialog is not
                // cancelable.
                if (mLoginDialog.isShowing()) {
                    mLoginDialog.dismiss();
                }
                break;
            case R.id.ib_login_account:
            case R.id.tv_login_account:
                startActivity(new Intent(this, LoginActivity.class));
                break;

            default:
                break;
        }
    }

    public void loginMethod(int type) {
        // Types 1, 2 and 3 pick platforms 0, 1 and 2, which are QQ, SINA and WEIXIN; an index
        // error or an SDK exception is printed and the waiting dialog stays up.
        switch (type) {
            case 1:
                try {
                    UMShareAPI.get(this).getPlatformInfo(this, platforms.get(0).mPlatform, authListener);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    UMShareAPI.get(this).getPlatformInfo(this, platforms.get(1).mPlatform, authListener);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    UMShareAPI.get(this).getPlatformInfo(this, platforms.get(2).mPlatform, authListener);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * 第三方登录授权回调
     */
    UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            hideWaitDialog();
            if (mLoginDialog.isShowing()) {
                mLoginDialog.dismiss();
            }
            LogUtils.d(TAG, "platform: " + platform.toString() + "  data:  " + data.keySet().toString() + " action: " + action);
            String mUid;
            String mOpenId;
            String mName;
            String mIconurl;
            String userName;
            String imgUrl;
            switch (platform) {
                case QQ: {
                    String uId = data.get("uid");
                    String openId1 = data.get("openid");
                    userName = data.get("screen_name");
                    imgUrl = data.get("profile_image_url");
                    mUid = uId;
                    mOpenId = openId1;
                    mName = userName;
                    mIconurl = imgUrl;
                    httpLoginWithOther(1, mUid, mOpenId, mName, mIconurl);
                }
                break;

                case SINA: {
                    String uId = data.get("uid");
                    userName = data.get("screen_name");
                    imgUrl = data.get("profile_image_url");
                    mUid = uId;
                    mName = userName;
                    mIconurl = imgUrl;
                    httpLoginWithOther(2, mUid, "openId", mName, mIconurl);

                }
                break;
                case WEIXIN: {
                    String uId = data.get("unionid");
                    String openId1 = data.get("openid");
                    userName = data.get("screen_name");
                    imgUrl = data.get("profile_image_url");
                    mUid = uId;
                    mOpenId = openId1;
                    mName = userName;
                    mIconurl = imgUrl;
                    httpLoginWithOther(3, mUid, mOpenId, mName, mIconurl);
                }
                break;
            }


            LogUtils.d(TAG, "platform: " + platform.toString() + "  data:  " + data.keySet().toString() + " action: " + action);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorization errors show the SDK's message and clear the waiting dialog; the login
            // prompt stays open for another try.
            hideWaitDialog();
            MyToast.show(MyApplication.getInstance(), "" + t.getMessage());
            LogUtils.d(TAG, "" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

            MyToast.show(MyApplication.getInstance(), "");
            hideWaitDialog();
        }
    };

    /**
     * 第三方登录
     */
    private void httpLoginWithOther(int type, String uid, String openId, final String userName, final String imgUrl) {
        String url = "";
        Map<String, String> parameter = new HashMap<>();
        // Type 1 (QQ) and type 3 (WEIXIN) send openId as "usid" and uid as "unionid"; type 2
        // (SINA) sends only uid as "usid".
        switch (type) {
            case 1:
                url = "";
                parameter.put("usid", openId);
                parameter.put("unionid", uid);
                break;
            case 2:
                url = "";
                parameter.put("usid", uid);
                break;
            case 3:
                url = "";
                parameter.put("usid", openId);
                parameter.put("unionid", uid);
                break;
            default:
                break;
        }
        showFocusWaitDialog();
        // 获取系统时间戳
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);  //验证密钥一致
        String source = "10003";
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("username", userName);
        parameter.put("iconurl", imgUrl);
        parameter.put("source", source);


        parameter.put("sex_channel", PublicUtils.getSexMessage());
        TelephonyManager TelephonyMgr;
        TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // The device id is read through TelephonyManager.getDeviceId, which throws a
        // SecurityException when the phone-state permission is not granted.
        String szImei = TelephonyMgr.getDeviceId();
        parameter.put("", szImei);
        parameter.put("build", String.valueOf(PackageUtils.getVersionCode(mContext)));
        parameter.put("version", String.valueOf(PackageUtils.getVersionName(mContext)));
        parameter.put("upush_dev", MyApplication.getInstance().getDeviceToken());
        // PublicUtils.putChannelParameter returns the map that is sent, so its result replaces
        // parameter.
        parameter = PublicUtils.putChannelParameter(parameter);
        LogUtils.d(TAG, "" + parameter.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "" + response);

                hideWaitDialog();

                ResponseResult responseResult = new ResponseResult(response);

                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getResult();
                    //响应成功  返回登录实体
                    UserInfo userInfo = UserInfo.getEntity(data);
                    LogUtils.d(TAG, userInfo.toString());
                    //登录成功,保存用户登录信息到UserSharePreference,AppSharePreference,App
                    UserSharePreference userSharePreference = new UserSharePreference(ReadActivity.this);
                    // Earlier sessions are cleared in both preference stores before the new user,
                    // token and login state are written, so no field of the old account remains.
                    userSharePreference.loginOut();
                    mAppSharePreference.loginOut();
                    userSharePreference.setUserInfo(userInfo);
                    //用户VIP
                    userSharePreference.setUserVip(userInfo.getV());
                    userSharePreference.setUserMon_ET(userInfo.getMon_et());
                    userSharePreference.setUserMon(userInfo.getMon());

                    mAppSharePreference.putAppToken(userInfo.getToken()).apply();
                    mAppSharePreference.putLoginState(true).apply();

                    //读取本地的存储信息
                    MyApplication.getInstance().setUserInfo(userSharePreference.getUserInfo());
                    MyApplication.getInstance().setAppToken(mAppSharePreference.getAppToken());
                    MyApplication.getInstance().setUserInfo(userInfo);
                    MyApplication.getInstance().setIsLogin(true);  //登录状态设置在此

                    // Every open screen is told to refresh from a background thread, so they pick
                    // up the new account.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < stack.size(); i++) {
                                BaseActivity activity = stack.get(i);
                                LogUtils.e(TAG, activity.getLocalClassName());
                                activity.onRefresh();
                            }
                        }
                    }).start();

                    if (MyApplication.getInstance().getIsLogin()) {
                        mAppSharePreference.putIsFirstReadBook(false).apply();
                        mUserInfo = MyApplication.getInstance().getUserInfo();
                        autoGo = "1";

                        Glide.with(MyApplication.getInstance())
                                .load(bookImgUrl)
                                .centerCrop()
                                .placeholder(R.drawable.img_book)
                                .crossFade()
                                .transform(new GlideRoundTransform(mContext))
                                .into(mIvBook);

                        mTvGhostVouchers.setText(mUserSharePreference.getUserVouchers().concat(""));
                        mTvGhostMoney.setText(mUserSharePreference.getUserBi().concat(""));
                        // Turning the switch on fires its listener when it was off, which sets
                        // autoGo "1" and sends an auto-subscribe request.
                        mSwcAutoBuySetting.setChecked(true);


                        // payMessage true sends pay "0", so this only fetches the title, word
                        // count and price for the pay dialog; nothing is charged.
                        httpGetChapterRead(bookId, Integer.parseInt(mChapterList.get(currentChapter - 1).getId()), currentChapter, true, false, "1");


                        if (!isFinishing()) {


                        }
                        // After login a tap on the coin balance asks the server for fresh
                        // balances.
                        mTvGhostMoney.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refreshGhostMoney();

                            }
                        });
                        mACBTPayChapter.setText("");
                    }

                } else {
                    //登录失败
                    showShortTost(responseResult.getErrorMsg());
                    LogUtils.e(TAG, "" + responseResult.getErrorStatus());

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                showShortTost(getString(R.string.network_error));
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });

        VolleyController.getInstance(this).addToQueue(request);

    }


    class ReadListener implements OnReadStateChangeListener {

        @Override
        public void onChapterChanged(int chapter) {

            // Only network books fetch chapters; a local book's chapter changes change nothing
            // here.
            if (!isFromSD) {   //不是本地书籍
                LogUtils.d(TAG, "onChapterChanged:" + chapter);
                currentChapter = chapter;
                LogUtils.d(TAG, "currentChapter:" + currentChapter);
                mTocListAdapter.setCurrentChapter(currentChapter);

                // The chapter just reached is requested even when it is cached, with the pay flag
                // taken from autoGo.
                httpGetChapterRead(bookId, Integer.parseInt(mChapterList.get(currentChapter - 1).getId()), currentChapter, false, false, "0");

                //预加载下一章
                for (int pos = chapter; pos <= chapter + 1 && pos <= mChapterList.size(); ++pos) {
                    if (pos > 0 && pos != chapter && CacheManager.getInstance().getChapterFile(bookId, pos) == null) {
                        final int finalI = pos;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.d(TAG, "" + "" + bookId + "" + mChapterList.get(finalI - 1).getId() + "" + finalI);
                                httpGetChapterRead(bookId, Integer.parseInt(mChapterList.get(finalI - 1).getId()), finalI, false, true, "0");
                            }
                        }, 300);
                    }
                }
            }


        }

        @Override
        public void onPageChanged(int chapter, int page) {
            LogUtils.d(TAG, "onPageChanged:" + chapter + "-" + page);
        }

        @Override
        public void onLoadChapterFailure(int chapter) {
            LogUtils.d(TAG, "onLoadChapterFailure:" + chapter);
            // Resetting startRead lets the next delivered chapter set up or jump the widget; the
            // chapter is only fetched again when it is not cached.
            startRead = false;
            if (CacheManager.getInstance().getChapterFile(bookId, chapter) == null) {
                try {
                    httpGetChapterRead(bookId, Integer.parseInt(mChapterList.get(chapter - 1).getId()), chapter, false, false, "0");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCenterClick() {
            LogUtils.d(TAG, "onCenterClick");
            toggleReadBar();
        }

        @Override
        public void onFlip() {
            // Any page flip closes the menu so it never covers the page being turned to.
            hideReadBar();
        }
    }

    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive before the widget exists, so they are ignored until then.
            if (mPageWidget != null) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // "level" is the battery percentage in the ACTION_BATTERY_CHANGED broadcast; 0
                    // is used when the extra is missing.
                    int level = intent.getIntExtra("level", 0);
                    mPageWidget.setBattery(level);
                } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                    // ACTION_TIME_TICK arrives once a minute, so the footer clock is updated each
                    // minute.
                    mPageWidget.setTime(sdf.format(new Date()));
                }
            }
        }
    }

    class ChechBoxChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // One listener serves three checkboxes and tells them apart by view id.
            if (buttonView.getId() == cbVolume.getId()) {
                SettingManager.getInstance().saveVolumeFlipEnable(isChecked);

            } else if (buttonView.getId() == cbAutoBrightness.getId()) {
                if (isChecked) {
                    startAutoLightness();
                } else {
                    stopAutoLightness();
                }
            } else if (buttonView.getId() == mCbAutoBuy.getId()) {

                // Same pairing as the auto-buy switch: checked sends type "0" and sets autoGo "1",
                // unchecked sends "1" and sets "0".
                if (isChecked) {
                    ReadActivity.this.autoGo = "1";
                    LogUtils.e(TAG, "确认自动订阅支付" + ReadActivity.this.autoGo);
                    httpAutoSubChapter("0");
                } else {
                    ReadActivity.this.autoGo = "0";
                    LogUtils.e(TAG, "不确认自动订阅支付" + ReadActivity.this.autoGo);
                    httpAutoSubChapter("1");
                }
            }

        }
    }

    /**
     * Set in initAASet to the system's brightness mode when reading began; onDestroy puts that
     * mode back.
     */
    private boolean isAutoLightness = false;

    private void startAutoLightness() {
        SettingManager.getInstance().saveAutoBrightness(true);
        // In auto mode the system controls brightness, so the slider is disabled and the +/-
        // buttons stop acting.
        ScreenUtils.startAutoBrightness(this);
        seekbarLightness.setEnabled(false);
    }

    private void stopAutoLightness() {
        SettingManager.getInstance().saveAutoBrightness(false);
        ScreenUtils.stopAutoBrightness(this);
        // Leaving auto mode applies the stored reading brightness to both the slider and the
        // window, so the screen matches the slider at once.
        int value = SettingManager.getInstance().getReadBrightness();
        seekbarLightness.setProgress(value);

        ScreenUtils.setScreenBrightness(value, this);
        seekbarLightness.setEnabled(true);
    }

    class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags act. In auto-brightness mode the brightness slider changes neither
            // the screen nor the saved value.
            if (seekBar.getId() == seekbarFontSize.getId()) {
                if (fromUser) {
                    calcFontSize(progress);
                }
            } else if (seekBar.getId() == seekbarLightness.getId()) {
                if (fromUser) {
                    if (!SettingManager.getInstance().isAutoBrightness()) {
                        ScreenUtils.setScreenBrightness(progress, ReadActivity.this);
                        SettingManager.getInstance().saveReadBrightness(progress);
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    private void calcFontSize(int progress) {

        // Only steps 0..10 are accepted, mapping to 12 dp up to 29 dp in 1.7 dp steps: step 5
        // gives 20.5 dp. Setting the slider from code reaches the listener with fromUser false, so
        // this method is not called again.
        if (progress >= 0 && progress <= 10) {
            seekbarFontSize.setProgress(progress);
            float fontSize_dp = 12 + (progress * 1.7f);
            mPageWidget.setFontSize(ScreenUtils.dpToPxInt(fontSize_dp));
        }

    }

    private void showTeachingModel() {
        mWindowManager = getWindowManager();

        mIvCenter = new ImageView(this);
        mIvCenter.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));

        mIvCenter.setScaleType(ImageView.ScaleType.FIT_XY);
        mIvCenter.setImageResource(R.drawable.read_teach2);
        mIvCenter.setBackgroundColor(ContextCompat.getColor(this, R.color.alpha_0_8_half));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The overlay is a separate TYPE_PHONE window filling the screen above the reader; if the
        // system refuses to add it, the exception is printed and reading carries on.
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.CENTER;

        params.width = ScreenUtils.getScreenWidth();
        params.height = ScreenUtils.getScreenHeight();
        try {
            mWindowManager.addView(mIvCenter, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A tap and the 2-second timer both remove the overlay; whichever runs second fails to
        // remove an already removed view, and that exception is caught.
        mIvCenter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mWindowManager.removeView(mIvCenter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        //两秒后自动关闭教学图
        mIvCenter.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mWindowManager.removeView(mIvCenter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 2000);
    }

    private void httpAddBooKToBookcase(final String bookId) {

        String url = "https://api.reader.example/p/member_bookshelf_add.php";
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);  //验证密钥一致
        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getAppToken();
        // Only a null id is skipped here, unlike the other requests, which also skip an empty id.
        if (bookId != null) {
            String bid = bookId;
            String source = "10003";


            Map<String, String> parameter = new HashMap<>();
            parameter.put("verify", verify);
            parameter.put("key", key);
            parameter.put("uid", uid);

            parameter.put("token", token);
            parameter.put("", bid);
            parameter.put("source", source);

            LogUtils.d(TAG, parameter.keySet().toString());

            VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            ResponseResult responseResult = new ResponseResult(response);

                            if (responseResult.isReqSuccess()) {
                                String result = responseResult.getResponse().optString("result");

                                if (result.equals("")) {
                                }


                            } else {
                                // A successful add needs no further action, because the local
                                // collection was already updated; only 1006 is handled, and only
                                // while the activity is still open.
                                if (responseResult.getErrorStatus() == 1006) {
                                    //token超时
                                    if (!isFinishing()) {
                                        AuthLogin.getInstance().isLoginOther(ReadActivity.this);
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            VolleyController.getInstance(this).addToQueue(request);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Third-party authorization returns through here, so the result has to be forwarded to
        // UMShareAPI for authListener to be called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case IntentParams.START_LOGIN_ACTIVITY:
                // After the login screen returns with a user, the pay dialog is prepared the same
                // way as after a third-party login, and a price-only request (payMessage true) is
                // sent for the current chapter.
                if (MyApplication.getInstance().getIsLogin()) {
                    mAppSharePreference.putIsFirstReadBook(false).apply();
                    mUserInfo = MyApplication.getInstance().getUserInfo();
                    autoGo = "1";

                    Glide.with(MyApplication.getInstance())
                            .load(bookImgUrl)
                            .centerCrop()
                            .placeholder(R.drawable.img_book)
                            .crossFade()
                            .transform(new GlideRoundTransform(mContext))
                            .into(mIvBook);

                    mTvGhostVouchers.setText(mUserSharePreference.getUserVouchers().concat(""));
                    mTvGhostMoney.setText(mUserSharePreference.getUserBi().concat(""));
                    mSwcAutoBuySetting.setChecked(true);


                    httpGetChapterRead(bookId, Integer.parseInt(mChapterList.get(currentChapter - 1).getId()), currentChapter, true, false, "1");

                    if (!isFinishing()) {

                    }
                    mTvGhostMoney.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshGhostMoney();

                        }
                    });
                    mACBTPayChapter.setText("");
                }
                break;
            case IntentParams.READ_TO_CHARGE:
                // After a top-up, a logged-in user's purchase is retried by the path the partial
                // chapter offered: buying this chapter with pay, or buying the whole book.
                if (MyApplication.getInstance().getIsLogin()) {
                    showDialog();
                    if (!isSinglePurchase) {
                        httpGetChapterRead(bookId, Integer.parseInt(mChapterList.get(currentChapter - 1).getId()), currentChapter, false, false, "1");
                    } else {

                        httpGetSingleBookPurchase(bookId);
                    }
                }

                break;
            default:
                break;
        }
    }


    private void httpVisitorLogin() {


        Map<String, String> parameter = new HashMap<>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);  //验证密钥一致
        String source = "10003";
        // The waiting dialog is hidden in every callback path below, so it cannot stay up after
        // the reply.
        showFocusWaitDialog();
        String url = "";
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("source", source);
        TelephonyManager TelephonyMgr;
        TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        String szImei = TelephonyMgr.getDeviceId();
        parameter.put("", szImei);
        parameter.put("build", String.valueOf(PackageUtils.getVersionCode(mContext)));
        parameter.put("version", String.valueOf(PackageUtils.getVersionName(mContext)));
        parameter = PublicUtils.putChannelParameter(parameter);
        LogUtils.e(TAG, parameter.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "" + response);
                ResponseResult responseResult = new ResponseResult(response);
                LogUtils.d(TAG, "" + responseResult.toString());
                if (responseResult.isReqSuccess()) {

                    hideWaitDialog();
                    View view = ReadActivity.this.getCurrentFocus();
                    if (view != null) {
                        hideKeyBoard(view.getWindowToken());
                    }


                    JSONObject data = responseResult.getResult();
                    // An "exus" of "1" does not log in; it opens the platform login prompt
                    // instead. Any other reply is taken as the visitor account and stored like a
                    // normal login.
                    if (data.optString("exus").equals("1")) {
                        //弹窗登录
                        if (!isFinishing()) {
                            if (!mLoginDialog.isShowing()) {
                                mLoginDialog.show();
                            }
                        }
                    } else {
                        //响应成功  返回登录实体
                        UserInfo userInfo = UserInfo.getEntity(data);
                        LogUtils.d(TAG, userInfo.toString());
                        //登录成功,保存用户登录信息到UserSharePreference,AppSharePreference,App
                        UserSharePreference userSharePreference = new UserSharePreference(ReadActivity.this);
                        userSharePreference.loginOut();
                        mAppSharePreference.loginOut();
                        userSharePreference.setUserInfo(userInfo);
                        //用户VIP
                        userSharePreference.setUserVip(userInfo.getV());
                        userSharePreference.setUserMon_ET(userInfo.getMon_et());
                        userSharePreference.setUserMon(userInfo.getMon());

                        mAppSharePreference.putAppToken(userInfo.getToken()).apply();
                        mAppSharePreference.putLoginState(true).apply();

                        //读取本地的存储信息
                        MyApplication.getInstance().setUserInfo(userSharePreference.getUserInfo());
                        MyApplication.getInstance().setAppToken(mAppSharePreference.getAppToken());
                        MyApplication.getInstance().setUserInfo(userInfo);
                        MyApplication.getInstance().setIsLogin(true);  //登录状态设置在此

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < stack.size(); i++) {
                                    BaseActivity activity = stack.get(i);
                                    LogUtils.e(TAG, activity.getLocalClassName());
                                    activity.onRefresh();
                                }
                            }
                        }).start();

                        if (MyApplication.getInstance().getIsLogin()) {
                            mAppSharePreference.putIsFirstReadBook(false).apply();
                            mUserInfo = MyApplication.getInstance().getUserInfo();
                            autoGo = "1";

                            Glide.with(MyApplication.getInstance())
                                    .load(bookImgUrl)
                                    .centerCrop()
                                    .placeholder(R.drawable.img_book)
                                    .crossFade()
                                    .transform(new GlideRoundTransform(mContext))
                                    .into(mIvBook);

                            mTvGhostVouchers.setText(mUserSharePreference.getUserVouchers().concat(""));
                            mTvGhostMoney.setText(mUserSharePreference.getUserBi().concat(""));
                            mSwcAutoBuySetting.setChecked(true);


                            // Two requests follow: a price query for the pay dialog, then, when
                            // the activity is still open, the real purchase with the auto-buy
                            // choice synced and refresh set, so the bought chapter is shown once
                            // it arrives.
                            httpGetChapterRead(bookId, Integer.parseInt(mChapterList.get(currentChapter - 1).getId()), currentChapter, true, false, "1");

                            if (!isFinishing()) {
                                if (mCbAutoBuy.isChecked()) {
                                    ReadActivity.this.autoGo = "1";
                                    LogUtils.e(TAG, "确认自动订阅支付" + ReadActivity.this.autoGo);
                                    httpAutoSubChapter("0");
                                } else {
                                    ReadActivity.this.autoGo = "0";
                                    LogUtils.e(TAG, "不确认自动订阅支付" + ReadActivity.this.autoGo);
                                    httpAutoSubChapter("1");
                                }

                                hideReadBar();
                                showDialog();
                                refresh = true;
                                httpGetChapterRead(bookId, Integer.parseInt(mChapterList.get(currentChapter - 1).getId()), currentChapter, false, false, "1");
                            }
                            mTvGhostMoney.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refreshGhostMoney();

                                }
                            });
                            mACBTPayChapter.setText("");
                        }

                    }

                } else {
                    //登录失败
                    hideWaitDialog();
                    MyToast.show(MyApplication.getInstance(), responseResult.getErrorMsg());
                    LogUtils.e(TAG, "" + responseResult.getErrorStatus());
                    // On failure the buy button again offers to log in and buy, so the next tap
                    // starts this visitor login again.
                    mACBTPayChapter.setText("登录并购买本章");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideWaitDialog();
                showShortTost(getString(R.string.network_error));
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(this).addToQueue(request);
    }


}
