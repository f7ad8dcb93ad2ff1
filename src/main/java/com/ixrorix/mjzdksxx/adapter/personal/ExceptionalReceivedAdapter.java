/*
 * Lists tips the user has received. Each row shows "收到", then the contact, "打赏", the book title,
 * the amount and "书币", together with a 1-based rank and the time. It uses the same row layout as
 * ExceptionalAdapter and differs only in how the sentence is worded.
 */
package com.ixrorix.mjzdksxx.adapter.personal;

import android.content.Context;
import android.text.format.DateUtils;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.personal.ExceptionalReceivedBean;

import java.util.List;

public class ExceptionalReceivedAdapter extends CommonAdapter<ExceptionalReceivedBean> {
    public ExceptionalReceivedAdapter(Context context, List<ExceptionalReceivedBean> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, ExceptionalReceivedBean exceptionalReceivedBean) {
        // concat throws NullPointerException if any of these getters returns null.
        holder.setTextByString(R.id.tv_encourageContent,"收到"
                .concat(exceptionalReceivedBean.getContact())
                .concat("打赏")
                .concat(exceptionalReceivedBean.getBtitle())
                .concat(exceptionalReceivedBean.getMoney())
                .concat("书币"));

        // Ranks start at 1 for position 0.
        holder.setTextByString(R.id.tv_encourageNum,String.valueOf(position+1));
        // ctime is in seconds, so multiplying by 1000L gives the milliseconds DateUtils expects.
        holder.setTextByString(R.id.tv_encourageTime,DateUtils.formatDateTime(mContext, Long.parseLong(exceptionalReceivedBean.getCtime())*1000L, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_item_encourage;
    }
}
