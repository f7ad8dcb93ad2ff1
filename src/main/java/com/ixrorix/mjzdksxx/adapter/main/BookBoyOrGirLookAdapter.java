/*
 * Binds each BookCityGirlOrBoyBean to one row of listview_item_book_style_two. Title, contact and
 * daodu are written as plain text, and a status label is chosen from the end value. The cover at
 * getPic is loaded by Glide into img_book with a rounded transform. The CommonAdapter base
 * supplies the holder and calls inflateContent once per visible position.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.BookCityGirlOrBoyBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

public class BookBoyOrGirLookAdapter extends CommonAdapter<BookCityGirlOrBoyBean> {
    public BookBoyOrGirLookAdapter(Context context, List<BookCityGirlOrBoyBean> datas) {
        super(context, datas);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookCityGirlOrBoyBean bookCityGirlOrBoyBean) {
        holder.setTextByString(R.id.tv_title, bookCityGirlOrBoyBean.getTitle());
        holder.setTextByString(R.id.tv_author, bookCityGirlOrBoyBean.getContact());
        holder.setTextByString(R.id.tv_content, bookCityGirlOrBoyBean.getDaodu());
        // Only the exact string "1" shows the finished label; "0", "2" or any other value shows
        // the serializing label.
        if (bookCityGirlOrBoyBean.getEnd().equals("1")) {
            holder.setTextByString(R.id.tv_status, "已完结");
        } else {
            holder.setTextByString(R.id.tv_status, "连载中");
        }
        ImageView user_icon = holder.getView(R.id.img_book);
        // Glide is bound to the application instance, so the load is not tied to an activity
        // lifecycle; img_book shows until the cover arrives, and the image is center-cropped
        // before rounding.
        Glide.with(MyApplication.getInstance())
                .load(bookCityGirlOrBoyBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(user_icon);
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_item_book_style_two;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
