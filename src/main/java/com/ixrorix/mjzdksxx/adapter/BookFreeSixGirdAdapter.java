/*
 * Binds a grid cell for the free-zone section with a book title and a cover. The cover is loaded
 * with Glide into the cell's image view, center-cropped and rounded, with the book placeholder
 * showing until the image loads. CommonAdapter supplies the holder and takes the cell layout from
 * setItemLayout.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.BookGridSixBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

// 免费专区gridview
public class BookFreeSixGirdAdapter extends CommonAdapter<BookGridSixBean> {


    public BookFreeSixGirdAdapter(Context context, List<BookGridSixBean> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so ids are not tied to a particular book.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookGridSixBean bookBean) {
        holder.setTextByString(R.id.view_index_sort_txt_name, bookBean.getTitle());
        ImageView bookImg = (ImageView) holder.getView(R.id.view_index_sort_img_name);

        // Glide is bound to the application instance, and the placeholder stays until getPic's
        // image loads.
        Glide.with(MyApplication.getInstance())
                .load(bookBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(bookImg);

    }

    @Override
    public int setItemLayout(int type) {
        // gridview_book_normal must hold the two view_index_sort ids used above.
        return R.layout.gridview_book_normal;
    }
}
