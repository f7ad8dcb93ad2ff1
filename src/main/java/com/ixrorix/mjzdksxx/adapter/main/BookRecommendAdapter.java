package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.BookRecommendBean;

import java.util.List;

/**
 * 超值推荐
 */

public class BookRecommendAdapter extends CommonAdapter<BookRecommendBean> {

    /**
     * Adapter for the value recommendation list: title, description and cover per item.
     */
    public BookRecommendAdapter(Context context, List<BookRecommendBean> dataList) {
        super(context, dataList);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A field that is empty or null is shown as empty, so a recycled row does not keep the text or
     * picture of the bean it showed before.
     */
    @Override
    public void inflateContent(ViewHolder holder, int position, BookRecommendBean bean) {

        if (!TextUtils.isEmpty(bean.getTit())) {
            holder.setTextByString(R.id.mTvBookDescribe,bean.getTit());
        } else {
            holder.setTextByString(R.id.mTvBookDescribe,"");
        }

        if (!TextUtils.isEmpty(bean.getDes())) {
            holder.setTextByString(R.id.mTvBookContent,bean.getDes());
        } else {
            holder.setTextByString(R.id.mTvBookContent,"");
        }

        ImageView mIvBookPic= (ImageView) holder.getView(R.id.mIvBookPic);

        // With no picture address any pending load is cleared and the reused view is emptied.
        if(!TextUtils.isEmpty(bean.getPic())) {
            Glide.with(MyApplication.getInstance())
                    .load(bean.getPic())
                    .centerCrop()
                    .crossFade()
                    .into(mIvBookPic);
        } else {
            Glide.clear(mIvBookPic);
            mIvBookPic.setImageDrawable(null);
        }
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_item_recommend;
    }
}
