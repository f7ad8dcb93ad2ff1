/*
 * Binds each top-up record to a listview_item_chargerecord row. Two numeric string codes drive the
 * row: status picks the word appended after the time, and tid picks the channel label and icon;
 * the coins credited are shown with a plus sign.
 */
package com.ixrorix.mjzdksxx.adapter.personal;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.ImageView;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.personal.ChargeRecordBean;

import java.util.List;

/**
 * 充值记录
 * 
 */
public class PersonalChargeRecordAdapter extends CommonAdapter<ChargeRecordBean> {



	public PersonalChargeRecordAdapter(Context _context, List<ChargeRecordBean> _datas) {
		super(_context, _datas);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void inflateContent(ViewHolder _holder, int position, ChargeRecordBean chargeRecordBean) {
		// Starts empty so a status code other than 0, 1 or 2 appends nothing; a non-numeric status
		// makes Integer.parseInt throw before any text is set.
		String Status="";
		//支付状态
		switch (Integer.parseInt(chargeRecordBean.getStatus())) {
		case 0:
			Status = "未支付";
			break;
		case 1:
			Status = "成功";
			break;
		case 2:
			Status = "支付失败";
			break;
		}
		
		// The time is seconds scaled to milliseconds, e.g. "1500000000" becomes 1500000000000,
		// followed directly by the status word.
		_holder.setTextByString(R.id.tv_chargeTime, DateUtils.formatDateTime(mContext, Long.parseLong(chargeRecordBean.getCtime()) * 1000L, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME).concat(Status));
		_holder.setTextByString(R.id.tv_chargeGuiNum, "+".concat(chargeRecordBean.getMoney()).concat("书币"));
		
		// Fetched once so each tid case below can set its own icon.
		ImageView picView = ((ImageView) _holder.getView(R.id.iv_chargeRecord));
		//充值金额
		switch (Integer.parseInt(chargeRecordBean.getTid())) {
		// Codes 1 to 5, 7 and 8 each set the label with the yuan amount from getRmb and a zf
		// drawable; any other code, such as 6, sets neither, so those two views keep whatever they
		// last showed.
		case 1:
			_holder.setTextByString(R.id.tv_chargeNum, "通过 支付宝 充值金额：".concat(chargeRecordBean.getRmb().concat("元")));
			picView.setImageResource(R.drawable.zf1);
			break;
		case 2:
			_holder.setTextByString(R.id.tv_chargeNum, "通过 短信 充值金额：".concat(chargeRecordBean.getRmb().concat("元")));
			picView.setImageResource(R.drawable.zf2);
			break;
		case 3:
			_holder.setTextByString(R.id.tv_chargeNum, "通过 提现换币 充值金额：".concat(chargeRecordBean.getRmb().concat("元")));
			picView.setImageResource(R.drawable.zf4);
			break;
		case 4:
			_holder.setTextByString(R.id.tv_chargeNum, "通过 易宝 充值金额：".concat(chargeRecordBean.getRmb().concat("元")));
			picView.setImageResource(R.drawable.zf5);
			break;
		case 5:
			_holder.setTextByString(R.id.tv_chargeNum, "通过 话付通 充值金额：".concat(chargeRecordBean.getRmb().concat("元")));
			picView.setImageResource(R.drawable.zf6);
			break;
		case 7:
			_holder.setTextByString(R.id.tv_chargeNum, "通过 微信支付 充值金额：".concat(chargeRecordBean.getRmb().concat("元")));
			picView.setImageResource(R.drawable.zf7);
			break;
		case 8:
			_holder.setTextByString(R.id.tv_chargeNum, "通过 QQ支付 充值金额：".concat(chargeRecordBean.getRmb().concat("元")));
			picView.setImageResource(R.drawable.zf8);
			break;
		}
		
	}

	@Override
	public int setItemLayout(int type) {
		return R.layout.listview_item_chargerecord;
	}

}
