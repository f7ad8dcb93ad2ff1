/*
 * Binds SearchTagBean items into small book cells. Each cell shows its title and a rounded cover
 * that Glide loads from getPic, with the book placeholder shown until the image arrives.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.SearchTagBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

public class BookStillAdapter extends CommonAdapter<SearchTagBean> {

    public BookStillAdapter(Context context, List<SearchTagBean> data) {
        super(context, data);
    }

    @Override
    public int setItemLayout(int currentPosition) {
        return R.layout.gradview_book_normal_small;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, SearchTagBean searchTagBean) {
        holder.setTextByString(R.id.view_index_sort_txt_name,searchTagBean.getTitle());
        ImageView picView = holder.getView(R.id.view_index_sort_img_name);
        // Glide is started with the application instance. centerCrop runs before
        // GlideRoundTransform, so the corners are rounded on the cropped image.
        Glide.with(MyApplication.getInstance()).load(searchTagBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(picView);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the item id.
        return position;
    }


}
