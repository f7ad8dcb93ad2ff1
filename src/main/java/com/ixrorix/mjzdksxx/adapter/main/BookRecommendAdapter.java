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
     * A field that is empty or null is skipped, so a recycled row keeps the text or picture of the
     * bean it showed before.
     */
    @Override
    public void inflateContent(ViewHolder holder, int position, BookRecommendBean bean) {

        if (!TextUtils.isEmpty(bean.getTit())) {
            holder.setTextByString(R.id.mTvBookDescribe,bean.getTit());
        }

        if (!TextUtils.isEmpty(bean.getDes())) {
            holder.setTextByString(R.id.mTvBookContent,bean.getDes());
        }

        ImageView mIvBookPic= (ImageView) holder.getView(R.id.mIvBookPic);

        // With no picture address no load is started, so the old image stays in the reused view.
        if(!TextUtils.isEmpty(bean.getPic())) {
            Glide.with(MyApplication.getInstance())
                    .load(bean.getPic())
                    .centerCrop()
                    .crossFade()
                    .into(mIvBookPic);
        }
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_item_recommend;
    }
}
