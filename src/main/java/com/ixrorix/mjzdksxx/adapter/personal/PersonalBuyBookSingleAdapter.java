/*
 * Binds each whole-book purchase to the same listview_item_buybookrecord row as the per-chapter
 * purchase list, showing title, coins paid, cover and payment time. It offers no detail screen, so
 * no click listener is set and the detail button is made INVISIBLE, which still keeps its space so
 * the row lines up like the other list.
 */
package com.ixrorix.mjzdksxx.adapter.personal;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.personal.BuySingleBookBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

/**
 * 单本购书记录
 * 
 */
public class PersonalBuyBookSingleAdapter extends CommonAdapter<BuySingleBookBean> {

	public PersonalBuyBookSingleAdapter(Context _context, List<BuySingleBookBean> _datas) {
		super(_context, _datas);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, whatever its position.
		return 0;
	}

	@Override
	public void inflateContent(ViewHolder _holder, int position, BuySingleBookBean buySingleBookBean) {
		//标题
		_holder.setTextByString(R.id.tv_bookName, buySingleBookBean.getTitle());
		//付款章节
		_holder.setTextByString(R.id.tv_payChapter, "已购全本：".concat(buySingleBookBean.getMoney()).concat("书币"));
		// The tv_payChapter field, which the chapter list uses for a chapter count, carries the
		// coin amount here.
		ImageView picIV = (ImageView) _holder.getView(R.id.img_book);
		// Cover loading matches the chapter-purchase list: placeholder until loaded, centre crop,
		// then GlideRoundTransform.
		Glide.with(MyApplication.getInstance()).load(buySingleBookBean.getPic()).centerCrop().placeholder(R.drawable.img_book).crossFade().
		transform(new GlideRoundTransform(mContext)).into(picIV);
		//付款时间
		_holder.setTextByString(R.id.tv_payTime, 
				DateUtils.formatDateTime(mContext, Long.parseLong(buySingleBookBean.getCtime()) * 1000L, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME).concat("成功"));
		//隐藏明细按钮
		_holder.getView(R.id.tv_chargeGuiNum).setVisibility(View.INVISIBLE);
	}

	@Override
	public int setItemLayout(int type) {
		return R.layout.listview_item_buybookrecord;
	}

}
