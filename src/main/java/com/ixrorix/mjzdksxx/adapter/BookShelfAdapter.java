/*
 * Binds each shelf book into a grid cell. A normal entry shows its title, a serial or finished
 * badge, an unread badge and a rounded cover loaded by Glide. The entry flagged by getLast shows
 * only the add-book icon. Cells are recycled, so every branch sets the visibility of each text
 * view it touches; this stops a cell that once showed the add icon or a badge from keeping it for
 * the next book.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.bookcase.MyBookShelfBookBean;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.util.List;

/**
 * @declaration 书架的适配器
 */
public class BookShelfAdapter extends CommonAdapter<MyBookShelfBookBean> {
    public BookShelfAdapter(Context context, List<MyBookShelfBookBean> data) {
        super(context, data);
    }

    @Override
    public int setItemLayout(int currentPosition) {
        return R.layout.gridview_bookcase;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, MyBookShelfBookBean myBookShelfBookBean) {

        // getLast marks the add tile, and every other entry is a real book. The title is made
        // visible again here because the add-tile branch hides it on the same recycled cell.
        if (!myBookShelfBookBean.getLast()) {
            holder.getView(R.id.bookTitle_tv).setVisibility(View.VISIBLE);
            holder.setTextByString(R.id.bookTitle_tv, myBookShelfBookBean.getTitle());
            TextView bookStatus = holder.getView(R.id.bookStatus_tv);
            // End flag "0" shows 连载 in the theme color and "1" shows 完结 in orange. A null, empty
            // or other value hides the badge with INVISIBLE, which keeps its space in the cell
            // layout.
            if (!TextUtils.isEmpty(myBookShelfBookBean.getEnd()) && myBookShelfBookBean.getEnd().equals("0")) {
                bookStatus.setText("连载");
                holder.getView(R.id.bookStatus_tv).setVisibility(View.VISIBLE);
                bookStatus.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
            } else if (!TextUtils.isEmpty(myBookShelfBookBean.getEnd()) && myBookShelfBookBean.getEnd().equals("1")) {
                bookStatus.setText("完结");
                holder.getView(R.id.bookStatus_tv).setVisibility(View.VISIBLE);
                bookStatus.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
            } else {
                holder.getView(R.id.bookStatus_tv).setVisibility(View.INVISIBLE);
            }

            // Only a percent of exactly "0" counts as unread. Values such as "0.0", any other
            // progress or an empty value hide the badge.
            if (!TextUtils.isEmpty(myBookShelfBookBean.getPercent()) && myBookShelfBookBean.getPercent().equals("0")) {
                holder.setTextByString(R.id.bookReadStatus_tv, "未读");
                holder.getView(R.id.bookReadStatus_tv).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.bookReadStatus_tv).setVisibility(View.INVISIBLE);
            }

            ImageView mImageView = holder.getView(R.id.bookPic_iv);
            // Glide is started with the application instance. The placeholder shows until the
            // cover arrives, and GlideRoundTransform rounds the image after centerCrop.
            Glide.with(MyApplication.getInstance()).load(myBookShelfBookBean.getPic())
                    .centerCrop()
                    .placeholder(R.drawable.img_book)
                    .crossFade()
                    .transform(new GlideRoundTransform(mContext))
                    .into(mImageView);

        } else {
            ImageView mImageView = holder.getView(R.id.bookPic_iv);
            // A Glide load still pending on a recycled view is cleared before the add icon is set.
            Glide.clear(mImageView);
            mImageView.setImageResource(R.drawable.book_add_default);
            LogUtils.e("BookShelfAdapter","设置最后一个添加的图标");
            // With the cover replaced by the add icon, all three text views are hidden so the cell
            // shows only the icon.
            holder.getView(R.id.bookTitle_tv).setVisibility(View.INVISIBLE);
            holder.getView(R.id.bookStatus_tv).setVisibility(View.INVISIBLE);
            holder.getView(R.id.bookReadStatus_tv).setVisibility(View.INVISIBLE);

        }

    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }

}
