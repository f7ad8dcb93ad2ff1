/*
 * Binds BookCityHotPushBean items into gridview_book_normal cells. Each cell shows the title and a
 * cover loaded from getPic with Glide, center-cropped and rounded, with img_book as the
 * placeholder. BookGoodConvergeAdapter uses the same layout.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.BookCityHotPushBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

/**
 * 类描述：完结热推
 */
public class BookEndHotPushAdapter extends CommonAdapter<BookCityHotPushBean> {
    public BookEndHotPushAdapter(Context context, List<BookCityHotPushBean> datas) {
        super(context, datas);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookCityHotPushBean bookCityHotPushBean) {
        holder.setTextByString(R.id.view_index_sort_txt_name, bookCityHotPushBean.getTitle());
        ImageView user_icon = holder.getView(R.id.view_index_sort_img_name);
        // Loading through the application instance keeps the request independent of any activity;
        // the placeholder covers the cell until the image arrives.
        Glide.with(MyApplication.getInstance())
                .load(bookCityHotPushBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(user_icon);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.gridview_book_normal;
    }
}
