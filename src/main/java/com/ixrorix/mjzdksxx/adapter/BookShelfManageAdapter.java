/*
 * Binds shelf books for the manage grid and tracks which ones the user has selected. mSelectedBook
 * holds the selection. Binding paints each cell from it with a check icon and a dark tint on the
 * cover. A tap on the cover toggles the book's membership and reports the change to the
 * BookManageListener, so the list and the listener move together. After setSelectedBook replaces
 * the list, checkAll or checkNothing pushes its contents to the listener, and a data refresh
 * repaints the cells.
 */
package com.ixrorix.mjzdksxx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrorix.jframework.adapter.list.CommonAdapter;
import com.ixrorix.jframework.adapter.list.ViewHolder;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.R;
import com.ixrorix.mjzdksxx.bean.bookcase.MyBookShelfBookBean;
import com.ixrorix.mjzdksxx.bridge.BookManageListener;
import com.ixrorix.mjzdksxx.view.easyadapter.glide.GlideRoundTransform;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @declaration 书架管理的适配器
 */
public class BookShelfManageAdapter extends CommonAdapter<MyBookShelfBookBean> {
    /**
     * Receives every add, remove and clear of the selection. It is supplied at construction and
     * never replaced.
     */
    private BookManageListener mListener;
    /**
     * Membership is tested with contains and remove, so it follows MyBookShelfBookBean.equals. The
     * list starts empty.
     */
    private List<MyBookShelfBookBean> mSelectedBook = new ArrayList<>();

    public BookShelfManageAdapter(Context context, ArrayList<MyBookShelfBookBean> myBookShelfBookBeen,
                                  BookManageListener listener) {
        super(context, myBookShelfBookBeen);
        this.mListener = listener;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes affect the next bind and the
     * click toggles.
     */
    public List<MyBookShelfBookBean> getSelectedBook() {
        return mSelectedBook;
    }

    /**
     * Replaces the selection list by reference. Cells keep their old look until they are bound
     * again.
     */
    public void setSelectedBook(List<MyBookShelfBookBean> selectedBook) {
        mSelectedBook = selectedBook;
    }

    @Override
    public int setItemLayout(int currentPosition) {
        return R.layout.gridview_bookcase_manage;
    }

    @Override
    public void inflateContent(ViewHolder holder, int position, final MyBookShelfBookBean myBookShelfBookBean) {
        holder.setTextByString(R.id.bookTitle_tv, myBookShelfBookBean.getTitle());
        TextView bookStatus = holder.getView(R.id.bookStatus_tv);
        if (!TextUtils.isEmpty(myBookShelfBookBean.getEnd()) && myBookShelfBookBean.getEnd().equals("0")) {
            bookStatus.setText("连载");
            bookStatus.setVisibility(View.VISIBLE);
            bookStatus.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
        } else if (!TextUtils.isEmpty(myBookShelfBookBean.getEnd()) && myBookShelfBookBean.getEnd().equals("1")) {
            bookStatus.setText("完结");
            bookStatus.setVisibility(View.VISIBLE);
            bookStatus.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
        } else {
            bookStatus.setVisibility(View.INVISIBLE);
        }

        // A percent of "0" shows 未读. Any other non-empty value is parsed and shown with one
        // decimal, for example "45.67" becomes "45.7%". A value that is not numeric makes
        // parseDouble throw NumberFormatException.
        if (!TextUtils.isEmpty(myBookShelfBookBean.getPercent()) && myBookShelfBookBean.getPercent().equals("0")){
            holder.setTextByString(R.id.bookReadStatus_tv,"未读");
            holder.setVisibility(R.id.bookReadStatus_tv, View.VISIBLE);
        }else if (!TextUtils.isEmpty(myBookShelfBookBean.getPercent())){
            DecimalFormat df = new DecimalFormat("0.0");
            double percent = Double.parseDouble(myBookShelfBookBean.getPercent());
            holder.setTextByString(R.id.bookReadStatus_tv,df.format(percent).concat("%"));
            holder.setVisibility(R.id.bookReadStatus_tv, View.VISIBLE);
        }else {
            holder.setVisibility(R.id.bookReadStatus_tv, View.INVISIBLE);
        }

        final ImageView mImageView = holder.getView(R.id.bookPic_iv);
        // Both views are final so the click listener below can update the same cell it was bound
        // with.
        final ImageView mSelect = holder.getView(R.id.book_selector_IV);
        Glide.with(MyApplication.getInstance()).load(myBookShelfBookBean.getPic())
                .centerCrop()
                .placeholder(R.drawable.img_book)
                .crossFade()
                .transform(new GlideRoundTransform(mContext))
                .into(mImageView);


        // A selected book gets the check icon and a translucent black tint over its cover. An
        // unselected book is reported to the listener as removed on every bind, and its tint is
        // cleared so a recycled cell does not keep a previous book's state.
        if (mSelectedBook.contains(myBookShelfBookBean)) {
            mSelect.setImageResource(R.drawable.book_has_selector);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        } else {
            this.mListener.removeBookChanged(myBookShelfBookBean);
            mSelect.setImageResource(R.drawable.book_selector_no);
            mImageView.setColorFilter(null);
        }

        // A new listener is set on every bind, replacing the one left by the cell's previous book,
        // so a tap always toggles the book currently shown. Each toggle updates the list first,
        // then the listener, then the cell's icon and tint.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedBook.contains(myBookShelfBookBean)) {
                    mSelectedBook.remove(myBookShelfBookBean);
                    mListener.removeBookChanged(myBookShelfBookBean);
                    mSelect.setImageResource(R.drawable.book_selector_no);

                    mImageView.setColorFilter(null);
                } else {
                    mSelectedBook.add(myBookShelfBookBean);
                    mListener.addBookChanged(myBookShelfBookBean);
                    mSelect.setImageResource(R.drawable.book_has_selector);

                    mImageView.setColorFilter(Color.parseColor("#77000000"));
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears the listener, then re-adds each book in mSelectedBook, so the listener ends up
     * holding exactly the list's books. mSelectedBook itself is not changed.
     */
    public void checkAll() {
        this.mListener.clearBook();
        for (int i = 0; i < mSelectedBook.size(); i++) {
            this.mListener.addBookChanged(mSelectedBook.get(i));
        }
    }

    /**
     * Clears the listener, then reports each listed book as removed. mSelectedBook is left
     * unchanged, so cells still show as selected until the list is emptied and the grid is bound
     * again.
     */
    public void checkNothing() {
        this.mListener.clearBook();
        for (int i = 0; i < mSelectedBook.size(); i++) {
            this.mListener.removeBookChanged(mSelectedBook.get(i));
        }
    }


}
