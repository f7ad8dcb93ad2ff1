/*
 * Shows one book's comment area: a header with the cover, title, author and summary counts, over a
 * paged list of comments fetched by POST. The book data arrives as Intent extras written by
 * startActivity and read in initialization, which relies on the views that findViews has already
 * looked up. doMoreInOnCreate starts the first fetch. Every later fetch also goes through
 * httpGetComments, whose response either replaces the list (REFRESH) or appends to it (LOAD_MORE),
 * and refreshes the header counts either way. The load-more, pull-to-refresh and response
 * callbacks share mCurrentPage and isLoading, which stop overlapping requests and roll the page
 * number back when a load-more fails.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.ixrorix.mjzdksxx.activity.personal.PersonalMyCommentDetailActivity;
import com.ixrorix.mjzdksxx.adapter.main.BookDetailCommentAdapter;
import com.ixrorix.mjzdksxx.bean.BookCommentBean;
import com.ixrorix.mjzdksxx.constants.IntentParams;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing a book's comments; it implements OnClickListener only for the back button and the
 * reward and hot-comment header rows, and uses anonymous listeners for everything else.
 */
public class BookCommentAreaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action code passed to httpGetComments; the response appends the received comments to the
     * existing list.
     */
    public static final int LOAD_MORE = 1;

    /**
     * Action code passed to httpGetComments; the response replaces the list with the received
     * page.
     */
    public static final int REFRESH = 0;

    private final static String TAG = "BookCommentAreaActivity";

    private ImageView iv_sendComment;// 发表评论

    /* 当前页 */
    private int mCurrentPage = 1;

    private LoadMoreListView mLoadMoreListView;

    private BookDetailCommentAdapter mBookDetailCommentAdapter;

    /**
     * The list the adapter currently shows. A refresh replaces this reference with the new page
     * rather than filling it, so onItemClick's footer-position check always follows the latest
     * data.
     */
    private List<BookCommentBean> commentBeanList;

    private MaterialProgressBar mProgressbar;

    private TextView mFooterNotice;

    private View mHeaderView;

    private LinearLayout mHeaderRewardLl;

    private LinearLayout mHeaderHotCommentLl;

    private ImageView mHeaderBookIv;

    private TextView mHeaderBookNameTv;

    private TextView mHeaderBookAuthorTv;

    private TextView mHeaderBookAllCommentTv;

    private TextView mHeaderBookrewardNumTv;

    private TextView mHeaderBookhotCommentNumTv;

    private TextView mHeaderBookhotRecentRewardTv;

    private ImageView mHeaderRecentHotCommentCv;

    private View mFooterView;

    private String bookImgUrl;

    private String bookId;

    private String bookName;

    private String bookAuthor;

    /* 是否正在加载中 */
    private boolean isLoading = false;

    /**
     * 下拉刷新控件
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /*
     * AppBar 返回按钮、标题、更多
     */
    private ImageView mAppBarBack;

    private TextView mAppBarTitle;

    private ImageView mAppBarMore;
    private View listEmptyView;


    /**
     * The extra keys written here must match those read in initialization; bid is the book id sent
     * with every comment request.
     */
    public static void startActivity(Context context, String bookImgUrl, String bid, String bookName, String bookAuthor) {
        context.startActivity(new Intent(context, BookCommentAreaActivity.class)
                .putExtra("bid", bid)
                .putExtra("img_url", bookImgUrl)
                .putExtra("title", bookName)
                .putExtra("book_author", bookAuthor));
    }

    @Override
    protected boolean onRestoreState(Bundle paramSavedState) {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_book_comment_area);
    }

    @Override
    protected void findViews() {
        mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
        mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
        mAppBarMore = (ImageView) findViewById(R.id.navigation_more);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.book_comment_refresh);
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.book_list);
        listEmptyView = findViewById(R.id.empty_view);
        iv_sendComment = (ImageView) findViewById(R.id.iv_sendComment);

        // The footer and header are inflated only once, so a repeated findViews reuses the same
        // views instead of creating extras that the count checks in initialization would never
        // attach.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_list_footer, null);
            mProgressbar = (MaterialProgressBar) mFooterView
                    .findViewById(R.id.footer_progressBar);
            mFooterNotice = (TextView) mFooterView
                    .findViewById(R.id.footer_notice);
        }
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(mContext).inflate(
                    R.layout.header_view_book_comment_area, null);
            mHeaderBookIv = (ImageView) mHeaderView.findViewById(R.id.img_book);
            mHeaderBookNameTv = (TextView) mHeaderView
                    .findViewById(R.id.tv_bookName);
            mHeaderBookAuthorTv = (TextView) mHeaderView
                    .findViewById(R.id.tv_bookAuthor);
            mHeaderBookAllCommentTv = (TextView) mHeaderView
                    .findViewById(R.id.tv_bookCommentNum);
            mHeaderBookrewardNumTv = (TextView) mHeaderView
                    .findViewById(R.id.tv_rewardNum);
            mHeaderBookhotCommentNumTv = (TextView) mHeaderView
                    .findViewById(R.id.tv_hotCommentNum);
            mHeaderBookhotRecentRewardTv = (TextView) mHeaderView
                    .findViewById(R.id.tv_recent_reward);
            mHeaderRecentHotCommentCv = (ImageView) mHeaderView
                    .findViewById(R.id.cv_recent_hotComment);
            mHeaderRewardLl = (LinearLayout) mHeaderView
                    .findViewById(R.id.rewordLl);
            mHeaderHotCommentLl = (LinearLayout) mHeaderView.findViewById(R.id.hotCommentLl);
        }
    }

    @Override
    protected void initialization() {
        initAppBar();
        // Without an Intent there is no book id to query, so the screen closes instead of loading.
        if (getIntent() == null) {
            finish();
        } else {
            bookImgUrl = getIntent().getStringExtra("img_url");
            bookId = getIntent().getStringExtra("bid");
            bookName = getIntent().getStringExtra("title");
            bookAuthor = getIntent().getStringExtra("book_author");
            // 初始化设置
            commentBeanList = new ArrayList<>();
            mBookDetailCommentAdapter = new BookDetailCommentAdapter(this, commentBeanList);

            // The header count check stops a second initialization from stacking another header.
            // The header is added before setAdapter, which older ListView versions require.
            if (mLoadMoreListView.getHeaderViewsCount() == 0) {
                mLoadMoreListView.addHeaderView(mHeaderView);
            }
            if (mLoadMoreListView.getFooterViewsCount() == 0) {
                mLoadMoreListView.addFooterView(mFooterView);
                // The footer stays hidden until load-more starts or the first page shows the
                // end-of-list message.
                mFooterView.setVisibility(View.GONE);
            }
            mLoadMoreListView.setAdapter(mBookDetailCommentAdapter);

            Glide.with(MyApplication.getInstance())
                    .load(bookImgUrl)
                    .centerCrop()
                    .placeholder(R.drawable.img_book)
                    .crossFade()
                    .transform(new GlideRoundTransform(mContext))
                    .into(mHeaderBookIv);
            mHeaderBookNameTv.setText(bookName);
            // book_author is a format string; its placeholder receives the author name from the
            // Intent.
            mHeaderBookAuthorTv.setText(String.format(getString(R.string.book_author), bookAuthor));

        }
    }

    /**
     * 初始化默认ActionBar <br>
     *
     */
    private void initAppBar() {
        mAppBarMore.setVisibility(View.INVISIBLE);
        mAppBarTitle.setText("书评区");
    }


    @Override
    protected void bindEvent() {
        mAppBarBack.setOnClickListener(this);
        mHeaderRewardLl.setOnClickListener(this);
        mHeaderHotCommentLl.setOnClickListener(this);
        //发表短评
        iv_sendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no book id the button does nothing, because the compose screen needs bid.
                if (!TextUtils.isEmpty(bookId)) {
                    Intent intent = new Intent(mContext,
                            ComposeCommentActivity.class);
                    intent.putExtra("bid", bookId);
                    // The request code is matched in onActivityResult, which reloads page 1 when
                    // composing returns RESULT_OK.
                    startActivityForResult(intent, IntentParams.START_COMPOSE_ACTIVITY);
                }
            }
        });

        mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is pre-incremented, so after page 1 has loaded this requests page 2. If
                // that request fails, the response handlers bring the counter back to 1.
                if (!isLoading) {
                    isLoading = true;
                    mFooterView.setVisibility(View.VISIBLE);
                    httpGetComments(
                            bookId,
                            LOAD_MORE, ++mCurrentPage);
                }
            }
        });
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    // The page is reset before the posted runnable runs, so the refresh always
                    // asks for page 1. The request and spinner are posted to the layout's queue
                    // and run after this callback returns.
                    mCurrentPage = 1;
                    mSwipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            httpGetComments(
                                    bookId,
                                    REFRESH, mCurrentPage);
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    });
                }
            }
        });
        //item点击事件
        mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and position size + 1 is the footer. With 3 comments,
                // positions 1 to 3 map to adapter items 0 to 2, and position 4 (the footer) is
                // ignored.
                if (position != 0 && position != commentBeanList.size() + 1) {
                    Intent intent = new Intent(new Intent(BookCommentAreaActivity.this, PersonalMyCommentDetailActivity.class));
                    // The cast requires BookDetailCommentAdapter.getItem to return a Serializable
                    // object, because it is carried as an Intent extra to the detail screen.
                    intent.putExtra("comment_data", (Serializable) mBookDetailCommentAdapter.getItem(position - 1));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void doMoreInOnCreate() {
        // Two theme colors alternate in the pull-to-refresh spinner.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color,
                R.color.dark_theme_color);
        // Posting defers the spinner and first request until the layout's message queue runs them,
        // after the current setup has finished.
        mSwipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                // This call uses page 1 but does not reset mCurrentPage or set isLoading; the one
                // in onActivityResult also resets mCurrentPage.
                httpGetComments(bookId, REFRESH, 1);
            }
        });
    }

    /**
     * 获取信息方法
     *
     * @param action 0-刷新/1-加载更多
     */

    private void httpGetComments(String bookId, final int action, int page) {
        String url = "https://books.example/comment.php";
        // verify comes from PublicUtils.getProofReadingTime, and key is derived from it by
        // NetParams.getKey. Both are sent so the two values travel as a pair.
        String verify = String.valueOf(PublicUtils.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();

        params.put("key", key);
        params.put("verify", verify);
        // uid is added only for a logged-in user; anonymous requests carry only key, verify, bid
        // and p.
        if (MyApplication.getInstance().getIsLogin()) {
            params.put("uid", MyApplication.getInstance().getUid());
        }
        params.put("bid", bookId);
        // p is the 1-based page number chosen by the caller.
        params.put("p", String.valueOf(page));

        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers this on the main thread. The spinner, isLoading and the dialog
                // are cleared before the status is checked, so they reset on success and on
                // server-side failure alike.
                mSwipeRefreshLayout.setRefreshing(false);
                ResponseResult result = new ResponseResult(response);
                LogUtils.e(TAG, result.toString());
                isLoading = false;
                hideDialog();
                if (result.isReqSuccess()) {
                    listEmptyView.setVisibility(View.GONE);
                    JSONObject jsonObject = result.getResult();
                    // The header values are read with optString, so a missing key yields a string
                    // instead of throwing, and the rest of the handler still runs.
                    String comment_num = jsonObject.optString("comment_num"); //总评论数
                    final String comment_reward_num = jsonObject.optString("comment_reward_num"); //总打赏评论数
                    String comment_reward_max_name = jsonObject.optString("comment_reward_max_name"); //打赏最多的用户名
                    String comment_reward_max_money = jsonObject.optString("comment_reward_max_money"); //打赏最多的价格
                    String comment_hot_num = jsonObject.optString("comment_hot_num"); //热门评论数
                    final String comment_hot_pic = jsonObject.optString("comment_hot_pic"); //热门书评图片
                    // The Glide call is handed back to the UI thread with runOnUiThread, so the
                    // image load itself runs on the main thread and targets the header view there.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(MyApplication.getInstance())
                                            .load(comment_hot_pic)
                                            .centerCrop()
                                            .placeholder(R.drawable.img_book)
                                            .crossFade()
                                            .transform(new GlideRoundTransform(mContext))
                                            .into(mHeaderRecentHotCommentCv);
                                }
                            });
                        }
                    }).start();

                    mHeaderBookAllCommentTv.setText(String.format(getString(R.string.all_book_comment), comment_num));
                    mHeaderBookrewardNumTv.setText(String.format(getString(R.string.rewardArea), comment_reward_num));
                    mHeaderBookhotCommentNumTv.setText(String.format(getString(R.string.hotCommentArea), comment_hot_num));
                    // The check compares the count string with "0". Otherwise the label is built
                    // from the top tipper's name and amount, e.g. name A with 100 gives "A 打赏
                    // 100书币".
                    if (!comment_reward_num.equals("0")) {
                        mHeaderBookhotRecentRewardTv.setText(comment_reward_max_name.concat(" 打赏 ").concat(comment_reward_max_money).concat("书币"));
                    } else {
                        mHeaderBookhotRecentRewardTv.setText("这本书还没有打赏~");
                    }

                    JSONArray jsonArray = null;
                    // If comment_list is absent, the exception is only printed and jsonArray stays
                    // null when it is passed to getList.
                    try {
                        jsonArray = jsonObject.getJSONArray("comment_list");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    List<BookCommentBean> commentBeanBuffer = BookCommentBean.getList(jsonArray);
                    switch (action) {
                        case REFRESH:
                            mProgressbar.setVisibility(View.VISIBLE);
                            mFooterNotice.setText("正在加载中...");
                            // A refresh page with fewer than 30 entries is treated as the last
                            // page: with 12 comments the footer appears showing the finished text.
                            // With exactly 30 it keeps the loading text and stays as it was.
                            if (commentBeanBuffer.size() != 0) {
                                if (commentBeanBuffer.size() < 30) {
                                    mFooterView.setVisibility(View.VISIBLE);
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("^_^ 已经加载完啦");
                                }
                                // The old list is cleared and the field then points at the new
                                // buffer, so the adapter and onItemClick both work from the fresh
                                // page.
                                commentBeanList.clear();
                                commentBeanList = commentBeanBuffer;
                            } else {
                                // On an empty refresh only a toast is shown; the current list is
                                // handed back to the adapter unchanged.
                                MyToast.show(MyApplication.getInstance(), "还没有评论哦,快来抢沙发吧~");
                            }
                            mBookDetailCommentAdapter.setData(commentBeanList);
                            break;
                        case LOAD_MORE:
                            // Load-more appends to the shown list. A short page (fewer than 30) or
                            // an empty page switches the footer to the finished message, and an
                            // empty page leaves the adapter data untouched.
                            if (commentBeanBuffer.size() != 0) {
                                commentBeanList.addAll(commentBeanBuffer);
                                if (commentBeanBuffer.size() < 30) {
                                    mProgressbar.setVisibility(View.GONE);
                                    mFooterNotice.setText("^_^ 已经加载完啦");
                                }
                                mBookDetailCommentAdapter.setData(commentBeanList);
                            } else {
                                mProgressbar.setVisibility(View.GONE);
                                mFooterNotice.setText("^_^ 已经加载完啦");
                            }
                            break;
                    }

                } else if (result.getErrorStatus() == 9999) {
                    if (action == LOAD_MORE) {
                        mProgressbar.setVisibility(View.GONE);
                        mFooterNotice.setText("^_^ 已经加载完啦");
                    }
                } else {
                    // Other failures undo the pre-increment, so the next scroll retries the same
                    // page. If page 3 fails, the counter returns to 2 and the next load-more
                    // requests 3 again.
                    if (action == LOAD_MORE && mCurrentPage > 1) {
                        mCurrentPage--;
                    }
                    LogUtils.e(TAG, result.getErrorMsg() + result.getErrorStatus());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                hideDialog();
                // A transport error rolls the page back like a failed status and resets the same
                // UI state as the success callback, so the list can be retried by scrolling.
                if (action == LOAD_MORE && mCurrentPage > 1) {
                    mCurrentPage--;
                }
                LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
            }
        });
        // The request is only queued here; all list and header changes happen later in the
        // callbacks above.
        VolleyController.getInstance(mContext).addToQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IntentParams.START_COMPOSE_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    // The dialog shown here is closed by hideDialog in either response callback.
                    // Page 1 is requested so that the new comment appears in a freshly replaced
                    // list.
                    showDialog();
                    mCurrentPage = 1;
                    httpGetComments(bookId, REFRESH, 1);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The view id picks the target. The reward and hot-comment rows open their own screens for
        // the same book id.
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.rewordLl:
                BookCommentRewardActivity.startActivity(mContext, bookId);
                break;
            case R.id.hotCommentLl:
                BookCommentHotActivity.startActivity(mContext, bookId);
                break;
        }
    }
}
