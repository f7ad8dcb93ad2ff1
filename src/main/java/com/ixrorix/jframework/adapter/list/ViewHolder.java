/*
 * Caches a row's inflated view and its child views. get reuses the holder stored in a recycled
 * view's tag when the layout id matches, and getView looks up a child by id once and then serves
 * it from the SparseArray. The setters return this so calls can be chained.
 */
package com.ixrorix.jframework.adapter.list;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 条目视图的缓存：保存在条目根视图的 tag 里，子视图按 id 缓存在 SparseArray。
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final int mLayoutId;
    private final Context mContext;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder in the tag is what lets get find it again when the view comes back as
        // convertView.
        mConvertView.setTag(this);
    }

    /**
     * 复用 convertView 上的 ViewHolder；没有或布局不同时重新填充布局
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // A recycled view from another layout is not reused; a new one is inflated, so the
            // children looked up by id exist.
            if (holder.mLayoutId == layoutId) {
                return holder;
            }
        }
        return new ViewHolder(context, parent, layoutId);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing id is stored as null, so the lookup runs again on every call and the
            // caller gets null.
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder setTextByString(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    /**
     * 设置文字颜色。传入颜色资源 id（如 R.color.xxx）时先解析成颜色值，否则按颜色值使用。
     */
    public ViewHolder setTextColorByInt(int viewId, int color) {
        TextView textView = getView(viewId);
        // App resource ids carry package byte 0x7f in the top eight bits, so only such values are
        // checked, and only those the resources report as type color are resolved. For example,
        // 0xFF336699 has top byte 0xff and is used directly as a color.
        if ((color >>> 24) == 0x7f && "color".equals(resourceType(color))) {
            color = ContextCompat.getColor(mContext, color);
        }
        textView.setTextColor(color);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    private String resourceType(int resId) {
        try {
            return mContext.getResources().getResourceTypeName(resId);
        } catch (Resources.NotFoundException e) {
            // An id the resources do not know yields null, so the value is treated as a plain
            // color.
            return null;
        }
    }
}
