/*
 * Shows each SuggestBean as a row with its time and text, plus a reply block only when a reply
 * exists.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.SuggestBean;

import java.util.List;

public class SuggestAdapter extends CommonAdapter<SuggestBean>{
    public SuggestAdapter(Context context, List<SuggestBean> data) {
        super(context, data);
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public void inflateContent(ViewHolder holder, int position, SuggestBean suggestBean) {
        // Ctime is a numeric string of seconds, so "60" parses to 60 and becomes 60000 ms.
        // FORMAT_SHOW_YEAR adds the year to the date and time.
        holder.setTextByString(R.id.tv_time,DateUtils.formatDateTime(mContext, Long.parseLong(suggestBean.getCtime()) * 1000,DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));
        holder.setTextByString(R.id.tv_suggest,suggestBean.getTxt());
        // TextUtils.isEmpty treats both null and "" as empty, and either one hides ll_reply with
        // GONE. A non-empty reply makes ll_reply visible again and fills tv_reply.
        if (TextUtils.isEmpty(suggestBean.getReply())){
            holder.getView(R.id.ll_reply).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.ll_reply).setVisibility(View.VISIBLE);
            ((TextView)holder.getView(R.id.tv_reply)).setText(suggestBean.getReply());
        }
    }
    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_suggest;
    }
}
