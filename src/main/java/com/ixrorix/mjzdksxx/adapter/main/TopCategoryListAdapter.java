/*
 * Binds each book classification entry into a grid cell. Each cell gets the name text, three cover
 * images loaded through Glide, and a click handler that forwards the cell to the listener given at
 * construction. EasyRVAdapter inflates item_grid_bookclassify for every cell and calls onBindData
 * once per position.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.personal.BookClassifyListBean;
import com.ixrorix.mjzdksxx.bridge.OnRvItemClickListener;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;
import com.ixrorix.mjzdksxx.view.easyadapter.recyclerview.EasyRVAdapter;
import com.ixrorix.mjzdksxx.view.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

public class TopCategoryListAdapter extends EasyRVAdapter<BookClassifyListBean> {
    /**
     * Receives every cell click and is called without a null check, so it must be non-null
     * whenever a cell can be clicked.
     */
    private OnRvItemClickListener itemClickListener;
    public TopCategoryListAdapter(Context context, List<BookClassifyListBean> data, OnRvItemClickListener itemClickListener) {
        super(context, data, R.layout.item_grid_bookclassify);
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindData(final EasyRVHolder holder, final int position, final BookClassifyListBean item) {
        holder.setText(R.id.tvClassifyItem,item.getName());
        ImageView picView1 = (ImageView) holder.getView(R.id.img_book1);
        // Covers load only when picList holds exactly three entries. With a null list, or a list
        // of two or four entries, no load is made and the three image views keep whatever they
        // showed before.
        if (item.getPicList()!= null && item.getPicList().size() == 3){
            // The entry is cast to String, so picList must hold image URL strings. img_book is
            // shown until the download finishes, and the result is centre-cropped before
            // GlideRoundTransform is applied.
            Glide.with(MyApplication.getInstance()).load((String) item.getPicList().get(0)).centerCrop().placeholder(R.drawable.img_book).crossFade().transform(new GlideRoundTransform(mContext)).into
                    (picView1);
            ImageView picView2 = (ImageView) holder.getView(R.id.img_book2);
            Glide.with(MyApplication.getInstance()).load((String) item.getPicList().get(1)).centerCrop().placeholder(R.drawable.img_book).crossFade().transform(new GlideRoundTransform(mContext)).into
                    (picView2);
            ImageView picView3 = (ImageView) holder.getView(R.id.img_book3);
            Glide.with(MyApplication.getInstance()).load((String) item.getPicList().get(2)).centerCrop().placeholder(R.drawable.img_book).crossFade().transform(new GlideRoundTransform(mContext)).into
                    (picView3);
        }

        // The listener captures the position and item of this bind, so a click reports the values
        // from the latest binding of this holder.
        holder.setOnItemViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(holder.getItemView(),position,item);
            }
        });

    }
}
