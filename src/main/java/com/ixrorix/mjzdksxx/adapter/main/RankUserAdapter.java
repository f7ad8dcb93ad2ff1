/*
 * Renders a ranked list of users. Each row shows a 1-based rank number coloured by place, the
 * user's contact name, and an avatar loaded asynchronously with Glide. The rank comes from the row
 * position, so the supplied list must already be sorted in rank order.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.jframework.widget.CircleImageView;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.RankUserBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

public class RankUserAdapter extends CommonAdapter<RankUserBean> {

    public RankUserAdapter(Context context, List<RankUserBean> data) {
        super(context, data);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_item_rankfun;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, RankUserBean rankUserBean) {
        // The rank is 1-based, so position 0 shows "1" and position 9 shows "10".
        holder.setTextByString(R.id.tv_no, String.valueOf(position + 1));
        // Ranks one to three each get their own colour, and every other rank uses common_h2. The
        // default branch is needed because rows are recycled: without it, a reused row that once
        // showed rank 1 would keep its red text.
        switch (position) {
            case 0:
                ((TextView) holder.getView(R.id.tv_no)).setTextColor(ContextCompat.getColor(mContext, R.color.red));
                break;
            case 1:
                ((TextView) holder.getView(R.id.tv_no)).setTextColor(ContextCompat.getColor(mContext, R.color.carrot_orange));
                break;
            case 2:
                ((TextView) holder.getView(R.id.tv_no)).setTextColor(ContextCompat.getColor(mContext, R.color.carrot_orange_tint));
                break;
            default:
                ((TextView) holder.getView(R.id.tv_no)).setTextColor(ContextCompat.getColor(mContext, R.color.common_h2));
                break;
        }
        holder.setTextByString(R.id.tv_fansName, rankUserBean.getContact());
        CircleImageView picView = (CircleImageView) holder.getView(R.id.fragment_personal_avatar);
        // The load is bound to the application instance rather than to the row's Context, so it
        // follows the application's lifecycle instead of an activity's. The result is written into
        // the recycled picView.
        Glide.with(MyApplication.getInstance())
                .load(rankUserBean.getPic())
                .centerCrop()
                .crossFade()
                .transform(new GlideRoundTransform(mContext)).into(picView); //转换为成圆形


    }
}
