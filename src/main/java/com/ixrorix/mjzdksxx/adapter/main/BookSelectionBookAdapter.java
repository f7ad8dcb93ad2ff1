/*
 * Fills one listview_booklist row per BookCitySelectionBookBean with its title, intro, three cover
 * images and a row of tag chips. inflateContent runs on each bind with a holder that may have been
 * reused, so it overwrites every view and rebuilds the FlowLayout chips from scratch. Covers load
 * through Glide tied to the application instance, each into its own ImageView with the img_book
 * placeholder.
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
import com.ixrorix.mjzdksxx.bean.main.BookCitySelectionBookBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

/**书城精选*/

public class BookSelectionBookAdapter extends CommonAdapter<BookCitySelectionBookBean> {

    public BookSelectionBookAdapter(Context context, List<BookCitySelectionBookBean> dataList) {
        super(context, dataList);
    }


    /**
     * Position doubles as the id, so ids are not stable across data changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public void inflateContent(ViewHolder holder, int position, BookCitySelectionBookBean bookCitySelectionBookBean) {

        holder.setTextByString(R.id.tv_title,bookCitySelectionBookBean.getTitle());//设置名称
        holder.setTextByString(R.id.tv_content,bookCitySelectionBookBean.getIntro());

        // The three cover loads are independent. Glide's into() on a reused ImageView replaces
        // whatever request that view had from its previous bean.
        ImageView img_Icon1= (ImageView) holder.getView(R.id.img_book1);

        //设置封面
        Glide.with(MyApplication.getInstance())
                .load(bookCitySelectionBookBean.getPic1())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(img_Icon1);

        ImageView img_Icon2= (ImageView) holder.getView(R.id.img_book2);

        //设置封面
        Glide.with(MyApplication.getInstance())
                .load(bookCitySelectionBookBean.getPic2())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(img_Icon2);

        ImageView img_Icon3= (ImageView) holder.getView(R.id.img_book3);

        //设置封面
        Glide.with(MyApplication.getInstance())
                .load(bookCitySelectionBookBean.getPic3())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(img_Icon3);

        //标签的处理
        ((FlowLayout) holder.getView(R.id.flow_layout)).removeAllViews();//必须移除所有View，原因是利用了recycle

        // Tags arrive as one comma-joined string. "A,B,C" gives three chips, "A,B," gives two
        // because split drops trailing empty pieces, and "" gives one empty chip. getTag() must
        // not be null.
        String[] dataString=bookCitySelectionBookBean.getTag().split(",");

        for (String data : dataString) {
            TextView textView=new TextView(mContext);
            textView.setText(data);
            // Text size is in scaled pixels, while the padding and margins below are raw pixels,
            // so chip spacing does not follow screen density.
            textView.setTextSize(12);

            textView.setBackgroundResource(R.drawable.bg_tag);
            textView.setTextColor(ContextCompat.getColor(mContext,R.color.grey_500));

            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            textView.setPadding(5,3,5,3);
            params.setMargins(0,0,16,10);

            ((FlowLayout) holder.getView(R.id.flow_layout)).addView(textView,params);

        }
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_booklist;
    }
}
