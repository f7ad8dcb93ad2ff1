/*
 * Feeds a grid of entry cells from two parallel lists, names and icon resource ids, matched by
 * index. Only the names list sets the cell count. getView inflates a cell only when no recycled
 * view is offered, then sets its text, and sets its image when an icon exists at that index.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.mjzdksxx.R;

import java.util.List;

/**
 * description：书城顶部功能入口宫格（分类、排行、免费、包月…），每格为图标加名称
 */
public class MainTabAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> names;
    private final List<Integer> icons;

    public MainTabAdapter(Context context, List<String> names, List<Integer> icons) {
        this.mContext = context;
        this.names = names;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // A null names list gives an empty grid instead of an exception.
        return names == null ? 0 : names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_tab, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_tab_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_tab_name);
        name.setText(names.get(position));
        // Icons may be null or shorter than names, and cells past its end get no setImageResource
        // call.
        if (icons != null && position < icons.size()) {
            icon.setImageResource(icons.get(position));
        }
        return convertView;
    }
}
