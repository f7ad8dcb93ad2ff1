/*
 * Binds each book-purchase record to a listview_item_buybookrecord row showing title,
 * purchased-chapter count, cover and payment time, and makes the row's detail button open
 * PersonalBuyBookDetailActivity for that book. CommonAdapter supplies the row holder and mContext
 * and hands inflateContent the item for each position.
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
import com.ixrorix.mjzdksxx.activity.personal.PersonalBuyBookDetailActivity;
import com.ixrorix.mjzdksxx.bean.personal.BuyBookBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

/**
 * 购书记录
 * 
 */
public class PersonalBuyBookAdapter extends CommonAdapter<BuyBookBean> {

	public PersonalBuyBookAdapter(Context _context, List<BuyBookBean> _datas) {
		super(_context, _datas);
	}
	
	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids follow list order rather than any book field.
		return position;
	}

	@Override
	public void inflateContent(ViewHolder _holder, int position, final BuyBookBean bookBean) {
		//标题
		_holder.setTextByString(R.id.tv_bookName, bookBean.getTitle());
		//付款章节
		_holder.setTextByString(R.id.tv_payChapter, "已购".concat(bookBean.getNum()).concat("章"));
		ImageView picIV = (ImageView) _holder.getView(R.id.img_book);
		// The placeholder shows until the cover loads; the image is centre-cropped and then
		// GlideRoundTransform is applied.
		Glide.with(MyApplication.getInstance()).load(bookBean.getPic()).centerCrop().placeholder(R.drawable.img_book).crossFade().
		transform(new GlideRoundTransform(mContext)).into(picIV);
		//付款时间
		_holder.setTextByString(R.id.tv_payTime, 
				DateUtils.formatDateTime(mContext, Long.parseLong(bookBean.getCtime()) * 1000L, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME).concat("成功"));
		//购书明细
		final Button payRecordBt = (Button) _holder.getView(R.id.tv_chargeGuiNum);
		// A new listener is set on every bind, replacing the one left on a reused row, so a click
		// always uses this row's bookBean, captured through the final parameter.
		payRecordBt.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalBuyBookDetailActivity.class);
				intent.putExtra("bid", bookBean.getBid());
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public int setItemLayout(int type) {
		return R.layout.listview_item_buybookrecord;
	}

}
