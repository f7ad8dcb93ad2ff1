/*
 * Fills listview_item_book_style_one rows from BookClassesBean. Each row gets text fields, a
 * finished or serializing status, a rounded Glide cover, and a word count formatted by
 * PublicUtils.getArticleWordsNum from the bean's num string. Status is decided numerically here
 * rather than by string comparison.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.BookClassesBean;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

public class BookClassesAdapter extends CommonAdapter<BookClassesBean>{

    public BookClassesAdapter(Context context, List<BookClassesBean> datas) {
        super(context, datas);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookClassesBean bookClassesBean) {
        holder.setTextByString(R.id.tv_title, bookClassesBean.getTitle());
        holder.setTextByString(R.id.tv_author, bookClassesBean.getContact());
        holder.setTextByString(R.id.tv_content, bookClassesBean.getDaodu());
        // getEnd is parsed as an integer, so it must be a decimal string; "01" counts as finished
        // just like "1", while "0" or "3" shows serializing.
        if(Integer.valueOf(bookClassesBean.getEnd())==1){
            holder.setTextByString(R.id.tv_status, "已完结");
        }else{
            holder.setTextByString(R.id.tv_status, "连载中");
        }
        ImageView user_icon = holder.getView(R.id.img_book);
        // The cover is center-cropped, rounded by GlideRoundTransform and cross-faded in, with
        // img_book as the placeholder while it loads.
        Glide.with(MyApplication.getInstance())
                .load(bookClassesBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(user_icon);
        // getNum is parsed with Integer.parseInt before formatting, so num must hold a plain
        // integer such as "120000"; the shown text is whatever getArticleWordsNum makes of that
        // count.
        TextView bookWordNumberTV=holder.getView(R.id.tv_bookWordNumber);
        bookWordNumberTV.setText(PublicUtils.getArticleWordsNum(Integer.parseInt(bookClassesBean.getNum())));
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_item_book_style_one;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
