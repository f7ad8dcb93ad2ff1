/*
 * Binds BookCitySelectionBookBean items into listview_bookdetail_booklist rows. Each row shows a
 * title, an intro and three covers. The covers come from getPic1, getPic2 and getPic3, and each is
 * loaded independently by the same Glide chain into its own ImageView.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.BookCitySelectionBookBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

public class BookDetailFindMoreBookAdapter extends CommonAdapter<BookCitySelectionBookBean> {
    public BookDetailFindMoreBookAdapter(Context context, List<BookCitySelectionBookBean> datas) {
        super(context, datas);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookCitySelectionBookBean bookCitySelectionBookBean) {
        holder.setTextByString(R.id.tv_title, bookCitySelectionBookBean.getTitle());
        holder.setTextByString(R.id.tv_content, bookCitySelectionBookBean.getIntro());

        // Each cover is center-cropped, rounded by GlideRoundTransform and cross-faded in, with
        // img_book shown while loading; a new load on a recycled ImageView replaces the earlier
        // request for it.
        ImageView user_icon1 = holder.getView(R.id.img_book1);
        Glide.with(MyApplication.getInstance())
                .load(bookCitySelectionBookBean.getPic1())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(user_icon1);
        // Second cover, from getPic2, with the same settings.
        ImageView user_icon2 = holder.getView(R.id.img_book2);
        Glide.with(MyApplication.getInstance())
                .load(bookCitySelectionBookBean.getPic2())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(user_icon2);
        // Third cover, from getPic3, with the same settings.
        ImageView user_icon3 = holder.getView(R.id.img_book3);
        Glide.with(MyApplication.getInstance())
                .load(bookCitySelectionBookBean.getPic3())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(user_icon3);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_bookdetail_booklist;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
