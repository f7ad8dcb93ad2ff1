/*
 * Shows a ranked fan list. Each row has its rank number on a colored background, the contact name,
 * the sum followed by "粉丝值", a rounded avatar and a level badge. Rank and rank color come only
 * from the row position, so the order of the data list is the ranking shown.
 */
package com.ixrorix.mjzdksxx.adapter.personal;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.jframework.widget.CircleImageView;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.personal.FanListBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

public class FanListAdapter extends CommonAdapter<FanListBean> {

    public FanListAdapter(Context context, List<FanListBean> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, FanListBean fanListBean) {
        holder.setTextByString(R.id.tv_no, String.valueOf(position + 1));

        // Positions 0, 1 and 2 get red, carrot orange and the carrot orange tint. Every later row
        // gets grey. Every branch sets a background, so a recycled row never keeps an earlier
        // top-three color.
        switch (position) {
            case 0:
                holder.getView(R.id.tv_no).setBackgroundResource(R.color.red);
                break;
            case 1:
                holder.getView(R.id.tv_no).setBackgroundResource(R.color.carrot_orange);
                break;
            case 2:
                holder.getView(R.id.tv_no).setBackgroundResource(R.color.carrot_orange_tint);
                break;
            default:
                holder.getView(R.id.tv_no).setBackgroundResource(R.color.grey_500);
                break;
        }

        holder.setTextByString(R.id.tv_readerName, fanListBean.getContact());
        // getSum must not return null, because concat is called on it.
        holder.setTextByString(R.id.tv_FanValue, fanListBean.getSum().concat("粉丝值"));

        // The avatar view is a CircleImageView, and Glide also applies GlideRoundTransform to the
        // loaded image.
        CircleImageView picView = (CircleImageView) holder.getView(R.id.fragment_personal_avatar);
        Glide.with(MyApplication.getInstance())
                .load(fanListBean.getPic())
                .centerCrop()
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(picView);
        // Level n selects badge ic_vip_(n-1), e.g. level 1 gives ic_vip_0 and level 11 gives
        // ic_vip_10. There is no default branch, so a level outside 1 to 11 sets no badge in this
        // bind.
        switch (fanListBean.getLevel()) {
            case 1:
                holder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_0);
                break;
            case 2:
                holder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_1);
                break;
            case 3:
                holder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_2);
                break;
            case 4:
                holder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_3);
                break;
            case 5:
                holder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_4);
                break;
            case 6:
                holder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_5);
                break;
            case 7:
                holder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_6);
                break;
            case 8:
                holder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_7);
                break;
            case 9:
                holder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_8);
                break;
            case 10:
                holder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_9);
                break;
            case 11:
                holder.getView(R.id.iv_readerGrade).setBackgroundResource(R.drawable.ic_vip_10);
                break;
        }

    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_item_fan;
    }
}
