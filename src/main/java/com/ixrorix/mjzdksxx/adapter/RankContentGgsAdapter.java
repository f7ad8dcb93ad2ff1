/*
 * Binds each BookRankBean to a listview_rank_ggs row: title, contact, a date, an optional book
 * picture and an Mpic image, both images loaded through Glide. No state is kept between rows.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.jframework.utils.TimeUtils;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.BookRankBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

public class RankContentGgsAdapter extends CommonAdapter<BookRankBean> {
    public RankContentGgsAdapter(Context context, List<BookRankBean> data) {
        super(context, data);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public void inflateContent(ViewHolder holder, int position, BookRankBean bookRankBean) {
        holder.setTextByString(R.id.tv_title,bookRankBean.getTitle());
        holder.setTextByString(R.id.tv_author,bookRankBean.getContact());
        // Ctime is in seconds, so it is multiplied by 1000L before formatting, turning 60 into
        // 60000 ms. The pattern yy-MM-dd shows a two-digit year.
        holder.setTextByString(R.id.tv_time, TimeUtils.parseTimeMillis(bookRankBean.getCtime() * 1000L, "yy-MM-dd"));
        final ImageView picView = (ImageView) holder.getView(R.id.img_book);
        // An empty or null Pic removes the picture with GONE, so the row collapses. The else
        // branch sets VISIBLE again, so a view hidden by an earlier bind reappears.
        if(TextUtils.isEmpty(bookRankBean.getPic())){
            picView.setVisibility(View.GONE);
        }else {
            picView.setVisibility(View.VISIBLE);
            Glide.with(MyApplication.getInstance())
                    .load(bookRankBean.getPic())
                    .centerCrop()
                    .placeholder(R.drawable.img_book)
                    .crossFade()
                    .transform(new GlideRoundTransform(mContext))
                    .into(picView);
        }
        ImageView mPicView = (ImageView) holder.getView(R.id.img_author);
        // Mpic is loaded on every bind with no emptiness check, and the grey colour resource
        // serves as its placeholder.
        Glide.with(MyApplication.getInstance())
                .load(bookRankBean.getMpic())
                .centerCrop()
                .placeholder(R.color.gery)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(mPicView);
    }
    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_rank_ggs;
    }
}
