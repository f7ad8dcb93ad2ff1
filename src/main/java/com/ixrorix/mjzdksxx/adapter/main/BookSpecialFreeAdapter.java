/*
 * Binds each BookCitySpecialFreeBean to a gridview_book_free cell showing its title, its original
 * price struck through, its discounted price and a Glide-loaded cover with the img_book
 * placeholder. The CommonAdapter base drives one inflateContent call per bound position.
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
import com.ixrorix.mjzdksxx.bean.main.BookCitySpecialFreeBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

/**专区专享*/

public class BookSpecialFreeAdapter extends CommonAdapter<BookCitySpecialFreeBean> {

    public BookSpecialFreeAdapter(Context context, List<BookCitySpecialFreeBean> dataList) {
        super(context, dataList);
    }

    /**
     * The id equals the position, so it tracks list order rather than the bean.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookCitySpecialFreeBean bookCitySpecialFreeBean) {

        holder.setTextByString(R.id.view_index_sort_txt_name,bookCitySpecialFreeBean.getTitle());//设置名称
        // Both prices are shown as the strings the bean holds, with no formatting here.
        holder.setTextByString(R.id.view_index_sort_txt_prize,bookCitySpecialFreeBean.getPrice_yj());//设置价格
        holder.setTextByString(R.id.view_index_sort_prize_yhj,bookCitySpecialFreeBean.getPrice_yhj());//设置优惠价

        TextView yj_tv=(TextView)holder.getView(R.id.view_index_sort_txt_prize);
        // setFlags replaces the paint's whole flag set with strike-through alone. It runs on every
        // bind, so a reused row keeps the line.
        yj_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        ImageView img_vIcon= (ImageView) holder.getView(R.id.view_index_sort_img_name);

        //设置封面
        Glide.with(MyApplication.getInstance())
                .load(bookCitySpecialFreeBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(img_vIcon);
    }

    /**
     * Returns the same layout for every view type.
     */
    @Override
    public int setItemLayout(int type) {
        return R.layout.gridview_book_free;
    }
}
