/*
 * A generic RecyclerView adapter over a list of T. It inflates item layouts from a varargs array
 * of layout ids and leaves binding to subclasses through onBindData. One list backs getItemCount,
 * binding and the DataHelper edit methods. Each edit changes the list first and then sends the
 * matching notify call, so the RecyclerView stays in step with the data.
 */
package com.ixrorix.mjzdksxx.view.easyadapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorix.mjzdksxx.view.easyadapter.helper.DataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * description：RecyclerView 通用适配器。viewType 即 layoutIds 的下标（默认只有一种，为 0），
 * 子类在 onBindData 中绑定数据；DataHelper 的各操作会同时刷新列表。
 */
public abstract class EasyRVAdapter<T> extends RecyclerView.Adapter<EasyRVHolder> implements DataHelper<T> {

    protected Context mContext;
    private final List<T> mList;
    private final int[] layoutIds;
    private final LayoutInflater mLInflater;

    public EasyRVAdapter(Context context, List<T> list, int... layoutIds) {
        this.mContext = context;
        // Keeps the caller's list itself, not a copy. Edits made here appear in that list, and
        // edits made elsewhere need a notify call to reach the view. A null list becomes a new
        // empty ArrayList.
        this.mList = list != null ? list : new ArrayList<T>();
        // At least one layout id is needed. getItemViewType is not overridden, so every viewType
        // is 0 and reads layoutIds[0].
        this.layoutIds = layoutIds;
        this.mLInflater = LayoutInflater.from(context);
    }

    @Override
    public EasyRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets RecyclerView add the view itself, while parent still
        // supplies the layout params.
        View view = mLInflater.inflate(layoutIds[viewType], parent, false);
        return new EasyRVHolder(view);
    }

    @Override
    public void onBindViewHolder(EasyRVHolder holder, int position) {
        onBindData(holder, position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    protected abstract void onBindData(EasyRVHolder holder, int position, T item);

    // ---------------- DataHelper ----------------

    @Override
    public void add(T data) {
        mList.add(data);
        // The new item is the last element, so its position is size minus one.
        notifyItemInserted(mList.size() - 1);
    }

    @Override
    public void add(int index, T data) {
        mList.add(index, data);
        // The index must be between 0 and size inclusive, or the List throws before any notify is
        // sent.
        notifyItemInserted(index);
    }

    @Override
    public void remove(int index) {
        mList.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public boolean remove(T data) {
        // indexOf uses equals and stops at the first match, so with duplicates only the first one
        // is removed.
        int index = mList.indexOf(data);
        if (index < 0) {
            return false;
        }
        remove(index);
        return true;
    }

    @Override
    public void modify(int index, T data) {
        mList.set(index, data);
        notifyItemChanged(index);
    }

    @Override
    public void modify(T oldData, T data) {
        int index = mList.indexOf(oldData);
        // An oldData that is not in the list is ignored, and nothing is notified.
        if (index >= 0) {
            modify(index, data);
        }
    }

    @Override
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public boolean addAll(List<T> datas) {
        // The whole list is refreshed even when nothing was added. The result is false when datas
        // adds nothing.
        boolean result = mList.addAll(datas);
        notifyDataSetChanged();
        return result;
    }

    @Override
    public boolean addAll(int index, List<T> datas) {
        boolean result = mList.addAll(index, datas);
        notifyDataSetChanged();
        return result;
    }

    @Override
    public boolean contains(T data) {
        return mList.contains(data);
    }

    @Override
    public T getData(int index) {
        return mList.get(index);
    }
}
