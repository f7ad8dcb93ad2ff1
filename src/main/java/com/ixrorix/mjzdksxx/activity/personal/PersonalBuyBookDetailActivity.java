/*
 * Fetches and lists the purchase details of one bought book, identified by the "bid" intent extra.
 * initialization needs the views located in findViews, and it binds the adapter to an empty list.
 * doMoreInOnCreate and the retry button both call httpGetBookRecordDetail and show the refresh
 * spinner. That method POSTs a signed request. A successful reply pushes the parsed records into
 * the adapter, and a network error reveals the empty view, whose retry button starts the cycle
 * again.
 */
package com.ixrorix.mjzdksxx.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.volley.VolleyController;
import com.ixrorix.jframework.volley.VolleyRequest;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.BaseActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.MoreFreeActivity;
import com.ixrorix.mjzdksxx.adapter.personal.PersonalBuyBookDetailAdapter;
import com.ixrorix.mjzdksxx.bean.personal.BookRecordDetailBean;
import com.ixrorix.mjzdksxx.constants.NetParams;
import com.ixrorix.mjzdksxx.network.ResponseResult;
import com.ixrorix.mjzdksxx.tool.AuthLogin;
import com.ixrorix.mjzdksxx.tool.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalBuyBookDetailActivity extends BaseActivity implements View.OnClickListener {
	
	// 购买的书的bid书号
	private String mBid = "";
	
	private ImageView mAppBarBack;
	private TextView mAppBarTitle;
	private ImageView mAppBarMore;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private View mEmptyView;
	private Button mRetryBT;
	private ListView mListView;
	private List<BookRecordDetailBean> books;
	private PersonalBuyBookDetailAdapter adapter;

	@Override
	protected boolean onRestoreState(Bundle paramSavedState) {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_personal_buybook_detail);
	}

	@Override
	protected void findViews() {
		mAppBarBack = (ImageView) findViewById(R.id.navigation_back);
		mAppBarTitle = (TextView) findViewById(R.id.navigation_title);
		mAppBarMore = (ImageView) findViewById(R.id.navigation_more);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		mEmptyView = findViewById(R.id.empty_view);
		// The retry button lives inside the empty view, so the user can only reach it while that
		// view is visible.
		mRetryBT = (Button) mEmptyView.findViewById(R.id.retry);
		mListView = (ListView) findViewById(R.id.ll_payChapterDetail);
	}

	@Override
	protected void initialization() {
		initAppBar();
		if(getIntent() != null) {
			mBid = getIntent().getStringExtra("bid");
		}
		
		mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_color,
				R.color.dark_theme_color);
		books = new ArrayList<BookRecordDetailBean>();
		// The adapter receives this list before any data arrives, so the list shows no rows until
		// the first response.
		adapter = new PersonalBuyBookDetailAdapter(this, books);
		mListView.setAdapter(adapter);
		
	}

	@Override
	protected void bindEvent() {
		mAppBarBack.setOnClickListener(this);
		mRetryBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posting to the layout's queue defers the request and the spinner until the click
				// handling finishes.
				mSwipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						httpGetBookRecordDetail();
						mSwipeRefreshLayout.setRefreshing(true);
					}
				});
			}
		});
	}

	@Override
	protected void doMoreInOnCreate() {
		// Posted so the spinner is set after the layout is attached; calling setRefreshing this
		// early could leave it unseen.
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				httpGetBookRecordDetail();
				mSwipeRefreshLayout.setRefreshing(true);
			}
		});
		// 禁用下拉刷新
		mSwipeRefreshLayout.setEnabled(false);
	}

	private void initAppBar() {
		// 隐藏更多按钮
		mAppBarMore.setVisibility(View.INVISIBLE);
		// 设置标题
		mAppBarTitle.setText("购买详情");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_back:// 回退键
			finish();
			break;
		case R.id.tv_more:// 推荐更多小说
			startActivity(new Intent(this, MoreFreeActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 请求获取购买书籍详情
	 */
	private void httpGetBookRecordDetail() {
		String url = "https://api.bookstore.example/p/member_buy_bookinfo.php";
		String verify = String.valueOf(PublicUtils.getProofReadingTime());
		// key is derived from verify, so both parameters must come from the same value for the
		// pair to match.
		String key = NetParams.getKey(verify);
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("key", key);
		parameter.put("verify", verify);
		parameter.put("uid", MyApplication.getInstance().getUid());
		parameter.put("token", MyApplication.getInstance().getAppToken());
		parameter.put("bid", mBid);

		VolleyRequest volleyRequest = new VolleyRequest(Request.Method.POST, url,
				parameter, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Runs for every reply, including failure statuses, so the spinner stops
						// and the empty view hides before parsing.
						mSwipeRefreshLayout.setRefreshing(false);
						mEmptyView.setVisibility(View.GONE);
						ResponseResult result = new ResponseResult(response);
						if (result.isReqSuccess()) {
							ArrayList<BookRecordDetailBean> items = BookRecordDetailBean
									.getList(result.getResultArray());
							// A null result leaves the previous records in place, and
							// adapter.setData is still called with them.
							if (items != null) {
								books.clear();
								books = items;
							}
							adapter.setData(books);
						} else if (result.getErrorStatus() == 1006) {
							AuthLogin.getInstance().isLoginOther(PersonalBuyBookDetailActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a transport failure the list is left untouched and the empty view
						// appears on top of it.
						mSwipeRefreshLayout.setRefreshing(false);
						mEmptyView.setVisibility(View.VISIBLE);
					}
				});
		// The request runs asynchronously; the listeners above fire later, after this method has
		// returned.
		VolleyController.getInstance(this).addToQueue(volleyRequest);
	}

}
