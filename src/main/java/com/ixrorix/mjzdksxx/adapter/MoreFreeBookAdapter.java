/*
 * Binds each MoreFreeBookBean to a listview_book_introduces row: title, contact and Daodu text, a
 * status label with its colour, a cover picture loaded through Glide, and a row of tag views built
 * from a comma-separated tag string. All the work happens in inflateContent. It reads only the
 * bean it is handed and mContext, and keeps no state of its own.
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
import com.ixrorix.mjzdksxx.bean.MoreFreeBookBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

public class MoreFreeBookAdapter extends CommonAdapter<MoreFreeBookBean> {

    public MoreFreeBookAdapter(Context context, List<MoreFreeBookBean> data) {
        super(context, data);
    }
    /**
     * The id is the position itself, so a row's id changes whenever items are added or removed
     * ahead of it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public void inflateContent(ViewHolder holder, int position, MoreFreeBookBean moreFreeBookBean) {
        holder.setTextByString(R.id.tv_title,moreFreeBookBean.getTitle());
        holder.setTextByString(R.id.tv_author,moreFreeBookBean.getContact());
        holder.setTextByString(R.id.tv_content,moreFreeBookBean.getDaodu());
        // Only the exact string "1" counts as finished. Any other value, such as "0", shows the
        // serialising label in blue.
        if(moreFreeBookBean.getEnd().equals("1")){
            holder.setTextByString(R.id.tv_status,"已完结");
            holder.setTextColorByInt(R.id.tv_status,ContextCompat.getColor(mContext,R.color.carrot_orange));
        }else{
            holder.setTextByString(R.id.tv_status,"连载中");
            holder.setTextColorByInt(R.id.tv_status,ContextCompat.getColor(mContext,R.color.picton_blue));
        }
        ImageView picView = (ImageView) holder.getView(R.id.img_book);
        // The load is tied to the application rather than to the row, and the placeholder drawable
        // shows until the cover arrives.
        Glide.with(MyApplication.getInstance())
                .load(moreFreeBookBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(picView);
        ((FlowLayout) holder.getView(R.id.flow_layout)).removeAllViews();
        // The flow layout was emptied just above, so tags from an earlier bind of the same holder
        // do not pile up. Splitting "a,b," gives two tags because Java drops trailing empty
        // pieces, while an empty tag string still gives one blank tag.
        String[] tags = moreFreeBookBean.getTag().split(",");
        for (String tag : tags) {
            TextView textView = new TextView(mContext);
            textView.setText(tag);
            // A size of 12 is in sp, while the padding and margins below are plain pixels.
            textView.setTextSize(12);
            textView.setBackgroundResource(R.drawable.bg_tag);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置标签内边距
            textView.setPadding(5,3,5,3);
            //设置标签外边距
            layoutParams.setMargins(0,0,16,10);
            ((FlowLayout) holder.getView(R.id.flow_layout)).addView(textView,layoutParams);
        }
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_book_introduces;
    }
}
