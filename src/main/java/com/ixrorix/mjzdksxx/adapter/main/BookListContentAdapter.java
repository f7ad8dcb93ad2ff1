/*
 * Binds BookListContentBean items into listview_item_booklist_content rows. Each row shows title,
 * contact and daodu as text, plus a rounded cover from getPic. Unlike the other list adapters, it
 * shows no status label.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.BookListContentBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

public class BookListContentAdapter extends CommonAdapter<BookListContentBean> {
    public BookListContentAdapter(Context context, List<BookListContentBean> datas) {
        super(context, datas);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookListContentBean bookListContentBean) {
        holder.setTextByString(R.id.tv_title, bookListContentBean.getTitle());
        holder.setTextByString(R.id.tv_author, bookListContentBean.getContact());
        holder.setTextByString(R.id.tv_content, bookListContentBean.getDaodu());
        ImageView pic = holder.getView(R.id.img_book);
        // The cover is center-cropped and cross-faded in, with img_book as the placeholder until
        // it loads.
        Glide.with(MyApplication.getInstance())
                .load(bookListContentBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(pic);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_item_booklist_content;
    }
}
