/*
 * Binds BookBean entries to booklist rows that show only a title, a summary and tag chips. The
 * adapter inflates rows itself, caches the three views in a ViewHolder kept as the row's tag, and
 * reuses them when the list passes back a convertView. The FlowLayout of chips is emptied on every
 * bind before the current book's tags are added.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorix.jframework.widget.flowlayout.FlowLayout;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.BookBean;

import java.util.List;

/**
 * ArrayAdapter subclass reading items from mBooks, the list handed to its constructor.
 */
public class BookListAdapter extends ArrayAdapter<BookBean> {

    private Context mContext;
    private List<BookBean> mBooks;


    public BookListAdapter(Context context, int resource, List<BookBean> books) {
        super(context,resource,books);
        mContext=context;
        mBooks = books;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;

        if (convertView == null){
            // Inflated without a parent; the holder then captures title, content and flow layout
            // once per new row.
            view = View.inflate(mContext, R.layout.listview_booklist,null);
            viewHolder = new ViewHolder();
            viewHolder.titleTv = view.findViewById(R.id.tv_title);
            viewHolder.contentTv = view.findViewById(R.id.tv_content);
            viewHolder.tagsLl = view.findViewById(R.id.flow_layout);
            view.setTag(viewHolder);
        }else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }


        BookBean bookBean = mBooks.get(position);
        viewHolder.titleTv.setText(bookBean.getTitle());
        viewHolder.contentTv.setText(bookBean.getContent());

        // Clearing first stops chips from the row's previous book from staying next to the new
        // ones.
        viewHolder.tagsLl.removeAllViews();
        // Each tag becomes a chip at the default text size with bg_tag behind it. It has 5/3 pixel
        // padding and 16 pixels right and 10 pixels bottom margin; an empty tag collection leaves
        // the row without chips.
        for (String tag : bookBean.getTags()) {
            TextView ll = new TextView(mContext);
            ll.setText(tag);
            ll.setBackgroundResource(R.drawable.bg_tag);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.setPadding(5,3,5,3);
            params.setMargins(0,0,16,10);
            viewHolder.tagsLl.addView(ll,params);
        }


        return view;
    }

    class ViewHolder{
        TextView titleTv;
        TextView contentTv;
        FlowLayout tagsLl;
    }

}
