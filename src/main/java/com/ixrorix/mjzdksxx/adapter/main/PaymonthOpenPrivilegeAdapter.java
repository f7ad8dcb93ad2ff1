/*
 * Lists the privileges of a monthly payment plan. The CommonAdapter base inflates the row layout
 * from setItemLayout for each entry, then inflateContent fills the title, the content and an icon
 * taken from the bean.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.support.MonthPaymentPrivilegeBean;

import java.util.List;

public class PaymonthOpenPrivilegeAdapter extends CommonAdapter<MonthPaymentPrivilegeBean> {

    public PaymonthOpenPrivilegeAdapter(Context context, List<MonthPaymentPrivilegeBean> data) {
        super(context, data);


    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_item_paymonth_openprivilege;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, MonthPaymentPrivilegeBean privilegeBean) {
        holder.setTextByString(R.id.tv_title,privilegeBean.getTitle());
        holder.setTextByString(R.id.tv_content,privilegeBean.getContent());

        // The bean carries the icon as a drawable resource ID, not as a URL or a file path, so it
        // is set directly without any image loader.
        ImageView iv_icon = (ImageView)holder.getView(R.id.iv_icon);
        iv_icon.setImageResource(privilegeBean.getIconId());


    }

}
