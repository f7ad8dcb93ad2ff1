/*
 * Binds each FreeTimeMoreNextNoticeBean to a gridview_book_normal cell with its title and a
 * Glide-loaded cover, with img_book standing in until the image arrives. The base adapter supplies
 * the holder and calls inflateContent per position.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.FreeTimeMoreNextNoticeBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

/**限免更多 下期预告 适配器*/

public class FreeTimeNextNoticeAdapter extends CommonAdapter<FreeTimeMoreNextNoticeBean> {

    public FreeTimeNextNoticeAdapter(Context context, List<FreeTimeMoreNextNoticeBean> dataList) {
        super(context, dataList);
    }

    /**
     * Position is used as the id, so ids carry no link to the bean itself.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, FreeTimeMoreNextNoticeBean bean) {

        holder.setTextByString(R.id.view_index_sort_txt_name,bean.getTitle());//设置名称


        // A new GlideRoundTransform is built on every bind with the adapter's context.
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
     * The layout ignores the type argument.
     */
    @Override
    public int setItemLayout(int type) {
        return R.layout.gridview_book_normal;
    }
}
