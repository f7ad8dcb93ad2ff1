/*
 * Shows book introductions through CommonAdapter: title, author, summary, a status label coloured
 * by state, and tag chips in a FlowLayout. It uses the same row layout and status rules as
 * BookIntroduceAdapter. Chip building is delegated to the holder-based binding, and the chips are
 * rebuilt from an emptied container on every call.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.jframework.widget.flowlayout.FlowLayout;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.BookBean;

import java.util.List;

/**
 * 公共小说简介列表
 */

public class BookIntroduceCommonAdapter extends CommonAdapter<BookBean> {

    public BookIntroduceCommonAdapter(Context context, List<BookBean> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change when the list order changes.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookBean bookBean) {
        holder.setTextByString(R.id.tv_title, bookBean.getTitle());
        holder.setTextByString(R.id.tv_author, bookBean.getAuthor());
        holder.setTextByString(R.id.tv_content, bookBean.getContent());
        // Status 1 gives the finished label in orange; any other value gives serialising in blue,
        // and each branch sets both text and colour.
        if (bookBean.getStatus() == 1) {
            holder.setTextByString(R.id.tv_status, "已完结");
            holder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.carrot_orange));
        } else {
            holder.setTextByString(R.id.tv_status, "连载中");
            holder.setTextColorByInt(R.id.tv_status, ContextCompat.getColor(mContext, R.color.picton_blue));
        }

        ((FlowLayout) holder.getView(R.id.flow_layout)).removeAllViews();
        // Each tag becomes a 12sp TextView chip with the bg_tag background. It has 5/3 pixel
        // padding and a margin of 16 pixels to the right and 10 below, so wrapped chip lines stay
        // apart.
        for (String tag : bookBean.getTags()) {
            TextView tagTv = new TextView(mContext);
            tagTv.setText(tag);
            tagTv.setTextSize(12);
            tagTv.setBackgroundResource(R.drawable.bg_tag);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagTv.setPadding(5, 3, 5, 3);
            params.setMargins(0, 0, 16, 10);
            ((FlowLayout) holder.getView(R.id.flow_layout)).addView(tagTv, params);
        }

    }

    @Override
    public int setItemLayout(int type) {
        // listview_book_introduces must contain tv_title, tv_author, tv_content, tv_status and
        // flow_layout.
        return R.layout.listview_book_introduces;
    }
}
