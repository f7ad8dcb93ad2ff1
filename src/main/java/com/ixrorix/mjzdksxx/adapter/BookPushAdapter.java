/*
 * Shows recommended books in a grid, each cell holding a title and a Glide-loaded rounded cover. A
 * cell click opens BookDetailActivity with the book's id, title and cover URL. refresh swaps in a
 * new list and asks the attached view to redraw. getView reads items straight from bookList,
 * caches cell views in a ViewHolder kept as the view's tag, and reattaches the click listener on
 * every bind.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.bookcity.BookDetailActivity;
import com.ixrorix.mjzdksxx.bean.BookDetailBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

public class BookPushAdapter extends BaseAdapter {

    private Context mContext;
    private List<BookDetailBean> bookList;

    public BookPushAdapter(Context context , List<BookDetailBean> bookList) {
        this.mContext = context;
        this.bookList = bookList;
    }

    /**
     * The new list reference replaces the old one outright; notifyDataSetChanged makes the grid
     * call getCount and getView again.
     */
    public void refresh(List<BookDetailBean> bookList){
        this.bookList = bookList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The count comes straight from bookList, so the list must not be null whenever the grid
        // asks.
        return bookList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        View viewLayout;
        ViewHolder viewHolder;

        if (view == null){
            viewLayout = View.inflate(mContext, R.layout.gridview_book_normal, null);
            viewHolder = new ViewHolder();
            viewHolder.bookImg = (ImageView) viewLayout.findViewById(R.id.view_index_sort_img_name);
            viewHolder.titleTv = (TextView) viewLayout.findViewById(R.id.view_index_sort_txt_name);

            viewLayout.setTag(viewHolder);
        }else{
            viewLayout = view;
            viewHolder = (ViewHolder) viewLayout.getTag();
        }

        // The bean is final so the click listener below can capture the book bound at this moment.
        final BookDetailBean bookBean = bookList.get(i);
        viewHolder.titleTv.setText(bookBean.getTitle());

        // Glide is bound to the application instance; the book placeholder shows until the cover
        // loads.
        Glide.with(MyApplication.getInstance())
                .load(bookBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(viewHolder.bookImg);

        // Setting a new listener on each bind replaces the one from the cell's previous book, so a
        // click always opens the book it shows.
        viewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, BookDetailActivity.class);
                // BookDetailActivity receives the id as "bid", along with the title and the cover
                // URL as "img_url".
                intent.putExtra("bid",bookBean.getId());
                intent.putExtra("title",bookBean.getTitle());
                intent.putExtra("img_url",bookBean.getPic());
                mContext.startActivity(intent);
            }
        });
        return viewLayout;
    }

    class ViewHolder{
        ImageView bookImg;
        TextView titleTv;
    }


}
