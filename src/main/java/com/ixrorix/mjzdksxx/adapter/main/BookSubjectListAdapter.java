/*
 * Binds each BookSubjectListBean to a listview_item_subject row with its title, its intro and a
 * Glide-loaded picture. img_book_long is the placeholder here rather than img_book.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.BookSubjectListBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

/**专区专题*/

public class BookSubjectListAdapter extends CommonAdapter<BookSubjectListBean> {

    public BookSubjectListAdapter(Context context, List<BookSubjectListBean> dataList) {
        super(context, dataList);
    }

    /**
     * Returning the position means an item's id changes whenever items before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookSubjectListBean bean) {

        holder.setTextByString(R.id.tv_SpecialTitle,bean.getTitle());//专题标题
        holder.setTextByString(R.id.tv_SpecialContent,bean.getIntro());//专题内容

        // The cast assumes iv_specialSubject in this layout is an ImageView.
        ImageView pic= (ImageView) holder.getView(R.id.iv_specialSubject);//图片

        //设置封面
        Glide.with(MyApplication.getInstance())
                .load(bean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book_long)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(pic);

    }

    /**
     * One layout serves every view type, and type is unused.
     */
    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_item_subject;
    }
}
