/*
 * Lists short stories found by a search, one row per bean. The CommonAdapter base inflates each
 * row from setItemLayout, and inflateContent writes the title, the contact (with a fallback) and a
 * formatted creation date.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.text.format.DateUtils;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.SearchShortStoryBean;

import java.util.List;

public class SearchShortStoryAdapter extends CommonAdapter<SearchShortStoryBean> {

    public SearchShortStoryAdapter(Context context, List<SearchShortStoryBean> data) {
        super(context, data);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.listview_item_search_shortstory;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, SearchShortStoryBean shortStoryBean) {

        holder.setTextByString(R.id.tv_bookTitle, shortStoryBean.getTitle());
        // The contact falls back to "佚名" when it is empty or the literal text "null". getContact
        // must not return a Java null, since equals is called on it.
        if (!shortStoryBean.getContact().equals("null") && !shortStoryBean.getContact().equals("")) {

            holder.setTextByString(R.id.tv_contact, shortStoryBean.getContact());
        } else {
            holder.setTextByString(R.id.tv_contact, "佚名");
        }

        // ctime holds seconds, so it is multiplied by 1000 for the milliseconds DateUtils expects.
        // A value of "1" becomes 1000 ms. FORMAT_SHOW_YEAR always includes the year, and a
        // non-numeric ctime makes parseLong throw.
        String chargeTime = DateUtils.formatDateTime(mContext, Long.parseLong(shortStoryBean.getCtime()) * 1000,
                DateUtils.FORMAT_SHOW_YEAR);
        holder.setTextByString(R.id.tv_chargeTime, chargeTime);


    }
}
