/*
 * Binds BookCityGridGoodConvergeBean items into gridview_book_normal cells, the same layout the
 * hot-push adapter uses. Each cell gets the title text and a cover loaded from getPic by Glide,
 * center-cropped, cross-faded and rounded, with img_book as the placeholder.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.BookCityGridGoodConvergeBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

/**
 * 类描述：精品汇聚
 */
public class BookGoodConvergeAdapter extends CommonAdapter<BookCityGridGoodConvergeBean> {
    public BookGoodConvergeAdapter(Context context, List<BookCityGridGoodConvergeBean> datas) {
        super(context, datas);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookCityGridGoodConvergeBean bookCityGridGoodConvergeBean) {
        holder.setTextByString(R.id.view_index_sort_txt_name, bookCityGridGoodConvergeBean.getTitle());
        ImageView user_icon = holder.getView(R.id.view_index_sort_img_name);
        // The load is bound to the application instance, and the placeholder fills the cell until
        // the image arrives.
        Glide.with(MyApplication.getInstance())
                .load(bookCityGridGoodConvergeBean.getPic())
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
