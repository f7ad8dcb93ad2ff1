/*
 * Fills one listview_item_book_detail row per BookSubjectListContentBean with the title, author,
 * lead text, a formatted word count, a completion label and a Glide-loaded cover. Every view is
 * rewritten on each bind, so a reused row carries nothing over from its previous bean.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.BookSubjectListContentBean;
import com.ixrorix.mjzdksxx.tool.PublicUtils;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

/**包月支付书籍item*/

public class MonthlyPaymentListAdapter extends CommonAdapter<BookSubjectListContentBean> {

    public MonthlyPaymentListAdapter(Context context, List<BookSubjectListContentBean> dataList) {
        super(context, dataList);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getNum() must hold a decimal integer string. "120000" is parsed to 120000 and handed to
     * PublicUtils.getArticleWordsNum for display, while null or non-numeric text makes
     * Integer.parseInt throw and aborts the bind.
     */
    @Override
    public void inflateContent(ViewHolder holder, int position, BookSubjectListContentBean bean) {

        //标题
        holder.setTextByString(R.id.tv_title, bean.getTitle());

        //作者
        holder.setTextByString(R.id.tv_author, bean.getContact());

        //简介
        holder.setTextByString(R.id.tv_content, bean.getDaodu());

        //字数
        holder.setTextByString(R.id.tv_text_num, PublicUtils.getArticleWordsNum(Integer.parseInt(bean.getNum())));

        //完结状态
        if (bean.getEnd().equals("1")) {

            // Reached only when getEnd() is exactly "1". Any other value, including "0", falls to
            // the else, and getEnd() must not be null. Unlike the subject content adapter, this
            // one leaves the label colour as the layout sets it.
            holder.setTextByString(R.id.tv_status, "已完结");

        } else {

            holder.setTextByString(R.id.tv_status, "连载中");
        }

        //封面
        ImageView img_cover = (ImageView) holder.getView(R.id.img_book);

        //设置封面
        Glide.with(MyApplication.getInstance())
                .load(bean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(img_cover);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_item_book_detail;
    }
}
