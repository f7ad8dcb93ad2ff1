/*
 * Fills one listview_book_introduces row per BookSubjectListContentBean with the title, author,
 * lead text, a completion badge, a Glide-loaded cover and a FlowLayout of tag chips. Each bind may
 * reuse a holder from another row, so every view is rewritten and the chip row is emptied before
 * the tags are split and added again.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.jframework.widget.flowlayout.FlowLayout;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.BookSubjectListContentBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

public class BookSubJectContentAdapter extends CommonAdapter<BookSubjectListContentBean> {

    public BookSubJectContentAdapter(Context context, List<BookSubjectListContentBean> dataList) {
        super(context, dataList);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookSubjectListContentBean bookSubjectListContentBean) {

        holder.setTextByString(R.id.tv_title,bookSubjectListContentBean.getTitle());
        holder.setTextByString(R.id.tv_author,bookSubjectListContentBean.getContact());
        holder.setTextByString(R.id.tv_content,bookSubjectListContentBean.getDaodu());

        // Only a status of exactly "1" shows the finished label in carrot orange. Any other value,
        // including "0" or "", shows the serializing label in picton blue. Both branches set the
        // text and the colour, so a reused row never keeps the other state's colour. getEnd() must
        // not be null.
        if (bookSubjectListContentBean.getEnd().equals("1")) {
            holder.setTextByString(R.id.tv_status,"已完结");
            holder.setTextColorByInt(R.id.tv_status,ContextCompat.getColor(mContext,R.color.carrot_orange));
        } else {
            holder.setTextByString(R.id.tv_status,"连载中");
            holder.setTextColorByInt(R.id.tv_status,ContextCompat.getColor(mContext,R.color.picton_blue));
        }

        ImageView img_Icon= (ImageView) holder.getView(R.id.img_book);

        //设置封面
        Glide.with(MyApplication.getInstance())
                .load(bookSubjectListContentBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(img_Icon);

        //标签的处理
        ((FlowLayout) holder.getView(R.id.flow_layout)).removeAllViews();//必须移除所有View，原因是利用了recycle

        // Tags come comma-joined, so "A,B" yields two chips. Trailing commas add nothing, and an
        // empty string yields one blank chip. getTag() must not be null.
        String[] dataString=bookSubjectListContentBean.getTag().split(",");

        for (String data : dataString) {
            TextView textView=new TextView(mContext);
            textView.setText(data);
            textView.setTextSize(12);

            textView.setTextColor(ContextCompat.getColor(mContext,R.color.grey_500));
            textView.setBackgroundResource(R.drawable.bg_tag);

            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Padding and margins are raw pixels. The right margin of 16 and bottom margin of 10
            // space the chips apart inside the FlowLayout.
            textView.setPadding(5,3,5,3);
            params.setMargins(0,0,16,10);

            ((FlowLayout) holder.getView(R.id.flow_layout)).addView(textView,params);

        }
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_book_introduces;
    }

}
