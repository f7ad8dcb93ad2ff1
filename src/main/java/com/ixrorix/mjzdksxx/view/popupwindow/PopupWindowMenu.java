/*
 * Builds a popup menu of icon-and-label rows from a list of maps, and passes each row tap to a
 * caller-set listener before closing the popup. Each map gives a drawable resource id under "id"
 * and a label under "name". Every call to getMenuPopupWindow replaces the PopupWindow passed to
 * the constructor, so the returned window is the one to show. setOnItemClickListener must be
 * called before any row is tapped, because the click handler calls the listener without a null
 * check.
 */
package com.ixrorix.mjzdksxx.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PopupWindowMenu {
    private Context mContext;
    private PopupWindow menuPopupWindow;
    private ArrayList<HashMap<String, Object>> hashMapList;
    private OnItemClickListener onItemClickListener;

    public PopupWindowMenu(Context mContext, ArrayList<HashMap<String, Object>> hashMapList, PopupWindow menuPopupWindow) {
        this.mContext = mContext;
        this.hashMapList = hashMapList;
        this.menuPopupWindow = menuPopupWindow;
    }

    public PopupWindow getMenuPopupWindow(View menuView, ListView listView) {
        // WRAP_CONTENT sizes the popup to menuView, and the final true makes it focusable.
        menuPopupWindow = new PopupWindow(menuView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(0xff000000);
        // A non-null background together with outside touch lets a tap outside the popup close it.
        menuPopupWindow.setBackgroundDrawable(dw);
        menuPopupWindow.setFocusable(true);
        menuPopupWindow.setTouchable(true);
        menuPopupWindow.setOutsideTouchable(true);

        listView.setAdapter(new CommonAdapter<HashMap<String, Object>>(mContext, hashMapList) {
            @Override
            public void inflateContent(ViewHolder holder, int position, HashMap<String, Object> hashMap) {
                ImageView imageView = (ImageView) holder.getView(R.id.icon);
                // The unboxing cast fails if a map has no Integer under "id".
                imageView.setImageResource((Integer) hashMap.get("id"));
                holder.setTextByString(R.id.text,(String)hashMap.get("name"));
            }

            @Override
            public int setItemLayout(int typeItem) {
                return R.layout.item_pw_main_menu;
            }

            @Override
            public long getItemId(int position) {
                // The item id is the row position, matching the index into hashMapList.
                return position;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs first and the popup is closed afterwards.
                onItemClickListener.onItemClick(position);
                if (menuPopupWindow != null) {
                    menuPopupWindow.dismiss();
                }
            }
        });
        return menuPopupWindow;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
