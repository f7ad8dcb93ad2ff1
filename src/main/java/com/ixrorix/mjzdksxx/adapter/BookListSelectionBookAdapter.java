/*
 * Binds a book-list selection row with a title, an intro, three cover images and tag chips. Each
 * cover is loaded by its own Glide request with the same center-crop, placeholder, cross-fade and
 * rounded transform. The bean's comma-separated tag string is turned into grey chips inside a
 * FlowLayout, which is cleared before every bind. The row layout comes from setItemLayout through
 * CommonAdapter.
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
import com.ixrorix.mjzdksxx.bean.BookListSelectionBookBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

public class BookListSelectionBookAdapter extends CommonAdapter<BookListSelectionBookBean> {


    public BookListSelectionBookAdapter(Context context, List<BookListSelectionBookBean> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id is not tied to a specific list.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookListSelectionBookBean bookCitySelectionBookBean) {
        holder.setTextByString(R.id.tv_title, bookCitySelectionBookBean.getTitle());
        holder.setTextByString(R.id.tv_content, bookCitySelectionBookBean.getIntro());

        // The three covers map one-to-one: getPic1 to img_book1, getPic2 to img_book2, getPic3 to
        // img_book3.
        ImageView bookImg1 = (ImageView) holder.getView(R.id.img_book1);
        // Each request is bound to the application instance and shows the book placeholder until
        // its own image loads.
        Glide.with(MyApplication.getInstance())
                .load(bookCitySelectionBookBean.getPic1())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(bookImg1);

        ImageView bookImg2 = (ImageView) holder.getView(R.id.img_book2);
        Glide.with(MyApplication.getInstance())
                .load(bookCitySelectionBookBean.getPic2())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(bookImg2);

        ImageView bookImg3 = (ImageView) holder.getView(R.id.img_book3);
        Glide.with(MyApplication.getInstance())
                .load(bookCitySelectionBookBean.getPic3())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(bookImg3);

        ((FlowLayout)holder.getView(R.id.flow_layout)).removeAllViews();
        // A tag string "a,b,c" splits into three chips; an empty string splits into one element,
        // which still produces one empty chip.
        String[] tags = bookCitySelectionBookBean.getTag().split(",");
        for (String tag : tags) {
            TextView tagTv = new TextView(mContext);
            tagTv.setText(tag);
            tagTv.setTextSize(12);
            // Unlike the other tag chips, these set an explicit grey_500 text colour on top of the
            // bg_tag background.
            tagTv.setTextColor(ContextCompat.getColor(mContext, R.color.grey_500));
            tagTv.setBackgroundResource(R.drawable.bg_tag);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagTv.setPadding(5, 3, 5, 3);
            // Margins are 16 pixels to the right and 10 below, so chips on wrapped lines do not
            // touch.
            params.setMargins(0, 0, 16, 10);
            ((FlowLayout)holder.getView(R.id.flow_layout)).addView(tagTv, params);
        }




    }

    @Override
    public int setItemLayout(int type) {
        // Reuses listview_booklist, which must also contain img_book1 to img_book3, tv_title,
        // tv_content and flow_layout for this binding.
        return R.layout.listview_booklist;
    }

}
