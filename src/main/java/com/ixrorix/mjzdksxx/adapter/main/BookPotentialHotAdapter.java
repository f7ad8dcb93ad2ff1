/*
 * Binds each BookCityPotentialHotBookBean in the list to one gridview_book_normal cell. The
 * CommonAdapter base supplies the holder and calls inflateContent for each position, which writes
 * the title and starts a Glide cover load with the img_book placeholder.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.BookCityPotentialHotBookBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

/**书城潜力好书item*/

public class BookPotentialHotAdapter extends CommonAdapter<BookCityPotentialHotBookBean> {

    public BookPotentialHotAdapter(Context context, List<BookCityPotentialHotBookBean> dataList) {
        super(context, dataList);
    }

    /**
     * The item id is just the position, so ids follow list order and do not stay with a bean when
     * the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookCityPotentialHotBookBean bean) {

        holder.setTextByString(R.id.view_index_sort_txt_name,bean.getTitle());//设置名称

        ImageView img_vIcon= (ImageView) holder.getView(R.id.view_index_sort_img_name);

        //设置封面
        Glide.with(MyApplication.getInstance())
                .load(bean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(img_vIcon);
    }

    /**
     * The type argument is ignored, so every row uses the same layout.
     */
    @Override
    public int setItemLayout(int type) {
        return R.layout.gridview_book_normal;
    }
}
