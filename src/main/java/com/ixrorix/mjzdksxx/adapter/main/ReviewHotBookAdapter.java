/*
 * Shows a numbered list of hot books, one row per bean, with the rank badge, title and contact
 * filled in by inflateContent. The rank number is taken from the row position, so the list order
 * decides each book's rank.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.BookCityPotentialHotBookBean;

import java.util.List;

public class ReviewHotBookAdapter extends CommonAdapter<BookCityPotentialHotBookBean> {

    public ReviewHotBookAdapter(Context context, List<BookCityPotentialHotBookBean> data) {
        super(context, data);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_item_review_book;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookCityPotentialHotBookBean bookBean) {
        // Positions are 0-based, so the badge reads position + 1, and the first row shows "1".
        holder.setTextByString(R.id.tv_no, String.valueOf((position + 1)));
        // The first three ranks get red, carrot orange and the theme colour as badge backgrounds.
        // The default branch resets every other row to grey_500, so a recycled row does not keep a
        // top-three colour.
        switch (position) {
            case 0:
                holder.getView(R.id.tv_no).setBackgroundResource(R.color.red);
                break;
            case 1:
                holder.getView(R.id.tv_no).setBackgroundResource(R.color.carrot_orange);
                break;
            case 2:
                holder.getView(R.id.tv_no).setBackgroundResource(R.color.theme_color);
                break;
            default:
                holder.getView(R.id.tv_no).setBackgroundResource(R.color.grey_500);
                break;
        }
        holder.setTextByString(R.id.tv_bookName, bookBean.getTitle());
        holder.setTextByString(R.id.tv_author, bookBean.getContact());

    }
}
