/*
 * Binds BookBean entries to introduction rows with title, author, summary, status and tag chips.
 * It inflates each row itself and keeps its views in a ViewHolder held in the row's tag. The
 * status value picks both the label and its colour, and the tag container is cleared before new
 * chips are added. Because of this, a reused row never keeps the text, colour or tags of the book
 * it showed before.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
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
 * ArrayAdapter with a hand-written ViewHolder, binding from the list reference kept in mBooks.
 */
public class BookIntroduceAdapter extends ArrayAdapter<BookBean> {

    private Context mContext;
    private List<BookBean> mBooks;

    public BookIntroduceAdapter(Context context, int resource, List<BookBean> books) {
        super(context, resource, books);
        mContext = context;
        mBooks = books;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Passing the parent with attachToRoot false lets the row's root layout params come
            // from the parent without adding the row to it here.
            view = inflater.inflate(R.layout.listview_book_introduces, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleTv = view.findViewById(R.id.tv_title);
            viewHolder.statusTv = view.findViewById(R.id.tv_status);
            viewHolder.contentTv = view.findViewById(R.id.tv_content);
            viewHolder.authorTv = view.findViewById(R.id.tv_author);
            viewHolder.tagsLl = view.findViewById(R.id.flow_layout);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }


        BookBean bookBean = mBooks.get(position);
        viewHolder.titleTv.setText(bookBean.getTitle());
        viewHolder.contentTv.setText(bookBean.getContent());
        viewHolder.authorTv.setText(bookBean.getAuthor());
        // A status of 1 shows the orange finished label; any other int shows the blue serialising
        // label. Both branches set the colour, so a reused row cannot keep the old one.
        if (bookBean.getStatus() == 1) {
            viewHolder.statusTv.setText("已完结");
            viewHolder.statusTv.setTextColor(ContextCompat.getColor(mContext, R.color.carrot_orange));
        } else {
            viewHolder.statusTv.setText("连载中");
            viewHolder.statusTv.setTextColor(ContextCompat.getColor(mContext, R.color.picton_blue));
        }

        // Chips from the row's previous book are removed first; otherwise each rebinding would
        // append more.
        viewHolder.tagsLl.removeAllViews();
        // getTags is iterated as a collection of strings; an empty one leaves the flow layout
        // blank.
        for (String tag : bookBean.getTags()) {
            TextView ll = new TextView(mContext);
            ll.setText(tag);
            ll.setBackgroundResource(R.drawable.bg_tag);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.setPadding(5, 3, 5, 3);
            // These chips get no bottom margin and keep the default text size.
            params.setMargins(0, 0, 16, 0);
            viewHolder.tagsLl.addView(ll, params);
        }


        return view;
    }

    class ViewHolder {
        TextView titleTv;
        TextView authorTv;
        TextView contentTv;
        TextView statusTv;
        FlowLayout tagsLl;
    }

}
