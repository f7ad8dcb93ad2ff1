/*
 * Fills one row of a book detail list with several fields from BookDetailBean: title, contact in
 * the author slot, daodu as the summary, and a word count formatted by
 * PublicUtils.getArticleWordsNum. It also shows a status label and a cover image. CommonAdapter
 * obtains the row layout from setItemLayout and calls inflateContent for each bound item.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.BookDetailBean;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

public class BookDetailAdapter extends CommonAdapter<BookDetailBean> {

    public BookDetailAdapter(Context context, List<BookDetailBean> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the book.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookDetailBean bookDetailBean) {
        holder.setTextByString(R.id.tv_title, bookDetailBean.getTitle());
        holder.setTextByString(R.id.tv_author, bookDetailBean.getContact());
        holder.setTextByString(R.id.tv_content, bookDetailBean.getDaodu());
        holder.setTextByString(R.id.tv_text_num, PublicUtils.getArticleWordsNum(bookDetailBean.getNum()));
        // Only an end value of "1" shows the finished label; every other value, "0" included,
        // shows serialising. getEnd must not return null here.
        if (bookDetailBean.getEnd().equals("1")){
            holder.setTextByString(R.id.tv_status, "已完结");
        }else {
            holder.setTextByString(R.id.tv_status,"连载中");
        }
        ImageView bookImg = (ImageView) holder.getView(R.id.img_book);
        // Glide is given the application instance, so the load follows the application's lifecycle
        // rather than a screen's. The book placeholder shows until the cover arrives, then it is
        // center-cropped and rounded by GlideRoundTransform.
        Glide.with(MyApplication.getInstance())
                .load(bookDetailBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(bookImg);

    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_item_book_detail;
    }
}
