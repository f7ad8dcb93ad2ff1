/*
 * Shows one book comment with its replies and lets the signed-in user reply to the comment or to
 * one of its replies. The comment arrives either whole in the "comment_data" intent extra, or
 * through the "book_reply" extra as a notice whose cmid httpGetCommentSubject fetches before
 * filling the list header. httpGetCommentDetail then loads the replies in pages of 30, driven by
 * pull-to-refresh (REFRESH, page 1) and the list's load-more callback (LOAD_MORE, next page);
 * mCurrentPage, isLoading and isLastPage are shared between these paths. Sending goes through
 * httpDoCoeemtn, which on success reloads the page where the new reply lands. The emoticon pad is
 * attached to and detached from mStatusDetailLayout by hand, and mIsEmotionPadShown records
 * whether it is attached.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyErrorHelper;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.LoadMoreListView;
import com.ixrorix.jframework.widget.progressbar.MaterialProgressBar;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.adapter.EmotionPadAdapter;
import com.ixrorix.mjzdksxx.adapter.PersonalCommentDetailAdapter;
import com.ixrorix.mjzdksxx.bean.BookCommentBean;
import com.ixrorix.mjzdksxx.bean.personal.BookCommentReplyBean;
import com.ixrorix.mjzdksxx.bean.personal.CommentReplyMeBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.EmotionsParser;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.SpannableStringTool;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title: PersonalMyCommentDetailActivity
 * @Package com.ixrorix.mjzdksxx.activity.personal
 * @Description: 我的评论详情 (内容身为帖子的话题)
 */
public class PersonalMyCommentDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root layout of the screen; the emoticon pad is added to it as a child and removed from it
     * again, so it must be the view passed to addView and removeView everywhere.
     */
    private LinearLayout mStatusDetailLayout;
    private ImageView mAppBarBack; // 返回
    private TextView mAppBarTitle; // 标题
    private ImageView mAppBarMore; // 更多操作
    /**
     * Link to the book's detail page. It is hidden in initialization when the comment carries no
     * bid.
     */
    private TextView mAppBarTv; // 书籍详情

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadMoreListView mListView;
    /**
     * Looked up in findViews, but nothing in this class attaches it to the list or toggles it.
     */
    private View listEmptyView; // 没有数据显示的Content View
    private EditText mCommentEditText;
    private Button mSentComment;
    private Button mInsertEmotion;

    private GridView mEmotionGrid;
    private EmotionPadAdapter mEmotionAdapter;
    /**
     * Shows the comment itself at list position 0. Because of it, list positions are shifted by
     * one against indexes in mCommentList.
     */
    private View mHeaderView;
    /**
     * Footer that shows either a loading spinner or the "all loaded" notice. It stays GONE until a
     * load-more starts or a short page arrives.
     */
    private View mFooterView;

    private ImageView mAvatar;
    private TextView mContent;
    private TextView mUserName;
    private TextView mTime;
    private TextView mCommentCount;
    private TextView mStarCount;

    private MaterialProgressBar mProgressbar;
    private TextView mFooterNotice;
    /**
     * Inflated once without a parent. It is only on screen while it is added to
     * mStatusDetailLayout.
     */
    private View mEmotionPad;

    /**
     * Replies loaded so far, in page order. httpDoCoeemtn uses its size to work out which page to
     * reload after a send.
     */
    private List<BookCommentReplyBean> mCommentList;
    private PersonalCommentDetailAdapter mAdapter;
    private EmotionsParser mParser;

    public static final int REFRESH = 0;
    public static final int LOAD_MORE = 1;
    /**
     * Page number of the last requested reply page, counting from 1. LOAD_MORE raises it before
     * requesting and lowers it again if that request fails.
     */
    private int mCurrentPage = 1;
    /**
     * Set while a reply fetch started by load-more or pull-to-refresh is in flight. It keeps those
     * two triggers from starting a second fetch.
     */
    private boolean isLoading = false;
    /**
     * True once a page came back with fewer than 30 replies, or with error status 9999. Load-more
     * does nothing while it is set.
     */
    private boolean isLastPage = false;

    /**
     * Notice passed in the "book_reply" extra. Its cmid is used to fetch the comment when no
     * comment bean was passed, and its bid is preferred for the book link.
     */
    private CommentReplyMeBean mCommentReplyMeBean;
    /**
     * The comment being shown. It is null until either the intent or httpGetCommentSubject
     * supplies it, and every reply request uses its id as cmid.
     */
    private BookCommentBean mBookCommentBean;
    /**
     * Reply that a send will answer. Null means the send answers the comment itself, and an empty
     * reid is then sent.
     */
    private BookCommentReplyBean mCurrentReplyObj; // 当前点击的条目对象
    private SpannableString Emotionstring;

    private boolean mIsEmotionPadShown = false; // 表情板是否正在显示


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_personal_mycommentdetail);
    }

    @Override
    protected void findViews() {
        mStatusDetailLayout = (LinearLayout) findViewById(R.id.status_detail_layout);

        // 标题栏
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
        mAppBarTv = (TextView) findViewById(R.id.navigation_checkAll);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.status_detail_swipe_refresh);
        mListView = (LoadMoreListView) findViewById(R.id.status_detail_list);
        listEmptyView = findViewById(R.id.empty_view);
        mInsertEmotion = (Button) findViewById(R.id.add_emotion);
        mCommentEditText = (EditText) findViewById(R.id.comment_edit_text);
        mSentComment = (Button) findViewById(R.id.send_comment_button);
        // The null checks mean the header and footer are inflated only once, even if findViews
        // runs again.
        if (mHeaderView == null) {
            // 列表头部信息
            mHeaderView = LayoutInflater.from(this).inflate(R.layout.view_content_detail_header, null);
            mAvatar = (ImageView) mHeaderView.findViewById(R.id.item_avatar);
            mUserName = (TextView) mHeaderView.findViewById(R.id.group_creator);
            mContent = (TextView) mHeaderView.findViewById(R.id.group_content);
            mTime = (TextView) mHeaderView.findViewById(R.id.item_time);
            mCommentCount = (TextView) mHeaderView.findViewById(R.id.item_comment);
            mStarCount = (TextView) mHeaderView.findViewById(R.id.item_nice);
        }
        if (mFooterView == null) {
            // 列表尾部信息
            mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
        }
        mEmotionPad = LayoutInflater.from(this).inflate(R.layout.view_emotion_keypad, null);
        mEmotionGrid = (GridView) mEmotionPad.findViewById(R.id.emotion_keypad_grid_view);
        // The grid's cells come from EmotionsParser's drawable list. Its click handler resolves a
        // grid position to a phrase and a drawable through the same parser, so both use the same
        // position index.
        mEmotionAdapter = new EmotionPadAdapter(this, EmotionsParser.getAllDrawableID());
        mEmotionGrid.setAdapter(mEmotionAdapter);
    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void initialization() {
        initAppBar();
        // Keeps the soft keyboard closed on entry and resizes the window when it opens, so the
        // input row stays above the keyboard.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (getIntent() != null) {
            mParser = new EmotionsParser(mContext);
            mBookCommentBean = (BookCommentBean) getIntent().getSerializableExtra("comment_data");
            mCommentReplyMeBean = (CommentReplyMeBean) getIntent().getSerializableExtra("book_reply");
            // A comment without a bid has no book to open, so the link is hidden and made
            // non-clickable.
            if (mBookCommentBean != null && TextUtils.isEmpty(mBookCommentBean.getBid())) {
                mAppBarTv.setVisibility(View.INVISIBLE);
                mAppBarTv.setClickable(false);
            }
            if (mBookCommentBean != null) {
                Glide.with(MyApplication.getInstance())
                        .load(mBookCommentBean.getPic())
                        .centerCrop()
                        .placeholder(R.drawable.img_book)
                        .crossFade()
                        .transform(new GlideRoundTransform(mContext))
                        .into(mAvatar);
                mUserName.setText(mBookCommentBean.getName());

                // The content is drawn red unless money is "0" and votes is 0; a comment with
                // money "5", for example, is shown red.
                if (mBookCommentBean.getMoney().equals("0") && mBookCommentBean.getVotes() == 0) {
                    mContent.setTextColor(Color.parseColor("#6a000000"));
                } else {
                    mContent.setTextColor(Color.parseColor("#FF0000"));
                }
                // Turns emoticon phrases in the text into images through mParser. The parser is
                // created above, so it must exist before this call.
                Emotionstring = SpannableStringTool.parseStatusString(mBookCommentBean.getCont(), mContext, mParser);
                mContent.setText(Emotionstring);
                // ctime is multiplied by 1000L, which makes the product a long in milliseconds as
                // DateUtils expects; ctime is read here as seconds.
                mTime.setText(DateUtils.formatDateTime(mContext, mBookCommentBean.getCtime() * 1000L,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
                // is_laud 0 shows the not-praised icon and 1 the praised icon. Any other value
                // leaves the star count without an icon.
                if (mBookCommentBean.getIs_laud() == 0) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topic_item_not_praised);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mStarCount.setCompoundDrawables(drawable, null, null, null);
                } else if (mBookCommentBean.getIs_laud() == 1) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topic_item_praised);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mStarCount.setCompoundDrawables(drawable, null, null, null);
                }
                mStarCount.setText(String.valueOf(mBookCommentBean.getLaud()));
                mCommentCount.setText(String.valueOf(mBookCommentBean.getReply_num()));
                // httpGetCommentSubject adds the same header and footer, so the count checks keep
                // each view from being added twice.
                if (mListView.getHeaderViewsCount() == 0) {
                    // The header and footer are added before setAdapter is called. Some older
                    // Android versions only accept headers and footers added before an adapter is
                    // set.
                    mListView.addHeaderView(mHeaderView);
                }
                if (mListView.getFooterViewsCount() == 0) {
                    mListView.addFooterView(mFooterView);
                    mFooterView.setVisibility(View.GONE);
                }
                mCommentList = new LinkedList<>();
                // The adapter keeps a reference to mCommentList and receives the comment author's
                // uid. Later loads hand it the current list through setData.
                mAdapter = new PersonalCommentDetailAdapter(this, mCommentList, mBookCommentBean.getUid());
                mListView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Ignored while another fetch runs or after the last page. Otherwise it shows the
                // footer and requests the next page; for example, page 2 becomes page 3.
                if (!isLoading && !isLastPage) {
                    mFooterView.setVisibility(View.VISIBLE);
                    isLoading = true;
                    mCurrentPage++;
                    // The result arrives asynchronously. On a failure, the callback lowers
                    // mCurrentPage again so the next load-more asks for the same page.
                    httpGetCommentDetail(LOAD_MORE, mCurrentPage, mBookCommentBean.getId());
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Position 0 is the header, so tapping the comment itself starts a reply to its
                // author. The reply target is cleared, so reid is sent empty.
                if (position == 0) { // 第一条item为楼主评论
                    mCurrentReplyObj = null;
                    showKeyboard(mCommentEditText);
                    mCommentEditText.setHint("回复：");
                } else if (position != mCommentList.size() + 1) { // 尾部并不需要回复
                    // position - 1 turns the list position into an index in mCommentList, because
                    // the header takes position 0.
                    mCurrentReplyObj = mCommentList.get(position - 1);
                    // Tapping a reply whose ruid is the signed-in user clears the target and opens
                    // no keyboard, so users don't answer themselves.
                    if (mCurrentReplyObj.getRuid().equals(MyApplication.getInstance().getUid())) {
                        mCurrentReplyObj = null;
                    } else {
                        showKeyboard(mCommentEditText);
                        mCommentEditText.setHint("回复：" + mCurrentReplyObj.getRname());
                    }
                }
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a move, meaning a drag of the list, closes the pad or keyboard. Taps are
                // left to the item click handler.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // 滑动列表时收起表情板或输入法
                        if (mIsEmotionPadShown
                                || imm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0)) {
                            hideKeyboard(mCommentEditText);
                            mStatusDetailLayout.removeView(mEmotionPad);
                            mIsEmotionPadShown = false;
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and still
                // gets item clicks.
                return false;
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always restarts from page 1. It is ignored while a load-more
                // or refresh is still running. Opened from a notice whose comment failed to load,
                // it fetches the comment again.
                if (mBookCommentBean == null) {
                    // No comment bean means the initial fetch by cmid failed, so a pull starts the
                    // whole chain again from the notice.
                    httpGetCommentSubject(mCommentReplyMeBean);
                } else if (!isLoading) {
                    isLoading = true;
                    mCurrentPage = 1;
                    // The fetch is posted to the layout's queue rather than run inline. The
                    // spinner is switched on in the same posted run.
                    mSwipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            httpGetCommentDetail(REFRESH, mCurrentPage, mBookCommentBean.getId());
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    });
                }
            }
        });

        mCommentEditText.setOnClickListener(this);
        mStarCount.setOnClickListener(this);
        mInsertEmotion.setOnClickListener(this);
        mSentComment.setOnClickListener(this);
        mAvatar.setOnClickListener(this);

        mEmotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes the parser's phrase and drawable tables, so a cell and
                // the text it inserts stay matched.
                String emotionName = EmotionsParser.getEmotionPhrase(position);
                int emotionID = EmotionsParser.getDrawableID(position);

                // The span covers the whole phrase, so the box shows the picture while getText
                // still returns the phrase text that is sent to the server.
                SpannableString spannableString = new SpannableString(emotionName);// 把表情图片和表情文本组合成SpannableString
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), emotionID);
                ImageSpan imageSpan = new ImageSpan(PersonalMyCommentDetailActivity.this, bitmap);
                spannableString.setSpan(imageSpan, 0, emotionName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                int index = mCommentEditText.getSelectionStart();// 获取光标所在位置
                Editable edit = mCommentEditText.getEditableText();// 获取EditText的文本
                // A cursor position of -1 or one at the end appends, and any other position
                // inserts at the cursor. For example, with "ab" and the cursor at 1, the phrase
                // lands between a and b.
                if (index < 0 || index >= edit.length()) {
                    edit.append(spannableString);
                } else {
                    edit.insert(index, spannableString); // 光标所在位置插入文字
                }
            }
        });

        // This listener replaces the activity listener set on the edit text earlier, so a tap on
        // the input is handled only here: it closes the pad and lets the keyboard take over.
        mCommentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsEmotionPadShown) {
                    mStatusDetailLayout.removeView(mEmotionPad);
                    mIsEmotionPadShown = false;
                }
            }
        });
        mAppBarTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice's bid is preferred when present. Otherwise the comment's bid is used,
                // and a comment without a bid has this link hidden by initialization.
                if (mCommentReplyMeBean != null && !TextUtils.isEmpty(mCommentReplyMeBean.getBid())) {
                    Intent intent = new Intent(mContext, BookDetailActivity.class);
                    intent.putExtra("bid", mCommentReplyMeBean.getBid());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, BookDetailActivity.class);
                    intent.putExtra("bid", mBookCommentBean.getBid());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Posted so the spinner and the first load run after onCreate's setup has finished. The
        // first page is always page 1.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                if (mBookCommentBean != null) {
                    httpGetCommentDetail(REFRESH, 1, mBookCommentBean.getId());
                } else {
                    // Opened from a notice without comment data, so the comment is fetched first.
                    // That callback then loads the replies.
                    httpGetCommentSubject(mCommentReplyMeBean);
                }
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initAppBar() {
        mAppBarTitle.setText("评论详情");
        mAppBarMore.setVisibility(View.GONE);
        mAppBarTv.setVisibility(View.VISIBLE);
        mAppBarTv.setText("书籍详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pad is detached when the screen leaves the foreground, so it is not still attached
        // when the user returns.
        if (mIsEmotionPadShown) {
            mStatusDetailLayout.removeView(mEmotionPad);
            mIsEmotionPadShown = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the emoticon pad and consumes the key. Only when no pad is shown does
        // it hide the keyboard and finish the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // 拦截返回事件
            if (mIsEmotionPadShown) { // 如果表情键盘正在显示，则隐藏键盘
                mStatusDetailLayout.removeView(mEmotionPad);
                mIsEmotionPadShown = false;
                return true;
            } else {
                hideKeyboard(mStatusDetailLayout);
                finish();
            }
        }
        // Reached for every key that does not return early, including back after finish() has been
        // called.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                hideKeyboard(mStatusDetailLayout);
                finish();
                break;
            case R.id.add_emotion:
                if (!mIsEmotionPadShown) {
                    // The keyboard is closed first. The pad is added 50 ms later rather than at
                    // once, so it appears after the keyboard's close has started.
                    hideKeyboard(mContent);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mStatusDetailLayout.addView(mEmotionPad, ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            mEmotionPad.setAnimation(AnimationUtils.loadAnimation(PersonalMyCommentDetailActivity.this,
                                    R.anim.up_appear));
                        }
                    }, 50);
                } else { // 如果已经显示，则移除表情板
                    // The pad is removed only while it is visible. The flag below is flipped in
                    // both branches.
                    if (mEmotionPad.getVisibility() == View.VISIBLE) {
                        mStatusDetailLayout.removeView(mEmotionPad);
                    }
                }
                // The flag is toggled right away, even though the add only happens 50 ms later.
                mIsEmotionPadShown = !mIsEmotionPadShown;
                break;
            case R.id.send_comment_button:
                // Nothing happens unless AuthLogin reports a login. Text is trimmed, so input of
                // only spaces counts as empty.
                if (AuthLogin.getInstance().isLogin(this)) {
                    String content = mCommentEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        MyToast.show(MyApplication.getInstance(), "请填写内容后再提交");
                    } else {
                        showDialog();
                        // No reply target means a reply to the comment itself, sent with an empty
                        // reid. Otherwise the target's ruid is sent as reid.
                        if (mCurrentReplyObj == null) {
                            httpDoCoeemtn(content, "", mBookCommentBean.getId());
                        } else {
                            httpDoCoeemtn(content, mCurrentReplyObj.getRuid(), mBookCommentBean.getId());
                        }
                    }
                }
                break;
        }
    }

    /**
     * 请求后台通知获取评论主题
     */
    private void httpGetCommentSubject(CommentReplyMeBean mCommentReplyMeBean) {
        // Fetches one comment by the notice's cmid. The page is filled in the same way as in
        // initialization, and then the first reply page is requested.
        String url = "https://api.example/p/member_comment_info.php";
        Map<String, String> params = new HashMap<>();
        // verify is taken from PublicUtils.getProofReadingTime and key is derived from it by
        // NetParams.getKey. Both are sent with each request in this class.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        params.put("key", key);
        params.put("verify", verify);
        params.put("uid", MyApplication.getInstance().getUid());
        params.put("token", MyApplication.getInstance().getAppToken());
        params.put("source", "10003");
        params.put("cmid", mCommentReplyMeBean.getCmid());

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        LogUtils.e(TAG, response);
                        if (responseResult.isReqSuccess()) {
                            // The fetched comment becomes the shared comment bean. From here on,
                            // refresh, load-more and send all use its id.
                            mBookCommentBean = BookCommentBean.getEntity(responseResult.getResult());
                            Glide.with(MyApplication.getInstance())
                                    .load(mBookCommentBean.getPic())
                                    .centerCrop()
                                    .placeholder(R.drawable.img_book)
                                    .crossFade()
                                    .transform(new GlideRoundTransform(mContext))
                                    .into(mAvatar);
                            mUserName.setText(mBookCommentBean.getName());

                            if (mBookCommentBean.getMoney().equals("0") && mBookCommentBean.getVotes() == 0) {
                                mContent.setTextColor(Color.parseColor("#6a000000"));
                            } else {
                                mContent.setTextColor(Color.parseColor("#FF0000"));
                            }
                            Emotionstring = SpannableStringTool.parseStatusString(mBookCommentBean.getCont(), mContext, mParser);
                            mContent.setText(Emotionstring);
                            mTime.setText(DateUtils.formatDateTime(mContext, mBookCommentBean.getCtime() * 1000L,
                                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
                            if (mBookCommentBean.getIs_laud() == 0) { // 没有赞
                                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topic_item_not_praised);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mStarCount.setCompoundDrawables(drawable, null, null, null);
                            } else if (mBookCommentBean.getIs_laud() == 1) {
                                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_topic_item_praised);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                mStarCount.setCompoundDrawables(drawable, null, null, null);
                            }
                            mStarCount.setText(String.valueOf(mBookCommentBean.getLaud()));
                            mCommentCount.setText(String.valueOf(mBookCommentBean.getReply_num()));
                            if (mListView.getHeaderViewsCount() == 0) {
                                mListView.addHeaderView(mHeaderView);
                            }
                            if (mListView.getFooterViewsCount() == 0) {
                                mListView.addFooterView(mFooterView);
                                mFooterView.setVisibility(View.GONE);
                            }
                            mCommentList = new LinkedList<>();
                            mAdapter = new PersonalCommentDetailAdapter(PersonalMyCommentDetailActivity.this,
                                    mCommentList, mBookCommentBean.getUid());
                            mListView.setAdapter(mAdapter);
                            // The replies are requested only after the comment has loaded, because
                            // their request needs the comment's id as cmid.
                            httpGetCommentDetail(REFRESH, 1, mBookCommentBean.getId());
                        } else {
                            // On a failed fetch, the spinner stops and a toast is shown. The
                            // comment bean stays null, so the next pull-to-refresh tries this
                            // fetch again.
                            mSwipeRefreshLayout.setRefreshing(false);
                            MyToast.show(MyApplication.getInstance(), getString(R.string.load_failed));
                            LogUtils.e(TAG, responseResult.getErrorMsg() + responseResult.getErrorStatus());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);
                MyToast.show(MyApplication.getInstance(), getString(R.string.network_error));
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }


    /**
     * 获取评论详情
     *
     * @param action REFRESH | LOAD_MORE
     * @param page 当前页码
     * @param id 评论ID
     */
    private void httpGetCommentDetail(int action, int page, String id) {
        String url = "https://api.example/comment_reply.php";
        Map<String, String> params = new HashMap<>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        params.put("key", key);
        params.put("verify", verify);
        // uid is sent only when the app reports a login, so replies can also be read when signed
        // out.
        if (MyApplication.getInstance().getIsLogin()) {
            params.put("uid", MyApplication.getInstance().getUid());
        }
        params.put("cmid", id);
        // Pages are numbered from 1 in the "p" parameter.
        params.put("p", String.valueOf(page));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Every reply from the server, successful or not, stops the spinner and
                        // clears isLoading, so the next refresh or load-more can start.
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        ResponseResult responseResult = new ResponseResult(response);
                        if (responseResult.isReqSuccess()) {
                            JSONArray data = responseResult.getResultArray();
                            List<BookCommentReplyBean> temp = BookCommentReplyBean.getList(data);
                            // A page is full at 30 replies. For example, 30 replies leave
                            // isLastPage false, while 12 replies set it.
                            isLastPage = temp.size() < 30;
                            switch (action) {
                                case LOAD_MORE:
                                    // A non-empty page is appended. An empty load-more page hides
                                    // the spinner but keeps the footer shown.
                                    if (temp.size() != 0) {
                                        mCommentList.addAll(temp);
                                        if (temp.size() < 30) {
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText("^_^ 已经加载完啦");
                                        }
                                        mAdapter.setData(mCommentList);
                                    } else {
                                        mProgressbar.setVisibility(View.GONE);
                                        mFooterView.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case REFRESH:
                                    // The footer is reset to the loading state first. It is
                                    // switched to "all loaded" only when the first page is short.
                                    mProgressbar.setVisibility(View.VISIBLE);
                                    mFooterNotice.setText("正在加载中...");
                                    if (temp.size() != 0) {
                                        if (temp.size() < 30) {
                                            mFooterView.setVisibility(View.VISIBLE);
                                            mProgressbar.setVisibility(View.GONE);
                                            mFooterNotice.setText("^_^ 已经加载完啦");
                                        }
                                        // A non-empty first page replaces the loaded replies. An
                                        // empty one shows the "no comments yet" toast and keeps
                                        // the earlier list.
                                        mCommentList.clear();
                                        mCommentList = temp;
                                    } else {
                                        MyToast.show(MyApplication.getInstance(), "还没有评论哦,快来抢沙发吧~");
                                    }
                                    mAdapter.setData(mCommentList);
                                    break;
                            }
                        } else {
                            // A status of 9999 is treated as the end of the replies, and
                            // isLastPage stops further load-more. On refresh it also shows the "no
                            // comments yet" toast.
                            if (responseResult.getErrorStatus() == 9999) {
                                isLastPage = true;
                                if (action == LOAD_MORE) {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("^_^ 已经加载完啦");
                                } else {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterView.setVisibility(View.VISIBLE);
                                    mFooterNotice.setText("^_^ 已经加载完啦");
                                    MyToast.show(MyApplication.getInstance(), "还没有评论哦,快来抢沙发吧~");
                                }
                            } else {
                                LogUtils.e(TAG, responseResult.getErrorMsg() + responseResult.getErrorStatus());
                                if (action == LOAD_MORE) {
                                    // Any other error undoes the page increase made by load-more,
                                    // so the next attempt asks for the same page again.
                                    mCurrentPage--;
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // On a network failure, load-more also steps the page back, so a later scroll
                // retries the page that failed.
                if (action == LOAD_MORE) {
                    mCurrentPage--;
                }
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    /**
     * 发表评论
     *
     * @param cont 评论内容
     * @param replyId 被回复用户的id
     * @param id 评论ID
     */
    private void httpDoCoeemtn(String cont, final String replyId, String id) {
        // Posts a reply to comment id. replyId is sent as reid and is empty when replying to the
        // comment itself.
        String url = "https://api.example/p/member_reply_in.php";
        Map<String, String> params = new HashMap<>();
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        params.put("key", key);
        params.put("verify", verify);

        // uid is sent only when AuthLogin reports a login. The send button already requires a
        // login before this is called.
        if (AuthLogin.getInstance().isLogin(mContext)) {
            params.put("uid", MyApplication.getInstance().getUid());
        }
        params.put("cmid", id);
        params.put("cont", cont);
        params.put("reid", replyId);
        params.put("source", "10003");
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseResult responseResult = new ResponseResult(response);
                        hideDialog();
                        if (responseResult.isReqSuccess()) {
                            JSONObject object = responseResult.getResponse();
                            // A request can succeed while result is not "ok". In that case the
                            // dialog closes without a toast and the typed text stays in the input.
                            String serverResult = object.optString("result");
                            if (serverResult.equals("ok")) {
                                // With fewer than 30 replies loaded, everything fits in page 1, so
                                // page 1 is fetched again to pick up the new reply.
                                if (mCommentList.size() < 30) {
                                    httpGetCommentDetail(REFRESH, 1, mBookCommentBean.getId());
                                } else {
                                    // With 65 replies loaded, 65 % 30 = 5, so the list is cut back
                                    // to 60 and page 60 / 30 + 1 = 3 is fetched again. That
                                    // reloads the partial page together with the new reply.
                                    if (mCommentList.size() % 30 != 0) {
                                        mCommentList = new LinkedList<>(mCommentList.subList(0, mCommentList.size() -
                                                (mCommentList.size() % 30)));
                                        mAdapter.setData(mCommentList);
                                        mCurrentPage = (mCommentList.size() / 30) + 1;
                                        httpGetCommentDetail(LOAD_MORE, mCurrentPage, mBookCommentBean.getId());
                                    } else {
                                        // With exactly 60 replies loaded, no page is partial, so
                                        // page 3 is requested, where the new reply lands.
                                        mCurrentPage = (mCommentList.size() / 30) + 1;
                                        httpGetCommentDetail(LOAD_MORE, mCurrentPage, mBookCommentBean.getId());
                                    }
                                }
                                // Runs 200 ms later on the list's queue and moves the selection to
                                // a fixed list position.
                                mListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListView.setSelection(130);
                                    }
                                }, 200);
                                // The input is cleared, but mCurrentReplyObj and the hint are left
                                // as they are, so a second send answers the same person.
                                mCommentEditText.setText("");
                                MyToast.show(MyApplication.getInstance(), "评论成功");
                            }
                        } else {
                            MyToast.show(MyApplication.getInstance(), "评论失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure closes the dialog and keeps the typed text, so the user can
                // send it again.
                hideDialog();
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
                MyToast.show(MyApplication.getInstance(), getString(R.string.network_error));
            }
        });
        VolleyController.getInstance(mContext).addToQueue(request);
    }

}
