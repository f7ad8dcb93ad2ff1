/*
 * Generic click callback passing the clicked view, its list position and the typed item.
 */
package com.ixrorix.mjzdksxx.bridge;

import android.view.View;

public interface OnRvItemClickListener<T> {
    void onItemClick(View view, int position, T item);
}
