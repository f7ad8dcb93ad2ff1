/*
 * A ViewHolder that keeps a per-item cache from view id to child view, so repeated binds skip
 * findViewById. Its setters return the holder so calls can be chained.
 */
package com.ixrorix.mjzdksxx.view.easyadapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * description：RecyclerView 通用 ViewHolder，缓存按 id 查找到的子 View
 */
public class EasyRVHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public EasyRVHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        // A lookup that finds nothing stores null, which reads as a miss again, so a missing id is
        // searched on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // This is an unchecked cast: the caller's target type must match the real view class, or
        // the assignment fails with ClassCastException.
        return (V) view;
    }

    public View getItemView() {
        return mConvertView;
    }

    public EasyRVHolder setText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public EasyRVHolder setOnItemViewClickListener(View.OnClickListener listener) {
        mConvertView.setOnClickListener(listener);
        return this;
    }
}
