/*
 * Fills gridview_book_free cells with a title, two price strings and a rounded cover from getPic.
 * The unit_price value is struck through, and unit_price_pre is shown beside it unchanged.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.BookCityFreeOnTimeBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

/**
 * 类描述：限时免费
 */
public class BookFreeOnTimeAdapter extends CommonAdapter<BookCityFreeOnTimeBean> {
    public BookFreeOnTimeAdapter(Context context, List<BookCityFreeOnTimeBean> datas) {
        super(context,datas);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookCityFreeOnTimeBean bookCityFreeOnTimeBean) {
        holder.setTextByString(R.id.view_index_sort_txt_name, bookCityFreeOnTimeBean.getTitle());
        holder.setTextByString(R.id.view_index_sort_txt_prize, bookCityFreeOnTimeBean.getUnit_price());
        holder.setTextByString(R.id.view_index_sort_prize_yhj, bookCityFreeOnTimeBean.getUnit_price_pre());
        TextView yj_tv=holder.getView(R.id.view_index_sort_txt_prize);
        // The flag is set on every bind, so recycled cells keep the strike-through. setFlags
        // replaces the paint's whole flag set rather than adding one flag.
        yj_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        ImageView user_icon = holder.getView(R.id.view_index_sort_img_name);
        // The cover is center-cropped and rounded, with img_book shown until it loads.
        Glide.with(MyApplication.getInstance())
                .load(bookCityFreeOnTimeBean.getPic())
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
        return R.layout.gridview_book_free;
    }
}
