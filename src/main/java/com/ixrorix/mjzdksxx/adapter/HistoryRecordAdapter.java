/*
 * Shows search keywords, one per row: setItemLayout returns the same row layout for every view
 * type, and inflateContent writes each keyword string into tv_record.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;

import java.util.List;

/**
 * description：搜索历史记录列表，每行一个关键字；点击由 SearchActivity 处理
 */
public class HistoryRecordAdapter extends CommonAdapter<String> {

    public HistoryRecordAdapter(Context context, List<String> data) {
        super(context, data);
    }

    /**
     * Ids are plain positions, so they do not stay with a keyword when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, String record) {
        holder.setTextByString(R.id.tv_record, record);
    }

    @Override
    public int setItemLayout(int type) {
        return R.layout.listview_item_search_history;
    }
}
