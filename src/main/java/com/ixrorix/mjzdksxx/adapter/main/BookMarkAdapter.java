/*
 * Lists reading bookmarks in item_read_mark rows. Each row shows a numbered, coloured title prefix
 * followed by the bookmark's description with its spacing removed.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.support.BookMark;

import java.util.List;

public class BookMarkAdapter extends CommonAdapter<BookMark> {

    public BookMarkAdapter(Context context, List<BookMark> data) {
        super(context, data);
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_read_mark;
    }

    @Override
    public void inflateContent(ViewHolder holder, int i, BookMark item) {

        TextView tv = (TextView) holder.getView(R.id.tvMarkItem);
        // Numbering is 1-based from the position: i 0 with title "Ch1" gives "1. Ch1: ".
        SpannableString spanText = new SpannableString((i + 1) + ". " + item.getTitle() + ": ");
        // With an exclusive end, text appended after the prefix falls outside the span, so the
        // description keeps the default colour.
        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.light_coffee)), 0,
                spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // setText replaces the earlier content, so appends do not pile up across recycled rows.
        tv.setText(spanText);
        if (item.getDesc() != null) {
            tv.append(item.getDesc().replaceAll("　", "").replaceAll(" ", "").replaceAll("\n", ""));
        }
    }
}
