/*
 * Fills each ranking row from a BookRankBean. The first three positions get a rank badge image,
 * and every row shows title, contact, Daodu text, a status label coloured by the end flag, and a
 * cover loaded through Glide. Binding happens only in inflateContent, and no state is kept between
 * rows.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.BookRankBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

/**
 * 排行榜每一项内容
 */

public class RankContentAdapter extends CommonAdapter<BookRankBean>{

    public RankContentAdapter(Context context, List<BookRankBean> data) {
        super(context, data);
    }

    /**
     * The id is just the position, so it shifts whenever the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookRankBean bookRankBean) {
        //标注排名序号
        ImageView rangTag = (ImageView) holder.getView(R.id.rankTagIV);
        // The badge depends on the row position, not on the bean, so the list order is the
        // ranking. Positions 0, 1 and 2 map to the three badge images. Position 3 and beyond hide
        // the badge as INVISIBLE, which keeps the text aligned with the badged rows.
        switch (position){
            case 0:
                rangTag.setImageResource(R.drawable.bookranklist_no_1);
                rangTag.setVisibility(View.VISIBLE);
                break;
            case 1:
                rangTag.setImageResource(R.drawable.bookranklist_no_2);
                rangTag.setVisibility(View.VISIBLE);
                break;
            case 2:
                rangTag.setVisibility(View.VISIBLE);
                rangTag.setImageResource(R.drawable.bookranklist_no_3);
                break;
            default:
                rangTag.setVisibility(View.INVISIBLE);
                break;
        }
        holder.setTextByString(R.id.tv_title,bookRankBean.getTitle());
        holder.setTextByString(R.id.tv_author,bookRankBean.getContact());
        holder.setTextByString(R.id.tv_content,bookRankBean.getDaodu());
        // Here the end flag is an int, and only 1 means finished. Any other value shows the
        // serialising label in blue.
        if(bookRankBean.getEnd()==1){
            holder.setTextByString(R.id.tv_status,"已完结");
            holder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext,R.color.carrot_orange));
        }else{
            holder.setTextByString(R.id.tv_status,"连载中");
            holder.setTextColorByInt(R.id.tv_status,ContextCompat.getColor(mContext,R.color.picton_blue));
        }
        ImageView picView = (ImageView) holder.getView(R.id.img_book);
        // The load is application-scoped, and the placeholder stays until the cover arrives.
        Glide.with(MyApplication.getInstance())
                .load(bookRankBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(picView);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_item_ranking_list;
    }
}
