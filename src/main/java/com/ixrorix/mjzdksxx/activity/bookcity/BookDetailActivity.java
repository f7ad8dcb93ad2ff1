/*
 * Shows one book's detail screen. The book id, title and cover URL come from launch extras, and a
 * POST to the book endpoint fills in price, status, tags, hot comments, the "still" picks, the
 * author's other books and book lists. The BaseActivity hooks findViews, initialization and
 * bindEvent find the views, attach empty adapters and register listeners, and doMoreInOnCreate
 * starts the request. The response handler stores bookInfoBean and the parsed lists in fields,
 * then setBookView copies them into the views; most click handlers read those fields and do
 * nothing until they are set. Adding to the shelf writes a local cache first and, for logged-in
 * users, also syncs to the server before refreshing any MainActivity on the screen stack.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.ixrorix.jframework.graphic.FastBlur;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.utils.NetworkUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyErrorHelper;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.dialog.DialogCreator;
import com.ixrorix.jframework.widget.flowlayout.FlowLayout;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.LoginActivity;
import com.ixrorix.mjzdksxx.activity.MainActivity;
import com.ixrorix.mjzdksxx.activity.ReadActivity;
import com.ixrorix.mjzdksxx.activity.personal.PersonalMyCommentDetailActivity;
import com.ixrorix.mjzdksxx.adapter.BookStillAdapter;
import com.ixrorix.mjzdksxx.adapter.main.BookDetailCommentAdapter;
import com.ixrorix.mjzdksxx.adapter.main.BookDetailDataOtherAdapter;
import com.ixrorix.mjzdksxx.adapter.main.BookDetailFindMoreBookAdapter;
import com.ixrorix.mjzdksxx.bean.BookCommentBean;
import com.ixrorix.mjzdksxx.bean.BookInfoBean;
import com.ixrorix.mjzdksxx.bean.UserInfo;
import com.ixrorix.mjzdksxx.bean.bookcase.MyBookShelfBookBean;
import com.ixrorix.mjzdksxx.bean.main.BookCitySelectionBookBean;
import com.ixrorix.mjzdksxx.bean.main.BookDetailDataOtherBean;
import com.ixrorix.mjzdksxx.bean.main.SearchTagBean;
import com.ixrorix.mjzdksxx.bridge.AppBarStateChangeListener;
import com.ixrorix.mjzdksxx.constants.IntentParams;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.manager.CacheManager;
import com.ixrorix.mjzdksxx.manager.ScreenManager;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.UnicodeUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des：书籍详情页面
 */
public class BookDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its background switches between defaultToolBarColor and newToolBarColor as the app bar
     * listener in bindEvent sees the header expand or collapse.
     */
    private Toolbar mToolbar;
    private AppBarLayout appBarLayout;

    private ImageView mAppBarBack;
    private TextView mAppBarTitle;
    private ImageView mAppBarMore;

    private NestedScrollView mNestedScrollView;     // 滑动视图

    /**
     * Share button; initAppBar hides it, and its listener rebuilds the share content on each tap.
     */
    private ImageView mAppShare;
    private TextView mtvDownload; // 下载
    private TextView mSpread;//展开声明

    private LinearLayout mBookDisclaimerMessageLL;//声明
    private LinearLayout ll_copyright;
    private TextView tv_originalPrize;//原价
    private TextView tv_copyrightState;
    private TextView tv_copyright;//版权
    private TextView tv_monthExplain;//包月
    private ListView commentLv;

    private TextView mAddBookToBookCaseTV;//加入书架
    private TextView readBookTV;//阅读图书
    private LinearLayout mLlNewChapter;//最新章节
    private LinearLayout mLLBookList;

    /**
     * Filled from the "bid" extra and sent as bid to the detail and shelf endpoints and to the
     * compose, download, reward, fan and reader screens.
     */
    private String bookId;
    /**
     * May be empty at launch; the response handler fills it, together with bookImgUrl, only when
     * both were empty. The collapsed toolbar shows it.
     */
    private String bookTitle;
    private String bookImgUrl;

    /**
     * Fallback share link, title and text, used when the share button is tapped before book info
     * has loaded; the share listener overwrites defaultUrl with the book's own link once it has.
     */
    private String defaultUrl;
    private String defaultTitle;
    private String defaultText;

    /**
     * Thumbnail for the share card, rebuilt on every share tap from the cover URL or a bundled
     * image.
     */
    private UMImage imageurl;
    /**
     * Starts transparent and is replaced by a palette color once the blurred cover is analyzed; it
     * is applied only while the app bar is collapsed.
     */
    private int newToolBarColor;
    private int defaultToolBarColor;
    private ImageView bookImg;
    private TextView titleTv;
    private TextView authorTv;
    private TextView wordsNumTv;
    private TextView prizeTv;
    private TextView stateTv;
    private TextView introTv;
    private FlowLayout flowLayout;
    private TextView newChapterTv;
    private TextView directoryTv;
    private GridView stillGridView;
    private TextView stillChangeTv;
    private ImageView stillChangeIv;
    private ImageView bookFreeImg;//书籍是否免费标志

    /**
     * Null until the detail response parses; the add-to-shelf branch of onClick does nothing while
     * it is null.
     */
    private MyBookShelfBookBean mMyBookShelfBook;//我的书架书籍
    private BookDetailCommentAdapter mBookDetailCommentAdapter;
    /**
     * Replaced by the parsed list only when the response has a non-empty book_cmt; the comment
     * item click compares positions against its size.
     */
    private List<BookCommentBean> commentBeanList;
    private BookStillAdapter bookStillAdapter;
    /**
     * Full parsed list; setBookView shows its first four entries and the change button pages
     * through the rest.
     */
    private List<SearchTagBean> bookStillList;
    private BookDetailDataOtherAdapter mBookDetailDataOtherAdapter;//作者其他的书
    private List<BookDetailDataOtherBean> mBookDetailDataOtherBeanList;//作者其他的书列表
    private LinearLayout mDataOtherBookLL;
    private ListView mAuthorOtherBookLV;//作者其他的书
    private ListView moreBookLv;
    private BookDetailFindMoreBookAdapter mFindMoreBookAdapter;
    private LinearLayout mllReward;
    private TextView mtvWriteComment;//发表评论
    private ImageView ivWriteComment;
    private List<BookCitySelectionBookBean> mFindMoreBookList;
    private LinearLayout mllFans;
    private LinearLayout mllCommentArea;//评论区

    /**
     * Null until the first successful detail response; most handlers guard on it.
     */
    private BookInfoBean bookInfoBean;
    /**
     * Page counter for the change button, starting at 1 and incremented after each use.
     */
    private int bookStillClickTime = 1;

    private View topView;

    private UMShareListener mShareListener;
    private ShareAction mShareAction;

    /**
     * Raw Date response header captured in parseNetworkResponse and parsed in setBookView to
     * decide whether a free window is open.
     */
    private String serverTime;          // 服务器时间

    /**
     * Screen stack from ScreenManager, scanned for MainActivity instances whose bookcase is
     * refreshed after a shelf add.
     */
    private Stack<BaseActivity> stack;

    private UMWeb web;
    private String copyright="";//版权

    /**
     * getStringExtra in initialization can turn these from "" into null; httpGetBookInfo checks
     * them with TextUtils.isEmpty, so both cases leave the parameter out.
     */
    private String feat   = "";//频道   书籍统计来源标识
    private String sfea   = "";//频道	           书籍频道来源标识
    private String bzid   = "";//书单ID     书籍书单来源标识
    /**
     * Built once in findViews from dialog_follow_wechat and reused; its buttons are routed to the
     * shared onClick.
     */
    private Dialog mWeChatSpreadDialog;
    private FrameLayout fl_follow_GuijjWeChat;
    private ImageView iv_dismiss_follow_dialog;
    private TextView tv_follow_one;
    private TextView tv_follow_two;
    private Button bt_copyToWeChat;

    @Override
    protected boolean onRestoreState(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the shared Volley controller to cancel its pending requests when this screen is
        // destroyed.
        VolleyController.getInstance(this).cancelPendingRequests();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_book_detail);
    }

    @Override
    protected void findViews() {
        //打赏和推荐月票
        mllReward = (LinearLayout) findViewById(R.id.llReward);
        // These views come from the activity layout set in setContentView, so this only works
        // after it.
        mllFans = (LinearLayout) findViewById(R.id.llFans);
        mtvWriteComment = (TextView) findViewById(R.id.tvWriteComment);
        mllCommentArea = (LinearLayout) findViewById(R.id.llCommentArea);
        mtvDownload = (TextView) findViewById(R.id.tvDownload);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        //标题栏
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        //头部分享
        mAppShare = (ImageView) findViewById(R.id.navigation_share);

        mNestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);

        topView = findViewById(R.id.view_top);
        bookImg = (ImageView) findViewById(R.id.img_book);
        titleTv = (TextView) findViewById(R.id.tv_title);
        authorTv = (TextView) findViewById(R.id.tv_author);
        wordsNumTv = (TextView) findViewById(R.id.tv_words_num);
        prizeTv = (TextView) findViewById(R.id.tv_prize);
        stateTv = (TextView) findViewById(R.id.tv_state);
        introTv = (TextView) findViewById(R.id.tv_introduction);
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        newChapterTv = (TextView) findViewById(R.id.tv_new_chapter);
        directoryTv = (TextView) findViewById(R.id.tv_directory);
        bookFreeImg = (ImageView) findViewById(R.id.img_free);
        tv_originalPrize = (TextView) findViewById(R.id.tv_originalPrize);
        tv_copyrightState = (TextView) findViewById(R.id.tv_copyrightState);
        tv_copyright = (TextView) findViewById(R.id.tv_copyright);
        tv_monthExplain = (TextView) findViewById(R.id.tv_monthExplain);

        //热门评论
        ivWriteComment = (ImageView) findViewById(R.id.ivWriteComment);

        //目录
        mLlNewChapter = (LinearLayout) findViewById(R.id.llNewChapter);
        mLLBookList = (LinearLayout) findViewById(R.id.LL_bookList);

        //评论
        commentLv = (ListView) findViewById(R.id.lv_comment);
        stillGridView = (GridView) findViewById(R.id.grid_still);
        stillChangeTv = (TextView) findViewById(R.id.tv_still_change);
        stillChangeIv = (ImageView) findViewById(R.id.iv_still_change);

        //作者其他的书
        mAuthorOtherBookLV = (ListView) findViewById(R.id.authorOtherBook_lv);
        mDataOtherBookLL = (LinearLayout) findViewById(R.id.dataOtherBook_LL);

        //发现更多书籍
        moreBookLv = (ListView) findViewById(R.id.lv_more_book);

        mBookDisclaimerMessageLL = (LinearLayout) findViewById(R.id.BookDisclaimerMessage_LL);
        mSpread = (TextView) findViewById(R.id.spreadTV);
        mAddBookToBookCaseTV = (TextView) findViewById(R.id.addBookToBookCase_tv);
        readBookTV = (TextView) findViewById(R.id.readBook_TV);

        //关注微信公众号
        fl_follow_GuijjWeChat=(FrameLayout)findViewById(R.id.fl_follow_GuijjWeChat);

        // The dialog content is inflated with no parent, so its children are found on that view
        // rather than through the activity's findViewById.
        View follow_wechat = LayoutInflater.from(this).inflate(R.layout.dialog_follow_wechat, null);
        iv_dismiss_follow_dialog =(ImageView)follow_wechat.findViewById(R.id.iv_dismiss_follow_dialog);
        tv_follow_one =(TextView)follow_wechat.findViewById(R.id.tv_follow_one);
        tv_follow_two =(TextView)follow_wechat.findViewById(R.id.tv_follow_two);
        bt_copyToWeChat=(Button)follow_wechat.findViewById(R.id.bt_copyToWeChat);
        mWeChatSpreadDialog = DialogCreator.createNormalDialog(this, follow_wechat, DialogCreator.Position.CENTER);

    }

    @Override
    protected void initialization() {
        // Kept for the shelf refresh, which walks the stack looking for MainActivity.
        stack = ScreenManager.getScreenManager().getActivityStack();
        // Missing extras leave the fields null; title and image may legitimately be empty, in
        // which case the response supplies them.
        if (getIntent() != null) {
            bookId = getIntent().getStringExtra("bid");
            bookTitle = getIntent().getStringExtra("title");
            bookImgUrl = getIntent().getStringExtra("img_url");
            feat = getIntent().getStringExtra("feat");
            sfea = getIntent().getStringExtra("sfea");
            bzid = getIntent().getStringExtra("bzid");

        }

        // 设置不使用初始化时的状态栏
        useInitStartBar = false;

        // Both colors start transparent, so the toolbar stays transparent in both app bar states
        // until the palette step replaces newToolBarColor.
        defaultToolBarColor = ContextCompat.getColor(this, R.color.transparent);
        newToolBarColor = ContextCompat.getColor(this, R.color.transparent);

        initAppBar();
        // Starts the detail page at the top.
        mNestedScrollView.smoothScrollTo(0, 0);

        // Each adapter gets an empty list for now; setBookView later passes the parsed and trimmed
        // lists through setData.
        bookStillList = new ArrayList<>();
        bookStillAdapter = new BookStillAdapter(this, bookStillList);
        stillGridView.setAdapter(bookStillAdapter);

        commentBeanList = new ArrayList<>();
        mBookDetailCommentAdapter = new BookDetailCommentAdapter(this, commentBeanList);
        commentLv.setAdapter(mBookDetailCommentAdapter);

        //作者其他的书
        mBookDetailDataOtherBeanList = new ArrayList<>();
        mBookDetailDataOtherAdapter = new BookDetailDataOtherAdapter(this, mBookDetailDataOtherBeanList);
        mAuthorOtherBookLV.setAdapter(mBookDetailDataOtherAdapter);

        //发现更多书籍
        mFindMoreBookList = new ArrayList<>();
        mFindMoreBookAdapter = new BookDetailFindMoreBookAdapter(this, mFindMoreBookList);
        moreBookLv.setAdapter(mFindMoreBookAdapter);

        // The fallback share link carries the user's uid when there is one, otherwise a fixed u
        // value.
        if (MyApplication.getInstance().getUid() == null) {
            defaultUrl = "http://ad.reader.example/ad/b.htm?u=339&o=1&t=1";
        } else {
            defaultUrl = "http://ad.reader.example/ad/b.htm?u=" + MyApplication.getInstance().getUid() + "&o=1&t=1";
        }
        // Default share title and text, used only by the share fallback path.
        defaultTitle = "掌读看书，精品小说从这里开始！！！";
        defaultText = "掌读看书提供精选热门小说，包括言情小说、都市小说、玄幻小说、校园小说、穿越小说、悬疑小说、恐怖小说、灵异小说等。 \n必备小说阅读神器！";

    }

    private void initAppBar() {
        // The share button is hidden and the more icon is made INVISIBLE, which keeps its space in
        // the toolbar; the header shows the launch title right away.
        mAppShare.setVisibility(View.GONE);
        titleTv.setText(bookTitle);
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("书籍详情");
    }

    @Override
    protected void bindEvent() {
        mAppShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With book info loaded, the link is the book's page, with "?u=" and the uid
                // appended for a logged-in user, and the card uses the title, getDaodu and the
                // cover. Otherwise the defaults and a bundled image are used. Both paths offer the
                // same six platforms and a new CustomShareListener.
                if (bookInfoBean != null) {
                    imageurl = new UMImage(BookDetailActivity.this, bookInfoBean.getPic());
                    if (TextUtils.isEmpty(MyApplication.getInstance().getUid())) {
                        defaultUrl = "http://m.reader.example/".concat(bookInfoBean.getId());
                    } else {
                        defaultUrl = "http://m.reader.example/".concat(bookInfoBean.getId()).concat("?u=").concat(MyApplication.getInstance().getUid());
                    }
                    mShareListener = new CustomShareListener(BookDetailActivity.this);
                    web = new UMWeb(defaultUrl);
                    web.setTitle(bookInfoBean.getTitle());//标题
                    web.setDescription(bookInfoBean.getDaodu());//描述
                    web.setThumb(imageurl);

                    mShareAction = new ShareAction(BookDetailActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).withMedia(web).setCallback(mShareListener);
                } else {
                    imageurl = new UMImage(BookDetailActivity.this, R.drawable.share_img);
                    mShareListener = new CustomShareListener(BookDetailActivity.this);
                    web = new UMWeb(defaultUrl);
                    web.setTitle(defaultTitle);//标题
                    web.setDescription(defaultText);//描述
                    web.setThumb(imageurl);
                    mShareAction = new ShareAction(BookDetailActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).withMedia(web).setCallback(mShareListener);
                }
                // mShareAction is kept in a field so onConfigurationChanged can close the panel.
                mShareAction.open();

            }
        });
        mtvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Download is gated on AuthLogin; a logged-out user is sent to the login screen
                // instead.
                if (AuthLogin.getInstance().isLogin())  {
                    Intent toBookDownloadIntent = new Intent(BookDetailActivity.this, BookDownloadActivity.class);//跳转到书籍下载页面
                    toBookDownloadIntent.putExtra("bid", bookId);
                    toBookDownloadIntent.putExtra("title", bookTitle);
                    startActivity(toBookDownloadIntent);
                }else{
                    startActivity(new Intent(BookDetailActivity.this, LoginActivity.class));
               }
            }
        });
        mllReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reward needs a network connection first, then a login checked through
                // MyApplication.getIsLogin.
                if (!NetworkUtils.isNetworkAvailable(BookDetailActivity.this)) {
                    MyToast.show(MyApplication.getInstance(), "网络无法连接");
                    return;
                }
                //跳转到打赏和推荐月票界面
                if (MyApplication.getInstance().getIsLogin()) {

                    ExceptionalAndRecommendActivity.startActivity(mContext, bookImgUrl, bookId);
                } else {
                    startActivity(new Intent(BookDetailActivity.this, LoginActivity.class));
                }
            }
        });
        mllFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isNetworkAvailable(BookDetailActivity.this)) {
                    MyToast.show(MyApplication.getInstance(), "网络无法连接");
                    return;
                }
                // The fan list opens only after the detail has loaded with a non-empty title,
                // because it needs the title and getContact.
                if (bookInfoBean != null && !TextUtils.isEmpty(bookInfoBean.getTitle())) {
                    FanListActivity.startActivity(BookDetailActivity.this, bookId, bookImgUrl, bookInfoBean.getTitle(), bookInfoBean.getContact());
                }
            }
        });
        ivWriteComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both comment entry points start the compose screen for a result;
                // onActivityResult reloads the book info when it returns RESULT_OK.
                Intent intent = new Intent(mContext, ComposeCommentActivity.class);
                intent.putExtra("bid", bookId);
                startActivityForResult(intent, IntentParams.START_COMPOSE_ACTIVITY);
            }
        });

        mtvWriteComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ComposeCommentActivity.class);
                intent.putExtra("bid", bookId);
                startActivityForResult(intent, IntentParams.START_COMPOSE_ACTIVITY);
            }
        });
        mllCommentArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bookInfoBean.getContact() throws while the detail is not loaded; the catch only
                // prints, so the tap does nothing then.
                try {
                    BookCommentAreaActivity.startActivity(mContext, bookImgUrl, bookId, bookTitle, bookInfoBean.getContact());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //设置头部标题关闭事件
        mAppBarBack.setOnClickListener(this);
        mSpread.setOnClickListener(this);
        readBookTV.setOnClickListener(this);
        commentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click whose position equals the comment list size is ignored; any other
                // position sends the adapter's item as a Serializable extra.
                if (position != commentBeanList.size()) {
                    Intent intent = new Intent(new Intent(BookDetailActivity.this, PersonalMyCommentDetailActivity.class));
                    intent.putExtra("comment_data", (Serializable) mBookDetailCommentAdapter.getItem(position));
                    startActivity(intent);
                }
            }
        });
        mLlNewChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookInfoBean != null) {
                    // Opens the reader through the overload that takes two booleans, passing false
                    // and true, plus the end flag as a string; the readBook_TV case in onClick
                    // uses a different overload.
                    ReadActivity.startActivity(BookDetailActivity.this, bookId, bookTitle, false, bookImgUrl, true, String.valueOf(bookInfoBean.getEnd()));
                }
            }
        });
        mLLBookList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookInfoBean != null) {
                    // The catalog screen receives the whole bookInfoBean as an extra, so it can
                    // only open after the detail has loaded.
                    startActivity(new Intent(mContext, BookCatalogActivity.class).putExtra("bookInfoBean", bookInfoBean));
                }
            }
        });
        stillChangeIv.setOnClickListener(this);
        stillChangeTv.setOnClickListener(this);
        mAddBookToBookCaseTV.setOnClickListener(this);

        //猜你喜欢的书点击事件
        stillGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter's current data rather than bookStillList, so the index
                // matches what is shown after the change button has paged the list.
                if (bookStillAdapter.getData().get(position) != null) {
                    startBookDetailActivity(bookStillAdapter.getData().get(position).getId(), bookStillAdapter.getData().get(position).getTitle(), bookStillAdapter.getData().get(position).getPic());
                }
            }
        });

        //作者其他的书
        mAuthorOtherBookLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBookDetailDataOtherAdapter.getData().get(position) != null) {
                    startBookDetailActivity(mBookDetailDataOtherAdapter.getData().get(position).getId(), mBookDetailDataOtherAdapter.getData().get(position).getTitle(), mBookDetailDataOtherAdapter.getData().get(position).getPic());
                }
            }
        });
        //发现更多书籍
        moreBookLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mFindMoreBookAdapter.getData().get(position) != null) {
                    // Book list entries open the list content screen with type "bl" and the list's
                    // id, not another detail page.
                    Intent bookContentIntent = new Intent(BookDetailActivity.this, BookListContentActivity.class);
                    bookContentIntent.putExtra("id", mFindMoreBookAdapter.getData().get(position).getId());
                    bookContentIntent.putExtra("type", "bl");
                    startActivity(bookContentIntent);
                }
            }
        });

        //头部滑动监听
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Expanded shows the default color and the fixed detail label; collapsed shows the
                // palette color and the book title. Any other state leaves the toolbar unchanged.
                if (state == State.EXPANDED) {
                    //展开状态
                    mToolbar.setBackgroundColor(defaultToolBarColor);
                    mAppBarTitle.setText("书籍详情");
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    mToolbar.setBackgroundColor(newToolBarColor);
                    mAppBarTitle.setText(bookTitle);
                }
            }
        });

        tv_monthExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BookDetailActivity.this, MonthPaymentOpenActivity.class));
            }
        });

        fl_follow_GuijjWeChat.setOnClickListener(this);
        bt_copyToWeChat.setOnClickListener(this);
        iv_dismiss_follow_dialog.setOnClickListener(this);
    }

    @Override
    protected void doMoreInOnCreate() {
        // When title and image both came with the launch, cover and blur loading starts at once;
        // otherwise the response handler starts it after filling them. The detail request is sent
        // in either case.
        if (!TextUtils.isEmpty(bookTitle) && !TextUtils.isEmpty(bookImgUrl)) {
            initImgAndStatusBar();
        }
        //网络获取详情信息
        httpGetBookInfo(bookId);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Re-checks the shelf cache on the UI thread; this path only ever sets the label to "已加入"
        // and never clears it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CacheManager.getInstance().isCollected(bookId)) {
                    mAddBookToBookCaseTV.setText("已加入");
                }
            }
        });
    }

    /**
     * 设置模糊图片及随图片切换状态栏颜色
     */
    private void initImgAndStatusBar() {
        // A worker thread is used because Glide's get() blocks until the 300x200 center-cropped
        // bitmap is ready; the bitmap is then blurred with radius 50.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap myBitmap = null;
                try {
                    myBitmap = Glide.with(MyApplication.getInstance()).load(bookImgUrl).asBitmap().centerCrop().into(300, 200).get();
                    myBitmap = FastBlur.doBlur(myBitmap, 50, false);   //设置背景模糊效果
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
                final Bitmap finalMyBitmap = myBitmap;
                try {
                    // The palette is generated off the UI thread; only the view and window updates
                    // are posted back.
                    final Palette palette = Palette.from(finalMyBitmap).generate(); //从图片中提取调色板
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            topView.setBackgroundDrawable(new BitmapDrawable(finalMyBitmap));


                            // The dark muted swatch is preferred: its raw RGB becomes the
                            // collapsed toolbar color, and a darkened copy colors the status and
                            // navigation bars, whose window setters need API 21. Without it, the
                            // first swatch from getSwatches is used, darkened for the toolbar as
                            // well. With no swatches at all, nothing changes.
                            Palette.Swatch vibrant = palette.getDarkMutedSwatch();
                            if (vibrant != null) {
                                newToolBarColor = vibrant.getRgb();
                                LogUtils.d(TAG, "暗色调" + newToolBarColor);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    Window window = getWindow();
                                    window.setStatusBarColor(colorBurn(vibrant.getRgb()));
                                    window.setNavigationBarColor(colorBurn(vibrant.getRgb()));
                                }
                            } else {
                                List<Palette.Swatch> swatches = palette.getSwatches();
                                if (swatches.size() > 0) {
                                    Palette.Swatch normalVibrant = swatches.get(0);
                                    if (normalVibrant != null) {
                                        newToolBarColor = colorBurn(normalVibrant.getRgb());
                                        LogUtils.e(TAG, "普通色调" + newToolBarColor);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            Window window = getWindow();
                                            window.setStatusBarColor(colorBurn(normalVibrant.getRgb()));
                                            window.setNavigationBarColor(colorBurn(normalVibrant.getRgb()));
                                        }
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


        // The sharp cover in the header loads through Glide's asynchronous into(), with a
        // placeholder and a rounded-corner transform, independent of the blur thread.
        Glide.with(MyApplication.getInstance()).load(bookImgUrl).centerCrop().placeholder(R.drawable.img_book).crossFade().transform(new GlideRoundTransform(mContext)).into(bookImg);
    }

    /**
     * 根据书籍id获取书籍信息
     *
     * @param bookId 书籍id
     */
    private void httpGetBookInfo(String bookId) {
        // The same verify value feeds both the key and the verify parameter, so they always match.
        // uid is sent only when logged in; source is fixed to "10003".
        String url = "https://api.reader.example/book.php";
        Map<String, String> params = new HashMap<>();


        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        params.put("bid", bookId);
        if (MyApplication.getInstance().getIsLogin()) {
            params.put("uid", MyApplication.getInstance().getUid());
        }
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        params.put("sex_channel", PublicUtils.getSexMessage());
        params.put("source", "10003");

        //频道来源、书单来源
        if(!TextUtils.isEmpty(feat)){
	        params.put("feat", feat);
        }
        if(!TextUtils.isEmpty(sfea)){
	        params.put("sfea", sfea);
        }
        if(!TextUtils.isEmpty(bzid)){
	        params.put("bzid", bzid);
        }

        LogUtils.d(TAG, "http请求地址:" + url + "\nhttp请求数据:" + params.toString());
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // 返回数据解析成json并处理
                LogUtils.d(TAG, "返回数据 --》 " + UnicodeUtils.decodeUnicode(response));
                // Volley delivers this on the main thread. hideDialog closes the progress dialog
                // that onActivityResult shows before a reload.
                ResponseResult responseResult = new ResponseResult(response);
                hideDialog();
                if (responseResult.isReqSuccess()) {
                    JSONObject data = responseResult.getResult();
                    try {
                        // getJSONObject and getJSONArray throw when book_info, book_still or
                        // book_list is missing; the catch then skips setBookView, so the views
                        // keep their previous content.
                        bookInfoBean = BookInfoBean.getEntity(data.getJSONObject("book_info"));
                        /*************************************************************************************************/
                        // 初始化我的书架书籍信息，也是为了后面用来加入书架
                        mMyBookShelfBook = new MyBookShelfBookBean();
                        mMyBookShelfBook.setTitle(bookInfoBean.getTitle());
                        mMyBookShelfBook.setId(bookInfoBean.getId());
                        mMyBookShelfBook.setPic(bookInfoBean.getPic());
                        mMyBookShelfBook.setEnd(String.valueOf(bookInfoBean.getEnd()));
                        mMyBookShelfBook.setZhang(String.valueOf(bookInfoBean.getZhang()));


                        /*************************************************************************************************/
                        if (TextUtils.isEmpty(bookTitle) && TextUtils.isEmpty(bookImgUrl)) {
                            bookTitle = bookInfoBean.getTitle();
                            bookImgUrl = bookInfoBean.getPic();
                            initImgAndStatusBar();
                        }

                        // optString returns "" for a missing key, so an absent book_cmt keeps the
                        // previous comments, and an absent data_other hides the author-books
                        // section.
                        if (!TextUtils.isEmpty(data.optString("book_cmt"))) {
                            commentBeanList = BookCommentBean.getList(data.getJSONArray("book_cmt"));
                        }
                        bookStillList = SearchTagBean.getList(data.getJSONArray("book_still"));

                        mFindMoreBookList = BookCitySelectionBookBean.getList(data.getJSONArray("book_list"));
                        if (!TextUtils.isEmpty(data.optString("data_other"))) {
                            mDataOtherBookLL.setVisibility(View.VISIBLE);
                            mBookDetailDataOtherBeanList = BookDetailDataOtherBean.getList(data.getJSONArray("data_other"));
                        } else {
                            mDataOtherBookLL.setVisibility(View.GONE);
                        }
                        setBookView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.w(TAG, responseResult.getErrorStatus() + "  -- > " + responseResult.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the dialog is closed and the error is logged;
                // the views stay as they were.
                hideDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        }) {
            /**
             * 获取服务器时间
             */
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on Volley's network thread before delivery: it stores the Date header in
                // serverTime, decodes the body as UTF-8, and keeps normal cache handling through
                // HttpHeaderParser. A bad encoding becomes a ParseError sent to the error
                // listener.
                Response response1;
                try {
                    Map<String, String> responseHeaders = response.headers;
                    serverTime = responseHeaders.get("Date");
                    String dataString = new String(response.data, "UTF-8");
                    LogUtils.e(TAG, serverTime);
                    response1 = Response.success(dataString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    response1 = Response.error(new ParseError(e));
                }
                return response1;
            }
        };

        VolleyController.getInstance(this).addToQueue(request);

    }

    /**
     * 初始化界面
     */
    private void setBookView() {

        // Copies bookInfoBean and the parsed lists into the views; it runs after every successful
        // detail response, including the reload after a comment is posted, so each step overwrites
        // or clears what the previous run set.
        authorTv.setText(bookInfoBean.getContact());
        wordsNumTv.setText(PublicUtils.getArticleWordsNum(bookInfoBean.getNum()));

        tv_copyright.setText(bookInfoBean.getCopyright());
        tv_copyrightState.setText(String.format(getString(R.string.Disclaimer), bookInfoBean.getCopyright()));


        // The device clock is the default "now"; a parseable server Date replaces it. The RFC 1123
        // pattern uses Locale.US because day and month names in that header are English.
        long sysTimeL = System.currentTimeMillis();
        SimpleDateFormat format;
        try {
            format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            if (serverTime != null) {
                Date sysTime = format.parse(serverTime);
                sysTimeL = sysTime.getTime();
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // free_start and free_end are seconds and are multiplied by 1000 to compare with
        // milliseconds. Example: with free_start*1000 = 500, free_end*1000 = 2000 and now = 1000,
        // 2000-1000 > 0 and 500-1000 < 0, so the window is open.
        if ((bookInfoBean.getFree_end() * 1000L) - sysTimeL > 0 && (bookInfoBean.getFree_start() * 1000L) - sysTimeL < 0) {
            //is_free字段和is_long_free字段只要有一个等于1，就是真的免费
            if (bookInfoBean.getIs_free() == 1 || bookInfoBean.getIs_long_free() == 1) {
                String prize = bookInfoBean.getUnit_price_pre().concat("书币/千字");
                prizeTv.setText(prize);
                String originalPrize = bookInfoBean.getUnit_price();
                bookFreeImg.setImageResource(R.drawable.book_free);
                tv_originalPrize.setText(originalPrize);
                tv_originalPrize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                bookFreeImg.setVisibility(View.VISIBLE);
                tv_originalPrize.setVisibility(View.VISIBLE);
            } else if (bookInfoBean.getIs_free() == 0 && bookInfoBean.getIs_pref() == 1) {
                String prizePre = bookInfoBean.getUnit_price_pre().concat("书币/千字");
                prizeTv.setText(prizePre);
                String prize = bookInfoBean.getUnit_price();//书籍是否是特价
                bookFreeImg.setImageResource(R.drawable.book_tejia);
                tv_originalPrize.setText(prize);
                tv_originalPrize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                bookFreeImg.setVisibility(View.VISIBLE);
                tv_originalPrize.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside the window only is_long_free counts; any other book shows plain unit_price
            // with the badge and struck price hidden.
            if (bookInfoBean.getIs_long_free() == 1) {
                String prize = bookInfoBean.getUnit_price_pre().concat("书币/千字");
                prizeTv.setText(prize);
                String originalPrize = bookInfoBean.getUnit_price();
                bookFreeImg.setImageResource(R.drawable.book_free);
                tv_originalPrize.setText(originalPrize);
                tv_originalPrize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                bookFreeImg.setVisibility(View.VISIBLE);
                tv_originalPrize.setVisibility(View.VISIBLE);
            } else {
                String prize = bookInfoBean.getUnit_price().concat("书币/千字");
                prizeTv.setText(prize);
                bookFreeImg.setVisibility(View.GONE);
                tv_originalPrize.setVisibility(View.GONE);
            }
        }





        // 单本购买书籍的价格
        if(1 == bookInfoBean.getSingle_purchase()) {

            // A single-purchase book replaces the per-thousand-words price with a price in yuan. A
            // non-empty price_yhj other than the exact string "0.00" becomes the main price, with
            // price_yj struck through. Otherwise price_yj is the main price and tv_originalPrize
            // keeps whatever the free logic set. "0" or "0.0" would count as non-zero here.
            if(!TextUtils.isEmpty(bookInfoBean.getPrice_yhj()) && !bookInfoBean.getPrice_yhj().equals("0.00")) {
                // 设置原价
                tv_originalPrize.setText(bookInfoBean.getPrice_yj().concat("元"));

                // 原价加删除线
                tv_originalPrize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_originalPrize.setVisibility(View.VISIBLE);

                // 设置优惠价价格
                prizeTv.setText(bookInfoBean.getPrice_yhj().concat("元"));
            } else {
                //如果优惠价为空或者为0.00 那么显示原价
                prizeTv.setText(bookInfoBean.getPrice_yj().concat("元"));
            }

        }








        //设置书籍是否完结（1表示已完结）
        if (bookInfoBean.getEnd() == 1) {
            // An end value of 1 means finished; any other value shows the serializing label.
            stateTv.setText("已完结");
            stateTv.setTextColor(ContextCompat.getColor(this, R.color.carrot_orange));
        } else {
            stateTv.setText("连载中");
            stateTv.setTextColor(ContextCompat.getColor(this, R.color.picton_blue));
        }

        //判断书籍是否为包月阅读,1为包月阅读
        if (bookInfoBean.getIs_mon() == 1) {
            // The monthly badge overrides whichever badge the price logic chose.
            bookFreeImg.setImageResource(R.drawable.detail_status_bg_month_free);
            bookFreeImg.setVisibility(View.VISIBLE);
        }

        //包月说明
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        // The note shows only for an is_mon book whose user has a getMon() value of "1" or "0",
        // with different text for each. In every other case it is INVISIBLE, which keeps its
        // layout space.
        if(userInfo!=null&&!TextUtils.isEmpty(userInfo.getMon())&&userInfo.getMon().equals("1")&&bookInfoBean.getIs_mon()==1){
            tv_monthExplain.setVisibility(View.VISIBLE);
            tv_monthExplain.setText("包月书籍在线免费读");
        }else if(userInfo!=null&&!TextUtils.isEmpty(userInfo.getMon())&&userInfo.getMon().equals("0")&&bookInfoBean.getIs_mon()==1){
            tv_monthExplain.setVisibility(View.VISIBLE);
            tv_monthExplain.setText("开通包月,包月书籍在线免费读");
        }else{
            tv_monthExplain.setVisibility(View.INVISIBLE);
        }

        // TruncateAt.valueOf("END") resolves to the same constant as TruncateAt.END.
        introTv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        introTv.setText(bookInfoBean.getDaodu());

        //设置书籍简介的展开与合上
        introTv.setOnClickListener(new View.OnClickListener() {
            // The flag lives in each new listener, so a reload resets the toggle to
            // collapsed-next-tap.
            Boolean flag = true;

            @Override
            public void onClick(View view) {
                // The first tap clears the ellipsis and calls setSingleLine(false) to show the
                // full text; the next tap restores four lines with an end ellipsis.
                if (flag) {
                    flag = false;
                    introTv.setEllipsize(null);
                    introTv.setSingleLine(flag);
                } else {
                    flag = true;
                    introTv.setLines(4);
                    introTv.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });

        // Old tags are removed first so a reload does not duplicate them. At most the first four
        // comma-separated tags are shown, and an empty tag string still yields one empty tag
        // because "".split(",") returns [""].
        flowLayout.removeAllViews();
        String[] tags = bookInfoBean.getTag().split(",");
        for (int i = 0; i < tags.length && i < 4; i++) {
            final String tag = tags[i];
            TextView textView = new TextView(this);
            textView.setText(tag);
            textView.setTextSize(12);

            // The background and text color are picked by the tag's index.
            switch (i % 5) {
                case 0:
                    textView.setBackgroundResource(R.drawable.bg_blue_tag);
                    textView.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
                    break;
                case 1:
                    textView.setBackgroundResource(R.drawable.bg_green_tag);
                    textView.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                    break;
                case 2:
                    textView.setBackgroundResource(R.drawable.bg_pink_tag);
                    textView.setTextColor(ContextCompat.getColor(this, R.color.light_pink));
                    break;
                case 3:
                    textView.setBackgroundResource(R.drawable.bg_violet_tag);
                    textView.setTextColor(ContextCompat.getColor(this, R.color.violet));
                    break;
                case 4:
                    textView.setBackgroundResource(R.drawable.bg_green_tag);
                    textView.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
                    break;
                default:
                    break;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setPadding and setMargins take raw pixels, so the spacing varies with screen
            // density.
            textView.setPadding(16, 8, 16, 8);
            layoutParams.setMargins(0, 0, 16, 8);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a tag opens the list screen searching by that tag, with type "1".
                    Intent boyIntent = new Intent(BookDetailActivity.this, BookShowListActivity.class);
                    boyIntent.putExtra("type", "1");
                    boyIntent.putExtra("kw", tag);
                    startActivity(boyIntent);
                }
            });
            flowLayout.addView(textView, layoutParams);
        }

        newChapterTv.setText(bookInfoBean.getChapter_new_title());
        // Label built as 共N章 from the chapter count.
        directoryTv.setText("共" + bookInfoBean.getChapter_count() + "章");

        // The label comes from the local shelf cache, and onClick also reads it as the
        // already-added flag.
        if (CacheManager.getInstance().isCollected(bookInfoBean.getId())) {
            mAddBookToBookCaseTV.setText("已加入");
        } else {
            mAddBookToBookCaseTV.setText("+书架");
        }
        //热门评论
        List<BookCommentBean> comment = commentBeanList;
        // At most two hot comments are shown; subList is a view of the parsed list.
        if (comment != null) {
            if (comment.size() > 2) {
                comment = comment.subList(0, 2);
            }
            mBookDetailCommentAdapter.setData(comment);
        }

        //作者其他书籍
        List<BookDetailDataOtherBean> dataOtherBeanList = mBookDetailDataOtherBeanList;
        // At most three of the author's other books are shown.
        if (dataOtherBeanList!=null){
            if (dataOtherBeanList.size() > 3) {
                dataOtherBeanList = dataOtherBeanList.subList(0, 3);
            }
            mBookDetailDataOtherAdapter.setData(dataOtherBeanList);
        }

        //猜你喜欢的书
        List<SearchTagBean> guessShowList;
        // The first four picks are shown; the change button pages through the full bookStillList
        // later.
        if (bookStillList.size() >=4) {
            guessShowList=bookStillList.subList(0,4);
        } else {
            guessShowList=bookStillList;
        }
        bookStillAdapter.setData(guessShowList);

        //发现更多书籍
        mFindMoreBookList = mFindMoreBookList.size()>=3?mFindMoreBookList.subList(0,3):mFindMoreBookList;
        mFindMoreBookAdapter.setData(mFindMoreBookList);

    }


    //跳转到详情页面
    private void startBookDetailActivity(String id, String title, String imgUrl) {
        // Opens a fresh detail screen without the feat, sfea or bzid extras, so its request
        // carries no source markers.
        Intent intent = new Intent(this, BookDetailActivity.class);
        intent.putExtra("bid", id);
        intent.putExtra("title", title);
        intent.putExtra("img_url", imgUrl);
        startActivity(intent);
    }

    /**
     * 将颜色加深，用于状态栏变色
     */
    private int colorBurn(int RGBValues) {
        // Each channel is multiplied by 0.9 and floored; Color.rgb returns an opaque color.
        // Example: r=200, g=100, b=50 gives 180, 90 and 45.
        int alpha = RGBValues >> 24;
        int red = RGBValues >> 16 & 0xFF;
        int green = RGBValues >> 8 & 0xFF;
        int blue = RGBValues & 0xFF;
        red = (int) Math.floor(red * (1 - 0.1));
        green = (int) Math.floor(green * (1 - 0.1));
        blue = (int) Math.floor(blue * (1 - 0.1));
        return Color.rgb(red, green, blue);
    }

    //setOnClick 事件
    @Override
    public void onClick(View view) {
        // Shared handler for the views registered with this in bindEvent and for the follow
        // dialog's buttons.
        switch (view.getId()) {
            case R.id.navigation_back:
                this.finish();
                break;
            case R.id.readBook_TV:
                //阅读图书
                if (bookInfoBean != null) {
                    // Uses bookInfoBean's id and title here, while the new chapter entry uses
                    // bookId and bookTitle.
                    ReadActivity.startActivity(this, bookInfoBean.getId(), bookInfoBean.getTitle(), bookImgUrl, String.valueOf(bookInfoBean.getEnd()),false);
                }
                break;
            case R.id.addBookToBookCase_tv:
                //加入书籍
                if (mAddBookToBookCaseTV.getText().equals("已加入")) {
                    return;
                }
                if (null != mMyBookShelfBook) {
                    // The local cache add comes first, and the label changes only when it reports
                    // success. A logged-in user is then synced to the server, which refreshes
                    // MainActivity on success; otherwise MainActivity is refreshed right away from
                    // a background thread.
                    if (CacheManager.getInstance().addCollectionBook(mContext, mMyBookShelfBook)) {
                        mAddBookToBookCaseTV.setText("已加入");

                        //已登录则同步到服务器
                        if (MyApplication.getInstance().getIsLogin()) {

                            httpAddBooKToBookcase();

                        } else {

                            //重新加载书架并刷新
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < stack.size(); i++) {
                                        BaseActivity activity = stack.get(i);
                                        if (stack.get(i) instanceof MainActivity) {
                                            ((MainActivity) activity).OnRefreshBookCase();
                                        }
                                    }
                                }
                            }).start();

                        }

                    }
                }
                break;
            case R.id.iv_dismiss_follow_dialog://关闭关注微信公众号弹窗
                // Dismisses only a showing dialog, so repeated taps are harmless.
                if(mWeChatSpreadDialog.isShowing()){
                    mWeChatSpreadDialog.dismiss();
                }
                break;
            case R.id.bt_copyToWeChat:
                try{
                    // Copies a fixed text to the clipboard, then launches the messaging app's
                    // launcher activity through an explicit component. Any exception, such as the
                    // app not being installed, shows the toast instead.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("复制掌读看书", "掌读看书");
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(clipData);



                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                }catch (Exception  e){
                    Toast.makeText(this, "检查到您手机没有安装微信，请您安装后使用该功能", Toast.LENGTH_LONG).show();
		    }
		break;
            case R.id.fl_follow_GuijjWeChat://点击关注微信公众号
                // Logs an analytics event, then opens getGo_wechat_url with ACTION_VIEW when the
                // book has one; otherwise shows the follow dialog if it is not already showing.
                MobclickAgent.onEvent(mContext, "BookDetailActivity_NOPublic");
                if(bookInfoBean!=null&&!TextUtils.isEmpty(bookInfoBean.getGo_wechat_url())){
                    Uri uri = Uri.parse(bookInfoBean.getGo_wechat_url());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }else if(!mWeChatSpreadDialog.isShowing()){
                    mWeChatSpreadDialog.show();
                }
                break;
            case R.id.iv_still_change:
            case R.id.tv_still_change:
                //猜你喜欢的书点击换一批
                Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_0_360);
                stillChangeIv.startAnimation(rotateAnimation);
                if (bookStillList.size() > 6) {
                    bookStillAdapter.setData(PublicUtils.changeListMethod(bookStillList, 4, bookStillClickTime++));
                }

                break;
            case R.id.spreadTV:
                //展开版权声明
                MobclickAgent.onEvent(mContext, "BookDetailActivity_CopyrightInformation");
                // isShown is true only when the block and all its ancestors are visible.
                // Collapsing hides the block and swaps in the expand icon. Expanding shows it and
                // scrolls to the bottom after 200 ms, so the new layout is measured first.
                // setBounds is needed because setCompoundDrawables draws with the bounds it is
                // given.
                if (mBookDisclaimerMessageLL.isShown()) {
                    mBookDisclaimerMessageLL.setVisibility(View.GONE);
                    Drawable rightDrawable = ContextCompat.getDrawable(mContext, R.drawable.zdks_bq_zk);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    mSpread.setCompoundDrawables(null, null, rightDrawable, null);
                    mSpread.setText("展开");
                } else {
                    mBookDisclaimerMessageLL.setVisibility(View.VISIBLE);
                    mNestedScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mNestedScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                        }
                    }, 200);
                    Drawable rightDrawable = ContextCompat.getDrawable(mContext, R.drawable.zdks_bq_sq);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    mSpread.setCompoundDrawables(null, null, rightDrawable, null);
                    mSpread.setText("收起");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 登陆用户添加书籍到书架并刷新数据
     */
    private void httpAddBooKToBookcase() {
        // Sends a matching verify and key pair with uid, token, bid and source "10003"; nothing is
        // sent when bookInfoBean is null.
        String url = "https://api.reader.example/p/member_bookshelf_add.php";
        final String verify = String.valueOf(PublicUtils.getProofReadingTime());
        final String key = NetParams.getKey(verify);
        final String uid = MyApplication.getInstance().getUid();
        final String token = MyApplication.getInstance().getAppToken();

        if (bookInfoBean != null) {
            final String bid = bookInfoBean.getId();
        final String source = "10003";
        Map<String, String> parameter = new HashMap<>();
        parameter.put("verify", verify);
        parameter.put("key", key);
        parameter.put("uid", uid);
        parameter.put("token", token);
        parameter.put("bid", bid);
        parameter.put("source", source);

        LogUtils.d(TAG, "bid:" + bid);

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseResult responseResult = new ResponseResult(response);
                // Success needs both isReqSuccess and a result of "ok" from getResponse; only then
                // is MainActivity's bookcase refreshed.
                if (responseResult.isReqSuccess()) {
                    //加入成功
                    JSONObject result = responseResult.getResponse();
                    if (result.optString("result").equals("ok")) {
                        mAddBookToBookCaseTV.setText("已加入");
                        //重新加载书架并刷新
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < stack.size(); i++) {
                                    BaseActivity activity = stack.get(i);
                                    if (stack.get(i) instanceof MainActivity) {
                                        ((MainActivity) activity).OnRefreshBookCase();
                                    }
                                }
                            }
                        }).start();
                    }
                } else {
                    // Error status 1006 is passed to AuthLogin.isLoginOther; other errors are
                    // ignored, while the local cache keeps the book.
                    if (responseResult.getErrorStatus() == 1006) {
                        AuthLogin.getInstance().isLoginOther(BookDetailActivity.this);
                    }
                }
            }
        }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A transport failure only shows the network error toast; the label already
                    // reads "已加入" from the local add.
                    MyToast.show(MyApplication.getInstance(), R.string.net_error);
                }
            });
        VolleyController.getInstance(this).addToQueue(request);
       }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // On a configuration change, any share panel built by the last tap is closed; exceptions
        // from close are only printed.
        super.onConfigurationChanged(newConfig);
        try {

            // 横竖屏切换时要处理的业务逻辑
            if (mShareAction != null) {
                // 关闭分享面板
                mShareAction.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The share SDK gets every result first, so its callbacks fire before this screen's own
        // request codes are handled.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IntentParams.START_COMPOSE_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    // The dialog shown here is closed by either listener of httpGetBookInfo, and
                    // the reload refreshes the hot comments with the new one.
                    showDialog();
                    httpGetBookInfo(bookId);
                }
                break;
        }
    }
    /**
     * 分享监听器
     */
    private static class CustomShareListener implements UMShareListener {
        /**
         * Holds the activity weakly so the share SDK's reference to this listener does not keep
         * the screen reachable.
         */
        private WeakReference<BookDetailActivity> mActivity;
        private CustomShareListener(BookDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            // Favorites are matched by enum name and get a "saved" toast instead of a "shared"
            // one.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                // Platforms in this set get no success toast; every other platform does.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.LINKEDIN
                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }

            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The same set of platforms is excluded from the failure toast; the failure message is
            // also logged when a throwable is given.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.LINKEDIN
                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE


                    ) {
                Toast.makeText(mActivity.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    LogUtils.d("throw", "throw:" + t.getMessage());
                }
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancel toast is shown for every platform.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }


}
