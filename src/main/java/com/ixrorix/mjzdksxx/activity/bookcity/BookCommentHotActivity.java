/*
 * Shows a book's hot comments in a paged list with pull-to-refresh and scroll-to-load-more. The
 * book id comes in through the launching intent. The swipe and scroll listeners both call
 * httpGetHotComments, which posts the book id and page number and updates the shared comment list,
 * the adapter and the footer from the response. The isLoading flag and the mCurrentPage counter
 * are shared by both listeners and both response callbacks. Together they keep requests from
 * overlapping and track which page comes next.
 */
package com.ixrorix.mjzdksxx.activity.bookcity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.utils.MyToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热评区详情
 */
public class BookCommentHotActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Action codes passed to httpGetHotComments and switched on in its success callback: REFRESH
	 * replaces the list, LOAD_MORE appends to it.
	 */
	public static final int REFRESH = 0;
	public static final int LOAD_MORE = 1;
	private static final String TAG = "BookCommentHotActivity";
	private LoadMoreListView mLoadMoreListView;
	private BookDetailCommentAdapter mBookDetailCommentAdapter;
	private List<BookCommentBean> commentBeanList;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Page number sent as "p". It starts at 1, is reset to 1 by pull-to-refresh and is advanced by
	 * load-more.
	 */
	private int mCurrentPage = 1;
	private String bookId;
	private View listEmptyView;
	private ImageView mAppBarBack;
	private TextView mAppBarTitle;
	private ImageView mAppBarMore;
	private View mFooterView;
	private MaterialProgressBar mProgressbar;
	private TextView mFooterNotice;

	/**
	 * The book id travels as the "bid" extra, which initialization reads back into bookId.
	 */
	public static void startActivity(Context context, String bid) {
		context.startActivity(new Intent(context, BookCommentHotActivity.class).putExtra("bid", bid));
	}

	/**
	 * Set before a swipe or scroll request and cleared in both the response and the error
	 * callback, so a second request cannot start while one is pending. The first load in
	 * doMoreInOnCreate does not set it.
	 */
	private boolean isLoading = false;

	@Override
	protected boolean onRestoreState(Bundle paramSavedState) {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_book_hot_comment);
	}

	@Override
	protected void findViews() {
		mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
		mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
		mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.book_comment_refresh);
		mLoadMoreListView = (LoadMoreListView) findViewById(R.id.book_list);
		listEmptyView = findViewById(R.id.empty_view);

		// The footer is inflated only once, so a repeated findViews call keeps the same footer and
		// its progress bar and notice views.
		if (mFooterView == null) {
			mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_list_footer, null);
			mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
			mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
		}
	}

	@Override
	protected void initialization() {
		initAppBar();

		if (getIntent() == null) {
			finish();
		} else {
			bookId = getIntent().getStringExtra("bid");
			commentBeanList = new ArrayList<BookCommentBean>();
			mBookDetailCommentAdapter = new BookDetailCommentAdapter(this, commentBeanList);
			mLoadMoreListView.setAdapter(mBookDetailCommentAdapter);
			// The footer-count check keeps the footer from being added twice. It starts hidden and
			// becomes visible when load-more begins or when a refresh returns a short page.
			if (mLoadMoreListView.getFooterViewsCount() == 0) {
				mLoadMoreListView.addFooterView(mFooterView);
				mFooterView.setVisibility(View.GONE);
			}
		}
	}

	private void initAppBar() {
		mAppBarMore.setVisibility(View.INVISIBLE);
		mAppBarTitle.setText("热评区");
	}

	@Override
	protected void bindEvent() {
		mAppBarBack.setOnClickListener(this);

		mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void loadMore() {
				if (!isLoading) {
					isLoading = true;
					mFooterView.setVisibility(View.VISIBLE);
					// The page counter advances before the request and is rolled back on
					// failure, so a failed load-more retries that page on the next scroll.
					mCurrentPage++;
					httpGetHotComments(bookId, LOAD_MORE, mCurrentPage);
				}
			}
		});

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!isLoading) {
					isLoading = true;
					mCurrentPage = 1;
					// Posting defers the request and the spinner to the layout's message queue
					// rather than running them inside the refresh callback.
					mSwipeRefreshLayout.post(new Runnable() {
						@Override
						public void run() {
							httpGetHotComments(bookId, REFRESH, mCurrentPage);
							mSwipeRefreshLayout.setRefreshing(true);
						}
					});
				}
			}
		});

		mLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer follows the comment rows, so position equal to the list size is the
				// footer row, and a click on it opens nothing.
				if (position != commentBeanList.size()) {
					Intent intent = new Intent(new Intent(BookCommentHotActivity.this, PersonalMyCommentDetailActivity.class));
					intent.putExtra("comment_data", (Serializable) mBookDetailCommentAdapter.getItem(position));
					startActivity(intent);
				}

			}
		});
	}

	@Override
	protected void doMoreInOnCreate() {
		mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);
		// The first load fetches page 1 directly, with the spinner shown, once the posted runnable
		// runs.
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(true);
				httpGetHotComments(bookId, REFRESH, 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navigation_back:
				finish();
				break;
		}
	}

	private void httpGetHotComments(String bookId, final int action, int page) {
		String url = "https://reader.example/comment_hot.php";
		String verify = String.valueOf(PublicUtils.getProofReadingTime());
		String key = NetParams.getKey(verify);
		final Map<String, String> params = new HashMap<>();
		params.put("key", key);
		params.put("verify", verify);
		params.put("bid", bookId);
		params.put("p", String.valueOf(page));
		if (MyApplication.getInstance().getIsLogin()) {
			// uid is added only for a logged-in user, so anonymous requests carry only key,
			// verify, bid and p.
			params.put("uid", MyApplication.getInstance().getUid());
		}
		VolleyRequest request = new VolleyRequest(Request.Method.POST, url, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The spinner and isLoading are reset before parsing, so every server
						// reply, good or bad, allows the next request.
						mSwipeRefreshLayout.setRefreshing(false);
						ResponseResult responseResult = new ResponseResult(response);
						LogUtils.e(TAG, responseResult.toString());
						isLoading = false;
						if (responseResult.isReqSuccess()) {
							listEmptyView.setVisibility(View.GONE);
							JSONObject data = responseResult.getResult();
							JSONArray commentData = null;
							try {
								// If comment_list is absent, the exception is only printed and
								// commentData is passed on as null.
								commentData = data.getJSONArray("comment_list");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							List<BookCommentBean> temp = BookCommentBean.getList(commentData);
							switch (action) {
								case REFRESH:
									mProgressbar.setVisibility(View.VISIBLE);
									mFooterNotice.setText("正在加载中...");
									if (temp.size() != 0) {
										// Pages hold up to 30 comments. For example, a refresh
										// returning 12 shows the footer with the finished notice,
										// while a refresh returning 30 keeps the footer hidden
										// with the loading text, so scrolling can fetch page 2.
										if (temp.size() < 30) {
											mFooterView.setVisibility(View.VISIBLE);
											mProgressbar.setVisibility(View.GONE);
											mFooterNotice.setText("^_^ 已经加载完啦");
										}
										commentBeanList.clear();
										// The field now points at the fetched list, so later
										// load-more results are appended to that list.
										commentBeanList = temp;
									} else {
										// An empty refresh leaves the previously shown comments in
										// place and only shows a toast.
										MyToast.show(MyApplication.getInstance(), "还没有评论哦,快来抢沙发吧~");
									}
									mBookDetailCommentAdapter.setData(commentBeanList);
									break;
								case LOAD_MORE:
									if (temp.size() != 0) {
										commentBeanList.addAll(temp);
										// A short page ends paging. For example, 18 new comments
										// are appended and the footer, already made visible by
										// loadMore, switches to the finished notice.
										if (temp.size() < 30) {
											mProgressbar.setVisibility(View.GONE);
											mFooterNotice.setText("^_^ 已经加载完啦");
										}
										mBookDetailCommentAdapter.setData(commentBeanList);
									} else {
										// An empty page does not roll the counter back, so the
										// next scroll asks for the page after it.
										mProgressbar.setVisibility(View.GONE);
										mFooterNotice.setText("^_^ 已经加载完啦");
									}
									break;
							}
						} else {
							// Error status 9999 is handled like an empty result: the finished
							// notice on load-more, or the no-comments toast on refresh. The page
							// is not rolled back.
							if (responseResult.getErrorStatus() == 9999) {
								if (action == LOAD_MORE) {
									mProgressbar.setVisibility(View.GONE);
									mFooterNotice.setText("^_^ 已经加载完啦");
								} else {
									MyToast.show(MyApplication.getInstance(), "还没有评论哦,快来抢沙发吧~");
								}
							} else {
								LogUtils.e(TAG, responseResult.getErrorMsg() + responseResult.getErrorStatus());
								// Any other error status undoes the increment made in loadMore, so
								// the same page is requested again.
								if (action == LOAD_MORE) {
									mCurrentPage--;
								}
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mSwipeRefreshLayout.setRefreshing(false);
				isLoading = false;
				LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
				// On a network failure, load-more rolls the page back, and the footer stays as it
				// was, showing the loading text.
				if (action == LOAD_MORE) {
					mCurrentPage--;
				}
			}
		});
		VolleyController.getInstance(mContext).addToQueue(request);
	}
}
