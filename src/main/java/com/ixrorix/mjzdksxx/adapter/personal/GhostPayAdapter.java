/*
 * Fills a grid of recharge options. Each cell shows the price with "元", the book-coin amount with
 * "书币", and a bonus line "+送N书券". The bonus tag icon is shown only when the bonus is not "0".
 * Items whose tag is 1 also get a half-transparent pink background.
 */
package com.ixrorix.mjzdksxx.adapter.personal;

import android.content.Context;
import android.view.View;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.personal.PayItemBean;

import java.util.List;

public class GhostPayAdapter extends CommonAdapter<PayItemBean> {

    public GhostPayAdapter(Context context, List<PayItemBean> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, PayItemBean payItemBean) {
        // String.valueOf turns the amounts into text whatever their numeric type, then the unit
        // suffix is appended.
        holder.setTextByString(R.id.money_tv, String.valueOf(payItemBean.getMoney()).concat ("元"));
        holder.setTextByString(R.id.moneyGhost_tv, String.valueOf(payItemBean.getGhostMoney()).concat ("书币"));
        // The bonus is compared as the string "0", so getPresentedVotes must not be null. Both
        // branches show the same bonus text. Only the tag icon differs, and INVISIBLE keeps its
        // space so cells stay aligned.
        if (payItemBean.getPresentedVotes().equals("0")) {
            holder.getView(R.id.iv_presentedTag).setVisibility(View.INVISIBLE);
            holder.getView(R.id.tv_presentedVotes).setVisibility(View.VISIBLE);
            holder.setTextByString(R.id.tv_presentedVotes, "+送".concat(payItemBean.getPresentedVotes()).concat("书券"));
        } else {
            holder.getView(R.id.iv_presentedTag).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_presentedVotes).setVisibility(View.VISIBLE);
            holder.setTextByString(R.id.tv_presentedVotes, "+送".concat(payItemBean.getPresentedVotes()).concat("书券"));

        }
        // Only tag 1 sets a background here; other tags leave the cell's background as it already
        // was.
        if (payItemBean.getTag() == 1) {
            holder.getView(R.id.ll_content).setBackgroundResource(R.color.transparent_half_pink);
        }

    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.gridview_pay_item;
    }
}
