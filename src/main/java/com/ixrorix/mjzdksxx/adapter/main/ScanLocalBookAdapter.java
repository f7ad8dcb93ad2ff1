/*
 * Lists local book files and supports live title search through an android.widget.Filter. The
 * BookFilter runs performFiltering over copyList and then hands the matches to publishResults,
 * which swaps them in as mData so the base adapter redraws. The last search text is also kept in
 * the static searchContent, which inflateContent reads to colour the matching part of each title.
 * Each row also gets a cover icon chosen by file type, and a reading percentage for text books
 * imported from SD.
 */
package com.ixrorix.mjzdksxx.adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.bookcase.MyBookShelfBookBean;
import com.ixrorix.mjzdksxx.manager.SettingManager;
import com.ixrorix.mjzdksxx.utils.FileUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ScanLocalBookAdapter extends CommonAdapter<MyBookShelfBookBean> {

    /**
     * Follows the list currently shown; it is reassigned by setData, changeList and
     * publishResults.
     */
    private List<MyBookShelfBookBean> mArrayList;
    /**
     * Collects one filter run's matches; performFiltering replaces it with a new list on each run.
     */
    private List<MyBookShelfBookBean> mFilteredArrayList;

    /**
     * The source that every filter run searches. The constructor copies data into its own list,
     * but setData makes it the caller's list itself.
     */
    private List<MyBookShelfBookBean> copyList;

    //缓存
    private BookFilter mBookFilter;
    //为了让搜索定位变色而存储的值
    private static String searchContent;

    public ScanLocalBookAdapter(Context context, List<MyBookShelfBookBean> data) {
        super(context, data);
        mArrayList = new ArrayList<>();
        mFilteredArrayList = new ArrayList<>();
        copyList = new ArrayList<>();
        if (data != null) {
            copyList.addAll(data);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void setData(List<MyBookShelfBookBean> data) {
        if (data != null) {
            mData = data;
            mArrayList = data;
            copyList = data;

        }
        notifyDataSetChanged();
    }


    public void changeList(List<MyBookShelfBookBean> arrayList) {
        // Only mArrayList is reassigned here; mData and copyList, which drive what is displayed
        // and what is searched, stay as they are.
        mArrayList = arrayList;
    }

    /**
     * 获取Filter
     */
    public Filter getFilter() {
        // The Filter is created lazily and then kept, so every getFilter call returns the same
        // instance.
        if (mBookFilter == null) {
            mBookFilter = new BookFilter();
        }
        return mBookFilter;
    }

    @Override
    public int setItemLayout(int viewType) {
        return R.layout.item_list_scan_local_book;
    }


    @Override
    public void inflateContent(ViewHolder holder, int position, MyBookShelfBookBean myBookShelfBookBean) {


        String name = myBookShelfBookBean.getTitle();
        TextView titleTv = (TextView) holder.getView(R.id.tvBookTitle);
        // The plain title is set first so a recycled row loses any earlier highlight when this
        // title does not match.
        holder.setTextByString(R.id.tvBookTitle, myBookShelfBookBean.getTitle());
        // Only the first occurrence is coloured: searching "ab" in "abcab" colours characters 0 to
        // 2. An empty searchContent matches at index 0 with a zero-length span, so nothing is
        // coloured. Because searchContent is static, the latest search from any instance decides
        // the highlight.
        if (searchContent != null && name.indexOf(searchContent) != -1) {
            SpannableStringBuilder style = new SpannableStringBuilder(name);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#00cc00")), name.indexOf(searchContent), name.indexOf(searchContent) + searchContent.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            titleTv.setText(style);
        }


        // The size text is the default. Text books from SD overwrite it below with reading
        // progress.
        holder.setTextByString(R.id.tvBookSize, myBookShelfBookBean.getBookSize());

        ImageView picBook = (ImageView) holder.getView(R.id.ivBookCover);
        // The type is picked by a case-sensitive path suffix, checked in order: pdf, epub, chm.
        // Only when none of these match is isFromSD considered, and any other book gets the
        // generic cover.
        if (myBookShelfBookBean.getPath() != null && myBookShelfBookBean.getPath().endsWith(".pdf")) {
            picBook.setImageResource(R.drawable.ic_shelf_pdf);
        } else if (myBookShelfBookBean.getPath() != null && myBookShelfBookBean.getPath().endsWith(".epub")) {
            picBook.setImageResource(R.drawable.ic_shelf_epub);
        } else if (myBookShelfBookBean.getPath() != null && myBookShelfBookBean.getPath().endsWith(".chm")) {
            picBook.setImageResource(R.drawable.ic_shelf_chm);
        } else if (myBookShelfBookBean.isFromSD()) {
            picBook.setImageResource(R.drawable.ic_shelf_txt);
            // Progress is element [2] of the saved read progress divided by the length of chapter
            // file 1. Files of 10 bytes or less skip it, which also avoids dividing by zero. For
            // example, 2500 over 10000 gives 0.25, shown as 25%, and 0.12345 is shown as 12.35%
            // because of the two-digit limit.
            long fileLen = FileUtils.getChapterFile(myBookShelfBookBean.getId(), 1).length();
            if (fileLen > 10) {
                double progress = (double) SettingManager.getInstance().getReadProgress(myBookShelfBookBean.getId())[2] / fileLen;
                NumberFormat percentFormat = NumberFormat.getPercentInstance();
                percentFormat.setMaximumFractionDigits(2);
                holder.setTextByString(R.id.tvBookSize, "当前阅读进度：" + percentFormat.format(progress));
            }
        } else {
            picBook.setImageResource(R.drawable.img_book);
        }

    }


    class BookFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            LogUtils.e("ScanLocalBookAdapter", "执行筛选  " + constraint.toString());
            // The search text is stored before matching so the next bind can highlight it. This
            // runs on the Filter's worker thread.
            searchContent = constraint.toString();
            FilterResults filterResults = new FilterResults();
            mFilteredArrayList = new ArrayList<>();
            // An empty constraint returns a new list holding every source book, so clearing the
            // search shows everything again.
            if (constraint != null && constraint.length() != 0) {
                //执行过滤操作
                for (int i = 0; i < copyList.size(); i++) {
                    String name = copyList.get(i).getTitle();

                    // The match is a case-sensitive substring test on the title.
                    if (name.contains(constraint)) {
                        mFilteredArrayList.add(copyList.get(i));
                    }
                }
            } else {
                mFilteredArrayList.addAll(copyList);
            }
            LogUtils.e("ScanLocalBookAdapter", "筛选后的列表数据:" + mFilteredArrayList.toString());
            // A new list instance is returned on every run, so later filtering leaves what the
            // adapter displays untouched.
            filterResults.values = mFilteredArrayList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This runs on the UI thread. Both the displayed data and mArrayList become the
            // filtered list.
            mArrayList = (List<MyBookShelfBookBean>) results.values;
            mData = (List<MyBookShelfBookBean>) results.values;

            // An empty result calls notifyDataSetInvalidated rather than notifyDataSetChanged.
            if (mArrayList != null && mArrayList.size() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
