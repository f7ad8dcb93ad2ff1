/*
 * Shows a related book's title in 《》 brackets and its finished or serializing status in
 * listview_bookdetail_data_other rows.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.BookDetailDataOtherBean;

import java.util.List;

public class BookDetailDataOtherAdapter extends CommonAdapter<BookDetailDataOtherBean> {
    public BookDetailDataOtherAdapter(Context context, List<BookDetailDataOtherBean> datas) {
        super(context, datas);
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, BookDetailDataOtherBean bookDetailDataOtherBean) {
        // For example, title "Foo" is shown as 《Foo》.
        holder.setTextByString(R.id.bookTitle_tv, "《".concat(bookDetailDataOtherBean.getTitle()).concat("》"));
        // Only "1" and "0" set the status; any other value leaves the text from this recycled
        // row's previous bind.
        if (bookDetailDataOtherBean.getEnd().equals("1")) {
            holder.setTextByString(R.id.bookStatus_tv, "完结");
        } else if (bookDetailDataOtherBean.getEnd().equals("0")) {
            holder.setTextByString(R.id.bookStatus_tv, "连载中");
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_bookdetail_data_other;
    }
}
