/*
 * Fills each cell of the book category grid from a CategoryBean with a rounded picture loaded by
 * Glide, the category name and its introduction text.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.CategoryBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

/**
 * 图书分类适配器
 */
public class CategoryAdapter extends CommonAdapter<CategoryBean> {
    public CategoryAdapter(Context context, List<CategoryBean> data) {
        super(context, data);
    }

    @Override
    public int setItemLayout(int currentPosition) {
        return R.layout.item_gv_category;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, CategoryBean bean) {
        ImageView imageView = holder.getView(R.id.img_type);
        TextView nameTv = holder.getView(R.id.tv_name);
        TextView introTv = holder.getView(R.id.tv_introduction);

        // Glide only queues the picture here and loads it asynchronously. It shows default_img,
        // not the book placeholder the other adapters use, until the image arrives. The two text
        // views are filled right after the request is queued.
        Glide.with(MyApplication.getInstance())
                .load(bean.getPic())
                .centerCrop()
                .placeholder(R.drawable.default_img)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(imageView);

        nameTv.setText(bean.getName());
        introTv.setText(bean.getIntro());
    }

    @Override
    public long getItemId(int position) {
        // Ids equal list positions.
        return position;
    }
}
