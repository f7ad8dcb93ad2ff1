/*
 * Lists free-district books in a grid through a plain BaseAdapter with its own holder. getView
 * reuses a recycled cell through the holder stored in its tag. It fills the title, the rounded
 * cover and a struck-through saving text, and makes the whole cell open BookDetailActivity for
 * that book. refresh swaps in a new list and asks the grid to redraw.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.bean.BookFreeBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

/**
 * @declaration 免费专区
 */
public class FreeDistrictAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference. getCount reads its size, so it must not be null.
     */
    private List<BookFreeBean> mList;

    public FreeDistrictAdapter(Context context, List<BookFreeBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Replaces the list reference rather than copying it. notifyDataSetChanged then makes the grid
     * call getCount and getView again.
     */
    public void refresh(List<BookFreeBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        // A new cell is inflated only when no recycled view is given. Its three views are found
        // once and stored in the tag, so later binds skip findViewById.
        if (view == null) {
            view = View.inflate(mContext, R.layout.gridview_book_free, null);
            viewHolder = new ViewHolder();
            viewHolder.bookImg = (ImageView) view.findViewById(R.id.view_index_sort_img_name);
            viewHolder.titleTv = (TextView) view.findViewById(R.id.view_index_sort_txt_name);
            viewHolder.prizeTv = (TextView) view.findViewById(R.id.view_index_sort_txt_prize);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final BookFreeBean bookBean = mList.get(position);
        viewHolder.titleTv.setText(bookBean.getTitle());
        Glide.with(MyApplication.getInstance()).load(bookBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(viewHolder.bookImg);
        // The saving is the original price minus the discounted price. If the prices carry
        // fractions, the int cast drops them: 30.5 and 10.0 give 20 and the text 省20元.
        int diffPrice = (int) (bookBean.getPrice_yj()
                - bookBean.getPrice_yhj());
        viewHolder.prizeTv.setText("省" + diffPrice + "元");
        // setFlags sets the paint's whole flag set to the strike-through flag, so the saving text
        // is drawn crossed out.
        viewHolder.prizeTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // A new listener is attached on every bind, so a recycled cell opens the book now bound to
        // it. bookBean is final so the listener can capture it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen reads these extras under the keys "bid", "title" and
                // "img_url"; a non-Activity context would also need FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(mContext, BookDetailActivity.class);
                intent.putExtra("bid", bookBean.getId());
                intent.putExtra("title", bookBean.getTitle());
                intent.putExtra("img_url", bookBean.getPic());
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Holds the cell's three views and is stored as the view's tag.
     */
    class ViewHolder {
        ImageView bookImg;
        TextView prizeTv;
        TextView titleTv;
    }
}
