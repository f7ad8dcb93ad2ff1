/*
 * Builds each row of the ranking overview from three parts. An icon is picked by the ranking's
 * topName, up to three leading titles are shown, and a click target opens the full ranking. The
 * same topName key drives both the icon switch and the click routing. The routing sends each name
 * to RankActivity or RankWbfyActivity with a rank_class_type of "1" or "2" and, for most names,
 * the ranking's feat value. Rows are plain CommonAdapter list views built from item_zd_rank.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.activity.bookcity.RankActivity;
import com.ixrorix.mjzdksxx.activity.bookcity.RankWbfyActivity;
import com.ixrorix.mjzdksxx.bean.support.ZDRankBean;

import java.util.List;

public class ZDRankAdapter extends CommonAdapter<ZDRankBean> {

    public ZDRankAdapter(Context context, List<ZDRankBean> data) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, as in VoucherAdapter.
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, final ZDRankBean zdRankBean) {
        ImageView iv_type = holder.getView(R.id.iv_type);
        // A String switch compares with equals and throws NullPointerException if getTopName()
        // returns null. Names not listed here set no background, including "dr", which the click
        // handler does route, so the image view keeps the background it had.
        switch (zdRankBean.getTopName()){
            case "sytj":
                iv_type.setBackgroundResource(R.drawable.ranklist_sytj);
                break;
            case "rqbs":
                iv_type.setBackgroundResource(R.drawable.ranklist_rqbs);
                break;
            case "syds":
                iv_type.setBackgroundResource(R.drawable.ranklist_syds);
                break;
            case "sylc":
                iv_type.setBackgroundResource(R.drawable.ranklist_sylc);
                break;
            case "ksrd":
                iv_type.setBackgroundResource(R.drawable.ranklist_ksrd);
                break;
            case "wbfy":
                iv_type.setBackgroundResource(R.drawable.ranklist_wbfy);
                break;
            case "th":
                iv_type.setBackgroundResource(R.drawable.ranklist_th);
                break;
            case "by":
                iv_type.setBackgroundResource(R.drawable.ranklist_by);
                break;
            case "gx":
                iv_type.setBackgroundResource(R.drawable.ranklist_gx);
                break;
        }
        // Each of the three slots is shown only when its title is non-empty. An empty or null
        // title hides the slot with INVISIBLE rather than GONE, so it keeps its space and the
        // other slots do not shift.
        if (!TextUtils.isEmpty(zdRankBean.getTop1())){
            holder.getView(R.id.ll_top1).setVisibility(View.VISIBLE);
            TextView tv_top1 = holder.getView(R.id.tv_topOne);
            tv_top1.setText(zdRankBean.getTop1());
        }else{
            holder.getView(R.id.ll_top1).setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(zdRankBean.getTop2())){
            holder.getView(R.id.ll_top2).setVisibility(View.VISIBLE);
            TextView tv_top2 = holder.getView(R.id.tv_topTwo);
            tv_top2.setText(zdRankBean.getTop2());
        }else{
            holder.getView(R.id.ll_top2).setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(zdRankBean.getTop3())){
            TextView tv_top3 = holder.getView(R.id.tv_topThree);
            tv_top3.setText(zdRankBean.getTop3());
            holder.getView(R.id.ll_top3).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.ll_top3).setVisibility(View.INVISIBLE);
        }
        LinearLayout ll_topType = holder.getView(R.id.ll_topType);
        // Only the ll_topType area is clickable. Each bind replaces the listener with one that
        // reads the zdRankBean captured from that bind.
        ll_topType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The six names sytj, rqbs, syds, sylc, ksrd and by open RankActivity with
                // rank_class_type "1". "wbfy" and "gx" open RankWbfyActivity with "1". "th" opens
                // RankActivity with "2", and "dr" opens RankWbfyActivity with "2". Any other name
                // starts nothing.
                switch (zdRankBean.getTopName()){
                    case "sytj":
                    case "rqbs":
                    case "syds":
                    case "sylc":
                    case "ksrd":
                    case "by":
                        Intent intent = new Intent(mContext, RankActivity.class);
                        intent.putExtra("title",zdRankBean.getTopTitle());
                        intent.putExtra("type",zdRankBean.getTopName());
                        intent.putExtra("rank_class_type","1");
                        // feat is sent under both the "feat" and "sfea" keys, so the receiving
                        // activity finds the same value under either key.
                        intent.putExtra("feat",zdRankBean.getFeat());
                        intent.putExtra("sfea",zdRankBean.getFeat());
                        mContext.startActivity(intent);
                        break;
                    case "wbfy":
                    case "gx":
                        Intent intentWBFY = new Intent(mContext, RankWbfyActivity.class);
                        intentWBFY.putExtra("title",zdRankBean.getTopTitle());
                        intentWBFY.putExtra("type",zdRankBean.getTopName());
                        intentWBFY.putExtra("rank_class_type","1");
                        intentWBFY.putExtra("feat",zdRankBean.getFeat());
                        intentWBFY.putExtra("sfea",zdRankBean.getFeat());
                        mContext.startActivity(intentWBFY);
                        break;
                    case "th":
                        Intent intentThOrHy = new Intent(mContext, RankActivity.class);
                        intentThOrHy.putExtra("title",zdRankBean.getTopTitle());
                        intentThOrHy.putExtra("type",zdRankBean.getTopName());
                        // This branch puts only title, type and rank_class_type; no feat or sfea
                        // extra is added, so the receiver finds those keys absent.
                        intentThOrHy.putExtra("rank_class_type","2");
                        mContext.startActivity(intentThOrHy);
                        break;
                    case "dr":
                        Intent intentDR = new Intent(mContext, RankWbfyActivity.class);
                        intentDR.putExtra("title",zdRankBean.getTopTitle());
                        intentDR.putExtra("type",zdRankBean.getTopName());
                        intentDR.putExtra("rank_class_type","2");
                        intentDR.putExtra("feat",zdRankBean.getFeat());
                        intentDR.putExtra("sfea",zdRankBean.getFeat());
                        mContext.startActivity(intentDR);
                        break;
                }
            }
        });

    }

    @Override
    public int setItemLayout(int type) {
        // Every row uses this one layout, whatever the view type.
        return R.layout.item_zd_rank;
    }
}
