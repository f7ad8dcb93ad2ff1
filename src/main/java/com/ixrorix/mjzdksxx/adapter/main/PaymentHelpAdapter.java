/*
 * Shows payment help entries as list rows, one row per bean in the supplied list. The row layout
 * comes from setItemLayout, and inflateContent copies each bean's title and content into it.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.support.PaymentHelpBean;

import java.util.List;

public class PaymentHelpAdapter extends CommonAdapter<PaymentHelpBean> {

    public PaymentHelpAdapter(Context context, List<PaymentHelpBean> data) {
        super(context, data);

    }

    /**
     * Item IDs are just positions, so an ID only identifies an item until the list changes order
     * or size.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_item_payment_help;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, PaymentHelpBean helpBean) {
        holder.setTextByString(R.id.tv_title, helpBean.getTitle());
        holder.setTextByString(R.id.tv_content, helpBean.getContent());

    }
}
