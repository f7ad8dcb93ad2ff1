/*
 * Shows a grid of emotion icons. Each item is a drawable resource id that is turned into a
 * drawable and set on the cell's ImageView.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.tool.EmotionsParser;

import java.util.List;

/**
 * @declaration 表情键盘的适配器
 */
public class EmotionPadAdapter extends CommonAdapter<Integer> {
    private EmotionsParser mParser;

    public EmotionPadAdapter(Context context, List<Integer> resId) {
        super(context, resId);
        this.mParser = new EmotionsParser(context);
    }

    @Override
    public int setItemLayout(int currentPosition) {
        return R.layout.item_gv_emotion;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, Integer item) {
        ImageView imageView = holder.getView(R.id.emotion);
        // The resource id is resolved through the context's Resources on every bind, with no
        // caching of the drawable.
        imageView.setImageDrawable(mContext.getResources().getDrawable(mData.get(position)));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
