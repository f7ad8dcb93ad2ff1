/*
 * Fills a grid of tipping amount choices. Each cell shows the amount text restyled at 14sp and 87%
 * opacity. An optional description appears below in bold orange, and the description view is
 * hidden when the description is empty.
 */
package com.ixrorix.mjzdksxx.adapter.personal;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.personal.PlayExceptionalBiBean;

import java.util.List;

public class ExceptionalOrRecommendAdapter extends CommonAdapter<PlayExceptionalBiBean> {
    public ExceptionalOrRecommendAdapter(Context context, List<PlayExceptionalBiBean> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, PlayExceptionalBiBean playExceptionalBiBean) {
        TextView mExceptionalBi = (TextView) holder.getView(R.id.money_tv);
        TextView mExceptionalDescription = (TextView) holder.getView(R.id.moneyGhost_tv);
        // TextView.setTextSize(float) takes scaled pixels, so this size follows the user's
        // font-size setting.
        mExceptionalBi.setTextSize(14);
        mExceptionalBi.setAlpha(0.87f);
        holder.setTextByString(R.id.money_tv,playExceptionalBiBean.getExceptionalBiString());

        // TextUtils.isEmpty treats null and "" alike. Either one hides the description with GONE,
        // so it takes no space in the cell.
        if (!TextUtils.isEmpty(playExceptionalBiBean.getExceptionalDescription())) {
            holder.setTextByString(R.id.moneyGhost_tv,playExceptionalBiBean.getExceptionalDescription());
            mExceptionalDescription.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
            mExceptionalDescription.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.getView(R.id.moneyGhost_tv).setVisibility(View.GONE);
        }
    }

    @Override
    public int setItemLayout(int type) {


        // Uses the same cell layout as GhostPayAdapter; the amount and description go into its
        // money_tv and moneyGhost_tv views.
        return  R.layout.gridview_pay_item;
    }
}
