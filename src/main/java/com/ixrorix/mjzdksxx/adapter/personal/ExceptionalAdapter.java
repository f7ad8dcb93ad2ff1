/*
 * Lists tips the user has given. Each row shows a sentence joining the contact, book title and
 * amount, a rank starting at 1, and the tip time with date, time and year.
 */
package com.ixrorix.mjzdksxx.adapter.personal;

import android.content.Context;
import android.text.format.DateUtils;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.personal.ExceptionalBean;

import java.util.List;

public class ExceptionalAdapter extends CommonAdapter<ExceptionalBean> {

    public ExceptionalAdapter(Context context, List<ExceptionalBean> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, ExceptionalBean exceptionalBean) {
        // The parts are joined with String.concat, which throws NullPointerException if any getter
        // returns null.
        holder.setTextByString(R.id.tv_encourageContent, "打赏"
                .concat(exceptionalBean.getContact())
                .concat(exceptionalBean.getBtitle())
                .concat(exceptionalBean.getMoney())
                .concat("书币"));
        // position is 0-based, so the first row shows "1".
        holder.setTextByString(R.id.tv_encourageNum, String.valueOf(position + 1));
        // Converts ctime from seconds to the milliseconds DateUtils expects.
        holder.setTextByString(R.id.tv_encourageTime, DateUtils.formatDateTime(mContext, Long.parseLong(exceptionalBean.getCtime())*1000L, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_item_encourage;
    }
}
