/*
 * Binds each chapter-purchase entry to a listview_item_personal_buybook_detail row showing when it
 * was paid, which chapter was bought, and the coin amount as a deduction.
 */
package com.ixrorix.mjzdksxx.adapter.personal;

import android.content.Context;
import android.text.format.DateUtils;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.personal.BookRecordDetailBean;

import java.util.List;

/**
 * 购书详情
 * 
 */
public class PersonalBuyBookDetailAdapter extends CommonAdapter<BookRecordDetailBean> {



	public PersonalBuyBookDetailAdapter(Context _context, List<BookRecordDetailBean> _datas) {
		super(_context, _datas);
	}
	
	@Override
	public long getItemId(int position) {
		// Row ids are plain positions.
		return position;
	}

	@Override
	public void inflateContent(ViewHolder _holder, int position, BookRecordDetailBean bookBean) {
		//付款时间
		_holder.setTextByString(R.id.tv_chargeTime, 
				DateUtils.formatDateTime(mContext, Long.parseLong(bookBean.getCtime()) * 1000L, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME).concat("成功"));
		//购入章节
		_holder.setTextByString(R.id.tv_chargeChapterMessage, "购入章节：".concat(bookBean.getTitle()));
		//-书币
		_holder.setTextByString(R.id.tv_SubtractionNum, "-".concat(bookBean.getMoney()).concat("书币"));
	}

	@Override
	public int setItemLayout(int type) {
		return R.layout.listview_item_personal_buybook_detail;
	}

}
