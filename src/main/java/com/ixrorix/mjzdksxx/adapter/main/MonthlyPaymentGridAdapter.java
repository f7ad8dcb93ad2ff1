/*
 * Shows BookSubjectListContentBean items, the same bean that the monthly list and subject content
 * adapters take, as gridview_book_normal cells with a title and a Glide-loaded cover. Only each
 * bean's title and picture are read.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.BookSubjectListContentBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

/**包月书籍网格item*/

public class MonthlyPaymentGridAdapter extends CommonAdapter<BookSubjectListContentBean> {

    public MonthlyPaymentGridAdapter(Context context, List<BookSubjectListContentBean> dataList) {
        super(context, dataList);
    }

    /**
     * Ids are positions, not bean identities.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookSubjectListContentBean bookSubjectListContentBean) {

        holder.setTextByString(R.id.view_index_sort_txt_name,bookSubjectListContentBean.getTitle());//设置名称

        // The cover loads from getPic() through Glide held by the application, showing img_book
        // until it is done. A later bind of this ImageView replaces the pending request.
        ImageView img_vIcon= (ImageView) holder.getView(R.id.view_index_sort_img_name);

        //设置封面
        Glide.with(MyApplication.getInstance())
                .load(bookSubjectListContentBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(img_vIcon);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.gridview_book_normal;
    }
}
