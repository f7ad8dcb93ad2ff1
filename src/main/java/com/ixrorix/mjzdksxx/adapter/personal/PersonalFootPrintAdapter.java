/*
 * Binds each recently read book to a listview_item_footprint row with read time, title, contact
 * and daodu text and cover, and lets the row's more button open SimilarActivity for that book's
 * title and cid.
 */
package com.ixrorix.mjzdksxx.adapter.personal;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.personal.SimilarActivity;
import com.ixrorix.mjzdksxx.bean.personal.RecentHistoryBookBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

/**
 * 最近阅读
 * 
 */
public class PersonalFootPrintAdapter extends CommonAdapter<RecentHistoryBookBean> {

	public PersonalFootPrintAdapter(Context context, List<RecentHistoryBookBean> _datas) {
		super(context, _datas);
	}
	
	@Override
	public long getItemId(int position) {
		// Position serves as the item id.
		return position;
	}

	/**
	 * Uses getMtime rather than a creation time, scaled from seconds to milliseconds, and appends
	 * no status word, unlike the purchase lists.
	 */
	@Override
	public void inflateContent(ViewHolder _holder, int position, final RecentHistoryBookBean bookBean) {
		//阅读时间
		_holder.setTextByString(R.id.tv_readTime, 
				DateUtils.formatDateTime(mContext, Long.parseLong(bookBean.getMtime()) * 1000L, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));
		//标题
		_holder.setTextByString(R.id.tv_title, bookBean.getTitle());
		//作者
		_holder.setTextByString(R.id.tv_author, bookBean.getContact());
		//简介
		_holder.setTextByString(R.id.tv_content, bookBean.getDaodu());
		// Same cover pipeline as the purchase lists: placeholder while loading, centre crop, then
		// GlideRoundTransform.
		ImageView picIV = (ImageView) _holder.getView(R.id.img_book);
		//封面图
		Glide.with(MyApplication.getInstance()).load(bookBean.getPic()).centerCrop().placeholder(R.drawable.img_book).crossFade().
		transform(new GlideRoundTransform(mContext)).into(picIV);
		//相似推荐
		final Button similarityBT = (Button) _holder.getView(R.id.bt_more);
		// The listener is replaced on every bind, so a reused row's click always uses the bookBean
		// now shown.
		similarityBT.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SimilarActivity.class);
				// SimilarActivity receives this book's title and cid under the keys "title" and
				// "cid".
				intent.putExtra("title", bookBean.getTitle());
				intent.putExtra("cid", bookBean.getCid());
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public int setItemLayout(int type) {
		return R.layout.listview_item_footprint;
	}

}
