/*
 * Binds ListView rows: getView maps the row's view type to a layout with setItemLayout, gets a
 * reused or newly inflated row from ViewHolder.get, and passes it to inflateContent along with the
 * item at that position.
 */
package com.ixrorix.jframework.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类给出条目布局和绑定方法，条目视图经 {@link ViewHolder} 复用。
 * 适配器直接持有传入的列表（不复制），调用方改动列表后再 notify 即可。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;

    public CommonAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.mData = data;
    }

    /**
     * @param type 条目类型（getItemViewType）
     * @return 条目布局
     */
    public abstract int setItemLayout(int type);

    public abstract void inflateContent(ViewHolder holder, int position, T t);

    public List<T> getData() {
        return mData;
    }

    /**
     * 换成新的列表（保留引用）并刷新
     */
    public void setData(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItemViewType is 0 unless a subclass overrides it; a subclass that uses several
        // layouts must also override getViewTypeCount so the ListView recycles rows per type.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
                setItemLayout(getItemViewType(position)));
        inflateContent(holder, position, getItem(position));
        return holder.getConvertView();
    }
}
