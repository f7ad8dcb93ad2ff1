/*
 * Lists a book's chapter titles and colours each row by its state: the current chapter first, then
 * chapters CacheManager has a file for, then the rest. The adapter keeps the caller's list object
 * itself, so getCount follows its size at each call. Rows added to that list appear once
 * notifyDataSetChanged runs, which setCurrentChapter also calls after moving the highlight.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.main.Chapters;
import com.ixrorix.mjzdksxx.manager.CacheManager;

import java.util.List;

/**
 * description：阅读页目录列表。直接使用传入的章节列表（阅读页之后会原地填充它），
 * 当前章节（从 1 开始）高亮，已缓存到本地的章节用深色，未缓存的用灰色。
 */
public class TocListAdapter extends BaseAdapter {

    private static final int COLOR_CURRENT = Color.parseColor("#37b355");
    private static final int COLOR_CACHED = Color.parseColor("#333333");
    private static final int COLOR_NOT_CACHED = Color.parseColor("#999999");

    private final Context mContext;
    private final List<Chapters> list;
    private final String bookId;
    /**
     * Chapter numbers count from 1, so row position p stands for chapter p + 1.
     */
    private int currentChapter;

    public TocListAdapter(Context context, List<Chapters> list, String bookId, int currentChapter) {
        this.mContext = context;
        this.list = list;
        this.bookId = bookId;
        this.currentChapter = currentChapter;
    }

    public void setCurrentChapter(int chapter) {
        currentChapter = chapter;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Chapters getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_book_read_toc_list, parent, false);
        }
        TextView tvTocItem = (TextView) convertView.findViewById(R.id.tvTocItem);
        tvTocItem.setText(list.get(position).getTitle());
        // This check runs before the cache check, so the current chapter is green even when
        // cached; with currentChapter 3, position 2 is the row highlighted.
        if (position + 1 == currentChapter) {
            tvTocItem.setTextColor(COLOR_CURRENT);
        } else if (CacheManager.getInstance().getChapterFile(bookId, position + 1) != null) {
            tvTocItem.setTextColor(COLOR_CACHED);
        } else {
            tvTocItem.setTextColor(COLOR_NOT_CACHED);
        }
        return convertView;
    }
}
