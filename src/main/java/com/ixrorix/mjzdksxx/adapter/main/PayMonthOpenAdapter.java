/*
 * Binds each monthly payment option to a list row. The CommonAdapter base asks setItemLayout for
 * the row layout and calls inflateContent once per position with that position's bean.
 * inflateContent writes the month count, an optional saving label and the price into the row.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.support.MonthPaymentBean;

import java.util.List;

public class PayMonthOpenAdapter extends CommonAdapter<MonthPaymentBean> {

    public PayMonthOpenAdapter(Context context, List<MonthPaymentBean> data) {
        super(context, data);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_item_paymonth_open;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, MonthPaymentBean monthPaymentBean) {
        // The bean values are appended as plain strings, so getPayMonth, getPayMoney and a
        // non-empty getPayFavorable must not return null. A month value of "3" shows as "3个月".
        holder.setTextByString(R.id.tv_payMonth, monthPaymentBean.getPayMonth().concat("个月"));
        // A saving of "20" shows as "（省20元）". An empty or null saving hides the label.
        if (!TextUtils.isEmpty(monthPaymentBean.getPayFavorable())) {
            holder.getView(R.id.tv_payMonthFavorable).setVisibility(View.VISIBLE);
            holder.setTextByString(R.id.tv_payMonthFavorable, "（省".concat(monthPaymentBean.getPayFavorable().concat("元）")));
        } else {
            // INVISIBLE keeps the label's space, so rows with and without a saving keep the same
            // layout. Because rows are recycled, this branch must also run to hide a label left
            // visible by an earlier row.
            holder.getView(R.id.tv_payMonthFavorable).setVisibility(View.INVISIBLE);
        }

        holder.setTextByString(R.id.tv_payMonthMoney, monthPaymentBean.getPayMoney().concat("元"));

    }
}
