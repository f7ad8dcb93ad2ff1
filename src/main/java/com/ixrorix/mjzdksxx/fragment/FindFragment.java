/*
 * Builds the book-finding page: a list of entry rows taken from StaticData.getFindBookData() and a
 * click handler that opens the screen for the tapped row. findViews must run before initialization
 * and bindEvent, because both use the list view it looks up. Each row's position, not its content,
 * decides which screen opens. A launch needs a network connection and an attached activity;
 * otherwise a network-error toast is shown instead.
 */
package com.ixrorix.mjzdksxx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.jframework.base.BaseFragment;
import com.ixrorix.jframework.utils.NetworkUtils;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.bookcity.BookFindSubActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookListActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.BookSubjectActivity;
import com.ixrorix.mjzdksxx.constants.StaticData;
import com.ixrorix.mjzdksxx.utils.MyToast;
import com.ixrorix.mjzdksxx.utils.NoDoubleClickUtils;
import com.ixrorix.mjzdksxx.view.SelfListView;

import java.util.HashMap;

public class FindFragment extends BaseFragment {

	private SelfListView mBookFindLv; // 找书首页的listView
	private LinearLayout mWelfareLl; //福利活动
	private TextView mHeaderTvCheck;//每日签到
	private TextView mHeaderTvShare;//分享大礼
	private TextView mHeaderTvMonth;//购买包月

	public static FindFragment newInstance() {
		FindFragment fragment = new FindFragment();
		return fragment;
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	protected int setLayout() {
		return R.layout.fragment_find;
	}

	@Override
	protected void findViews(View rootView) {
		mHeaderTvCheck = (TextView) rootView.findViewById(R.id.tv_check_everyday);
		mHeaderTvShare = (TextView) rootView.findViewById(R.id.tv_share_gift);
		mHeaderTvMonth = (TextView) rootView.findViewById(R.id.tv_open_month);

		mBookFindLv = (SelfListView) rootView.findViewById(R.id.slv_bookFind);//书籍列表
		mWelfareLl= (LinearLayout) rootView.findViewById(R.id.lv_welfareActivities);//福利活动
	}

	@Override
	protected void initialization() {

		// Each row is a HashMap whose "name" entry must be a String and whose "id" entry must be
		// an Integer; the casts in inflateContent throw ClassCastException for any other types.
		mBookFindLv.setAdapter(new CommonAdapter<HashMap<String, Object>>(mContext, StaticData.getFindBookData()) {
			@Override
			public long getItemId(int position) {
				// The item id is simply the row position, so the id passed to onItemClick equals
				// position.
				return position;
			}

			@Override
			public void inflateContent(ViewHolder holder, int position, HashMap<String, Object> map) {
				holder.setTextByString(R.id.option, (String) map.get("name"));
				ImageView imageView = (ImageView) holder.getView(R.id.icon);
				// The "id" entry is used as a drawable resource for the row icon, not as a row
				// identifier.
				imageView.setImageResource((Integer) map.get("id"));
			}

			@Override
			public int setItemLayout(int itemType) {
				return R.layout.listview_item_setting;
			}
		});
	}

	@Override
	protected void onCreateView() {

	}

	@Override
	protected void stopLazyLoad() {

	}

	@Override
	protected void bindEvent() {
		//书籍列表
		mBookFindLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// If either the network or the activity is missing, the network-error toast is
				// shown, even when the network is up but the fragment has been detached.
				boolean hasNet = NetworkUtils.isNetworkAvailable(mContext);
				Activity activity = getActivity();
				if (hasNet && activity != null) {
					// Positions follow the order of the list from StaticData.getFindBookData(), so
					// reordering that data changes what each row opens; positions above 5 do
					// nothing.
					switch (position) {
						case 0:
							//排行榜
							if (!NoDoubleClickUtils.isDoubleClick()) {
								startActivity(new Intent(mContext, BookListActivity.class));
							}
							break;
						case 1:
							//专题
							if (!NoDoubleClickUtils.isDoubleClick()) {
								startActivity(new Intent(mContext, BookSubjectActivity.class));
							}
							break;
						case 2:
							//千字一分专区
							if (!NoDoubleClickUtils.isDoubleClick()) {
								// Cases 2 to 5 all open BookFindSubActivity and differ only in the
								// three string arguments; the letter, title and numeric string in
								// each call must stay together as a set.
								BookFindSubActivity.startActivity(mContext, "y", "千字一分专区", "14");
							}
							break;
						case 3:
							// 限免专区
							if (!NoDoubleClickUtils.isDoubleClick()) {
								BookFindSubActivity.startActivity(mContext, "x", "限免专区", "12");
							}
							break;
						case 4:
							// 完结专区
							if (!NoDoubleClickUtils.isDoubleClick()) {
								BookFindSubActivity.startActivity(mContext, "w", "完结专区", "15");
							}
							break;
						case 5:
							// 精选单本
							if (!NoDoubleClickUtils.isDoubleClick()) {
								BookFindSubActivity.startActivity(mContext, "d", "精选单本专区", "40");
							}
							break;
					}
				} else {
					MyToast.show(MyApplication.getInstance(), R.string.net_error);
				}
			}
		});

	}
}
