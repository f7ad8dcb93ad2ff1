/*
 * Draws a grid of reading themes as colour swatches and marks one cell by its position. The
 * adapter holds the selected index. select stores a new index and asks the grid to redraw, and
 * getView shows the check mark only on the cell whose position equals it.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.support.ReadTheme;
import com.ixrorix.mjzdksxx.manager.ThemeManager;

import java.util.List;

/**
 * description：阅读页背景主题宫格，每格为主题背景色块，选中的一格显示对勾；最后一格为夜间
 */
public class ReadThemeAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ReadTheme> themes;
    /**
     * This is an index into themes, not a theme value, and an index outside the list marks no
     * cell.
     */
    private int selected;

    public ReadThemeAdapter(Context context, List<ReadTheme> themes, int selected) {
        this.mContext = context;
        this.themes = themes;
        this.selected = selected;
    }

    /**
     * 选中某个主题并刷新
     */
    public void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return themes == null ? 0 : themes.size();
    }

    @Override
    public ReadTheme getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_read_theme, parent, false);
        }
        View swatch = convertView.findViewById(R.id.ivThemeBg);
        View check = convertView.findViewById(R.id.ivSelected);
        // The colour comes from ThemeManager for the theme value, not from a colour stored in the
        // list.
        swatch.setBackgroundColor(ThemeManager.getThemeColor(themes.get(position).getTheme()));
        // Visibility is set on every bind so that a reused view does not keep an earlier check
        // mark.
        check.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
