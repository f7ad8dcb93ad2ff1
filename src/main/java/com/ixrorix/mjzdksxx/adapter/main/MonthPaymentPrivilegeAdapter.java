/*
 * Binds each MonthPaymentPrivilegeBean to a listview_item_monthpayment_privilege row. It sets the
 * title and content text and two images from resource ids the bean carries, so no network load is
 * involved.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.support.MonthPaymentPrivilegeBean;

import java.util.List;

/**月付特权*/

public class MonthPaymentPrivilegeAdapter extends CommonAdapter<MonthPaymentPrivilegeBean> {

    public MonthPaymentPrivilegeAdapter(Context context, List<MonthPaymentPrivilegeBean> dataList) {
        super(context, dataList);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, MonthPaymentPrivilegeBean monthPaymentPrivilegeBean) {

        holder.setTextByString(R.id.tv_title,monthPaymentPrivilegeBean.getTitle());

        holder.setTextByString(R.id.tv_content,monthPaymentPrivilegeBean.getContent());

        ImageView iv_icon= (ImageView) holder.getView(R.id.iv_icon);

        // getIconId() and getImageId() must be valid resource ids in this app. They are set
        // synchronously on each bind, so a reused row always shows the current bean's images.
        iv_icon.setImageResource(monthPaymentPrivilegeBean.getIconId());

        ImageView iv_imageId= (ImageView) holder.getView(R.id.iv_imageId);

        iv_imageId.setImageResource(monthPaymentPrivilegeBean.getImageId());
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_item_monthpayment_privilege;
    }
}
