/*
 * Shows a member's purchase records in one paged list with two tabs: the first radio button lists
 * rows from httpGetBuyBook and the second from httpGetSingleBookPurchase. Both loaders post the
 * same signed parameters with a page number and parse the reply through ResponseResult. On REFRESH
 * they replace their tab's rows, on LOAD_MORE they append to them, and either way they put their
 * own adapter on the shared LoadMoreListView. Tab clicks, pull-to-refresh and scroll-to-end all
 * check one isLoading flag and share mCurrentPage.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyErrorHelper;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.jframework.widget.LoadMoreListView;
import com.ixrorix.jframework.widget.LoadMoreListView.OnLoadMoreListener;
import com.ixrorix.jframework.widget.progressbar.MaterialProgressBar;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.adapter.personal.PersonalBuyBookAdapter;
import com.ixrorix.mjzdksxx.adapter.personal.PersonalBuyBookSingleAdapter;
import com.ixrorix.mjzdksxx.bean.personal.BuyBookBean;
import com.ixrorix.mjzdksxx.bean.personal.BuySingleBookBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.tool.UnicodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class PersonalBuyBookRecordActivity extends BaseActivity implements OnClickListener {
	private ImageView mAppBarBackIV;
	private RadioButton mAppBarMaleRb;
	private RadioButton mAppBarFemaleRb;
	private RadioGroup mAppBarSexRG;
	private ImageView mAppBarSearch;
	private SwipeRefreshLayout refreshLayout;
	private LoadMoreListView loadMoreListView;
	private View listEmptyView;
	private Button mRetryButton;

	/**
	 * Footer row shared by both tabs, holding a progress bar and a notice text; the loaders hide
	 * the bar and set the notice once the last page has arrived.
	 */
	private View mFooterView;
	private MaterialProgressBar mProgressbar;
	private TextView mFooterNotice;

	private PersonalBuyBookAdapter adapter;
	private PersonalBuyBookSingleAdapter mSingleAdapter;
	/**
	 * Backing lists for the two tabs; a REFRESH with rows points the field at the freshly parsed
	 * list, and later LOAD_MORE pages are appended to that list.
	 */
	private List<BuyBookBean> books;
	private List<BuySingleBookBean> singleBooks;

	/**
	 * Action codes passed to the loaders: REFRESH replaces the tab's rows from page 1, LOAD_MORE
	 * appends the next page.
	 */
	public static final int REFRESH = 0;
	public static final int LOAD_MORE = 1;
	/**
	 * One-based page sent as "p"; shared by both tabs, reset to 1 by every refresh or tab click
	 * and raised by one for each load-more.
	 */
	private int mCurrentPage = 1;
	/**
	 * Set before each guarded request and cleared in both the success and error callbacks, so a
	 * refresh, tab click or load-more that arrives while a request is in flight is ignored.
	 */
	private boolean isLoading = false;

	@Override
	protected boolean onRestoreState(Bundle paramSavedState) {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_personal_buybook);
	}

	@Override
	protected void findViews() {
		mAppBarBackIV = (ImageView) findViewById(R.id.navigation_back);
		mAppBarSexRG = (RadioGroup) findViewById(R.id.radio_group);
		mAppBarMaleRb = (RadioButton) findViewById(R.id.male_rb);
		mAppBarFemaleRb = (RadioButton) findViewById(R.id.famale_rb);
		mAppBarSearch = (ImageView) findViewById(R.id.navigation_search);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		loadMoreListView = (LoadMoreListView) findViewById(R.id.LMll_buyBookRecord);
		listEmptyView = findViewById(R.id.empty_view);
		mRetryButton = (Button) listEmptyView.findViewById(R.id.toCharge_btn);

		// The footer is inflated only once, so calling findViews again keeps the same footer
		// instance.
		if (mFooterView == null) {
			mFooterView = LayoutInflater.from(this).inflate(R.layout.view_list_footer, null);
			mProgressbar = (MaterialProgressBar) mFooterView.findViewById(R.id.footer_progressBar);
			mFooterNotice = (TextView) mFooterView.findViewById(R.id.footer_notice);
		}
	}

	@Override
	protected void initialization() {
		initAppBar();
		refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.dark_theme_color);

		books = new ArrayList<BuyBookBean>();
		singleBooks = new ArrayList<BuySingleBookBean>();
		adapter = new PersonalBuyBookAdapter(this, books);

		mSingleAdapter = new PersonalBuyBookSingleAdapter(this, singleBooks);

		// The footer is added only when none exists and starts hidden; it sits after the data
		// rows, which is why item clicks at position books.size() are skipped.
		if (loadMoreListView.getFooterViewsCount() == 0) {
			loadMoreListView.addFooterView(mFooterView);
			mFooterView.setVisibility(View.GONE);
		}

		// The chapter tab's adapter is set first; each REFRESH reply later sets its own tab's
		// adapter again.
		loadMoreListView.setAdapter(adapter);
	}

	@Override
	protected void bindEvent() {
		mAppBarMaleRb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking a tab restarts that tab at page 1, but only when no request is running;
				// a click during a load switches the button without reloading the list.
				if (!isLoading) {
					isLoading = true;
					mCurrentPage = 1;
					httpGetBuyBook(REFRESH, mCurrentPage);
				}
			}
		});

		mAppBarFemaleRb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLoading) {
					isLoading = true;
					mCurrentPage = 1;
					httpGetSingleBookPurchase(REFRESH, mCurrentPage);
				}
			}
		});

		mAppBarBackIV.setOnClickListener(this);

		loadMoreListView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				if (!isLoading) {
					mFooterView.setVisibility(View.VISIBLE);
					isLoading = true;
					// The page is advanced before the request and rolled back on a network error,
					// so a failed load-more asks for the same page again.
					mCurrentPage = mCurrentPage + 1;
					// The checked radio button decides which endpoint gets the next page; the
					// second tab is the else case.
					if (mAppBarMaleRb.isChecked()) {
						httpGetBuyBook(LOAD_MORE, mCurrentPage);
					} else {
						httpGetSingleBookPurchase(LOAD_MORE, mCurrentPage);
					}
				}
			}
		});

		loadMoreListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mAppBarMaleRb.isChecked()) {
					// Position books.size() is the footer row, which has no bean; only the chapter
					// tab opens BookDetailActivity, passing the record's id, title and cover URL.
					if (position != books.size()) {
						BuyBookBean bean = adapter.getData().get(position);
						Intent intent = new Intent(mContext, BookDetailActivity.class);
						intent.putExtra("bid", bean.getId());
						intent.putExtra("title", bean.getTitle());
						intent.putExtra("img_url", bean.getPic());
						startActivity(intent);
					}
				}
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!isLoading) {
					isLoading = true;
					mCurrentPage = 1;
					if (mAppBarMaleRb.isChecked()) {
						httpGetBuyBook(REFRESH, mCurrentPage);
					} else {
						httpGetSingleBookPurchase(REFRESH, mCurrentPage);
					}
				}
			}
		});
	}

	@Override
	protected void doMoreInOnCreate() {
		// 用post，使刷新图标在一开始就能显示
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				httpGetBuyBook(REFRESH, 1);
			}
		});

		// The second tab's first page is requested directly, outside the isLoading guard,
		// alongside the chapter request queued by the posted runnable.
		httpGetSingleBookPurchase(REFRESH, 1);
	}

	private void initAppBar() {
		mAppBarSearch.setVisibility(View.INVISIBLE);

		// The two tab buttons are relabelled as chapters and whole books; the search icon is made
		// invisible but keeps its space.
		mAppBarMaleRb.setText("章节");
		mAppBarFemaleRb.setText("全本");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_back:
			finish();

			break;
		}
	}

	private void httpGetSingleBookPurchase(final int action, int page) {
		final String url = "https://api.example/p/member_purchase_book_record.php";

		// verify comes from PublicUtils.getProofReadingTime and key is derived from it by
		// NetParams.getKey, so both are computed fresh for each request and sent together.
		final String verify = String.valueOf(PublicUtils.getProofReadingTime());
		String key = NetParams.getKey(verify);

		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("key", key);
		parameter.put("verify", verify);
		parameter.put("uid", MyApplication.getInstance().getUid());
		parameter.put("token", MyApplication.getInstance().getAppToken());
		// The page number is sent as a string, so page 3 is sent as "p"="3".
		parameter.put("p", String.valueOf(page));

		VolleyRequest request = new VolleyRequest(Method.POST, url, parameter, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Every reply first stops the spinner, clears the loading flag and resets the
				// empty view to its network text; the branches below switch to the no-purchases
				// text only when no rows come back.
				refreshLayout.setRefreshing(false);
				isLoading = false;
				setEmptyState(1);

				LogUtils.e(TAG, UnicodeUtils.decodeUnicode(response));
				ResponseResult responseResult = new ResponseResult(response);
				if (responseResult.isReqSuccess()) {
					listEmptyView.setVisibility(View.GONE);
					JSONArray data = responseResult.getResultArray();
					List<BuySingleBookBean> list = BuySingleBookBean.getList(data);
					switch (action) {
					case REFRESH:
						// An empty first page keeps the old rows and shows the empty view; a
						// non-empty one replaces them.
						if (list.size() != 0) {
							singleBooks.clear();
							singleBooks = list;
						} else {
							listEmptyView.setVisibility(View.VISIBLE);
							setEmptyState(0);
						}
						// 30 is the page size the loaders assume. A page of 12 rows shows the
						// "loaded all" notice, while a full page of 30 hides the footer so that
						// scrolling to the end asks for page 2.
						if (list.size() < 30) {
							mProgressbar.setVisibility(View.GONE);
							mFooterNotice.setText("^_^ 已经加载完啦");
							mFooterView.setVisibility(View.VISIBLE);
						} else {
							mFooterView.setVisibility(View.GONE);
						}

						mSingleAdapter.setData(singleBooks);
						// Setting the adapter here also switches the visible list to this tab,
						// since both tabs share loadMoreListView.
						loadMoreListView.setAdapter(mSingleAdapter);

						break;
					case LOAD_MORE:
						if (list.size() != 0) {
							// Rows are appended to the list already held by the adapter; an empty
							// page only shows the end notice and leaves the rows as they are.
							singleBooks.addAll(list);
							if (list.size() < 30) {
								mProgressbar.setVisibility(View.GONE);
								mFooterNotice.setText("^_^ 已经加载完啦");
								mFooterView.setVisibility(View.VISIBLE);
							}

							mSingleAdapter.setData(singleBooks);
						} else {
							mProgressbar.setVisibility(View.GONE);
							mFooterNotice.setText("^_^ 已经加载完啦");
							mFooterView.setVisibility(View.VISIBLE);
						}

						break;
					}
				} else if (responseResult.getErrorStatus() == 9999) {
					// 无数据
					if (action == REFRESH) {
						listEmptyView.setVisibility(View.VISIBLE);
						setEmptyState(0);
					} else {
						mProgressbar.setVisibility(View.GONE);
						mFooterNotice.setText("^_^ 已经加载完啦");
						mFooterView.setVisibility(View.VISIBLE);
					}
				} else if (responseResult.getErrorStatus() == 1006) {
					// Status 1006 hands the activity to AuthLogin.isLoginOther and does not change
					// the rows.
					AuthLogin.getInstance().isLoginOther(PersonalBuyBookRecordActivity.this);
				} else {
					LogUtils.w(TAG, "失败");
					// Any other status shows the empty view with the network text set above and a
					// load-failed toast, without changing the rows.
					listEmptyView.setVisibility(View.VISIBLE);
					showShortTost(getString(R.string.load_failed));
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				refreshLayout.setRefreshing(false);
				isLoading = false;
				// Only load-more rolls the page back; a failed refresh leaves mCurrentPage at 1.
				if (action == LOAD_MORE) {
					mCurrentPage = mCurrentPage - 1;
				}
				LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
				showShortTost(getString(R.string.network_error));
			}
		});

		VolleyController.getInstance(mContext).addToQueue(request);
	}

	/**
	 * Same flow as httpGetSingleBookPurchase, but for the chapter tab: it fills books, shows
	 * adapter, and its error listener rolls back the page the same way.
	 */
	private void httpGetBuyBook(final int action, int page) {
		final String url = "https://api.example//p/member_buy_book.php";

		final String verify = String.valueOf(PublicUtils.getProofReadingTime());
		String key = NetParams.getKey(verify);

		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("key", key);
		parameter.put("verify", verify);
		parameter.put("uid", MyApplication.getInstance().getUid());
		parameter.put("token", MyApplication.getInstance().getAppToken());
		parameter.put("p", String.valueOf(page));

		VolleyRequest request = new VolleyRequest(Method.POST, url, parameter, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				refreshLayout.setRefreshing(false);
				isLoading = false;
				setEmptyState(1);

				LogUtils.e(TAG, UnicodeUtils.decodeUnicode(response));
				ResponseResult responseResult = new ResponseResult(response);
				if (responseResult.isReqSuccess()) {
					listEmptyView.setVisibility(View.GONE);
					JSONArray data = responseResult.getResultArray();
					List<BuyBookBean> list = BuyBookBean.getList(data);
					switch (action) {
					case REFRESH:
						if (list.size() != 0) {
							books.clear();
							books = list;
						} else {
							listEmptyView.setVisibility(View.VISIBLE);
							setEmptyState(0);
						}
						if (list.size() < 30) {
							mProgressbar.setVisibility(View.GONE);
							mFooterNotice.setText("^_^ 已经加载完啦");
							mFooterView.setVisibility(View.VISIBLE);
						} else {
							mFooterView.setVisibility(View.GONE);
						}

						// setData hands the adapter the list that books now points at, so the rows
						// later appended to books are what it displays after the next setData.
						adapter.setData(books);
						loadMoreListView.setAdapter(adapter);

						break;
					case LOAD_MORE:
						if (list.size() != 0) {
							books.addAll(list);
							if (list.size() < 30) {
								mProgressbar.setVisibility(View.GONE);
								mFooterNotice.setText("^_^ 已经加载完啦");
								mFooterView.setVisibility(View.VISIBLE);
							}

							adapter.setData(books);
						} else {
							mProgressbar.setVisibility(View.GONE);
							mFooterNotice.setText("^_^ 已经加载完啦");
							mFooterView.setVisibility(View.VISIBLE);
						}

						break;
					}
				} else if (responseResult.getErrorStatus() == 9999) {
					// 无数据
					if (action == REFRESH) {
						listEmptyView.setVisibility(View.VISIBLE);
						setEmptyState(0);
					} else {
						mProgressbar.setVisibility(View.GONE);
						mFooterNotice.setText("^_^ 已经加载完啦");
						mFooterView.setVisibility(View.VISIBLE);
					}
				} else if (responseResult.getErrorStatus() == 1006) {
					AuthLogin.getInstance().isLoginOther(PersonalBuyBookRecordActivity.this);
				} else {
					LogUtils.w(TAG, "失败");
					listEmptyView.setVisibility(View.VISIBLE);
					showShortTost(getString(R.string.load_failed));
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				refreshLayout.setRefreshing(false);
				isLoading = false;
				if (action == LOAD_MORE) {
					mCurrentPage = mCurrentPage - 1;
				}
				LogUtils.e(TAG, VolleyErrorHelper.getMessage(error));
				showShortTost(getString(R.string.network_error));
			}
		});

		VolleyController.getInstance(this).addToQueue(request);
	}

	/**
	 * Status 0 is the no-purchases state, with an image and a button that closes the activity with
	 * RESULT_OK; status 1 hides both and shows the network hint; any other value changes nothing.
	 */
	private void setEmptyState(int status) {
		switch (status) {
		case 0:
			listEmptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
			listEmptyView.findViewById(R.id.toBookCity_btn).setVisibility(View.VISIBLE);
			// The listener is attached again on every empty reply and replaces the earlier one on
			// the same button.
			listEmptyView.findViewById(R.id.toBookCity_btn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK); // 跳到书城
					finish();
				}
			});
			((TextView) listEmptyView.findViewById(R.id.hint_text)).setText("暂无购买的书籍");

			break;
		case 1:
			listEmptyView.findViewById(R.id.empty_image).setVisibility(View.INVISIBLE);
			listEmptyView.findViewById(R.id.toBookCity_btn).setVisibility(View.INVISIBLE);
			((TextView) listEmptyView.findViewById(R.id.hint_text)).setText("网络貌似不给力");

			break;
		}
	}
}
