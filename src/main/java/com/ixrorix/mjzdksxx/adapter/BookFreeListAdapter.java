/*
 * Binds a book list row with title, contact as author, daodu as summary, a coloured status label
 * and a Glide-loaded rounded cover. It also builds one tag chip per comma-separated entry of the
 * bean's tag string. The chips go into a FlowLayout that is emptied before each binding, so a
 * reused row shows only the current book's tags.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.jframework.widget.flowlayout.FlowLayout;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.BookListThreeBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

/**
 * 书籍列表
 */

public class BookFreeListAdapter extends CommonAdapter<BookListThreeBean> {

    public BookFreeListAdapter(Context context, List<BookListThreeBean> data) {
        super(context, data);
    }

    /**
     * Positions serve as ids, so an id names a slot, not a book.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookListThreeBean bookListThreeBean) {
        holder.setTextByString(R.id.tv_title, bookListThreeBean.getTitle());
        holder.setTextByString(R.id.tv_author, bookListThreeBean.getContact());
        holder.setTextByString(R.id.tv_content, bookListThreeBean.getDaodu());
        // "1" gives the finished text in orange and "0" the serialising text in blue. Any other
        // end value changes neither the text nor the colour of tv_status.
        if (bookListThreeBean.getEnd().equals("1")){
            holder.setTextByString(R.id.tv_status, "已完结");
            holder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.carrot_orange));
        }else if (bookListThreeBean.getEnd().equals("0")){
            holder.setTextByString(R.id.tv_status,"连载中");
            holder.setTextColorByInt(R.id.tv_status,ContextCompat.getColor(mContext, R.color.picton_blue));
        }
        ImageView bookImg = (ImageView) holder.getView(R.id.img_book);
        Glide.with(MyApplication.getInstance())
                .load(bookListThreeBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(bookImg);


        ((FlowLayout)holder.getView(R.id.flow_layout)).removeAllViews();
        // "玄幻,都市" splits into two chips; an empty tag string splits into one element, so a single
        // empty chip is added.
        String[] tags = bookListThreeBean.getTag().split(",");

        for (String tag : tags) {
            TextView tagTv = new TextView(mContext);
            tagTv.setText(tag);
            // The single-argument setTextSize reads 12 as scaled pixels.
            tagTv.setTextSize(12);
            tagTv.setBackgroundResource(R.drawable.bg_tag);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Padding and margins are raw pixels: each chip gets 16 to its right and 10 below so
            // wrapped chip lines do not touch.
            tagTv.setPadding(5, 3, 5, 3);
            params.setMargins(0, 0, 16, 10);
            ((FlowLayout)holder.getView(R.id.flow_layout)).addView(tagTv, params);
        }

    }

    @Override
    public int setItemLayout(int type) {
        // Shares the listview_book_introduces layout, which must contain every id looked up in
        // inflateContent.
        return R.layout.listview_book_introduces;
    }
}
