/*
 * Lists fan levels. Each row shows a FansBean's level name, its value text and an icon whose
 * resource id the bean supplies.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.FansBean;

import java.util.List;

/**
 * @declaration 粉丝等级适配器
 */
public class FansAdapter extends CommonAdapter<FansBean>{
    public FansAdapter(Context context, List<FansBean> data) {
        super(context, data);
    }

    @Override
    public int setItemLayout(int currentPosition) {
        return R.layout.listview_fans;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, FansBean fansBean) {
        holder.setTextByString(R.id.tv_level_name,fansBean.getLevelName());
        holder.setTextByString(R.id.tv_value,fansBean.getValue());
        ImageView iconImg = holder.getView(R.id.img_icon);
        // getIconId must be a drawable resource id, because it goes straight to setImageResource.
        iconImg.setImageResource(fansBean.getIconId());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
