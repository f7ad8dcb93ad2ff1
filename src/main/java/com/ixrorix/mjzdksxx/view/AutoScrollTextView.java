/*
 * Shows one title at a time from a BookCityMessageBean list and steps through the list on a
 * main-thread Handler. startAutoScroll queues mScrollRunnable. The runnable moves mCurrentIndex
 * on, animates the new line in with setText and re-posts itself every SCROLL_INTERVAL.
 * stopAutoScroll removes it, and detaching from the window also stops it. setTextList restarts at
 * the first item without animation. Clicks report mCurrentIndex, so the index must always match
 * the line on screen.
 */
package com.ixrorix.mjzdksxx.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixrorix.mjzdksxx.bean.main.BookCityMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * description：书城“今日推荐”单行标题，每 3 秒向上滚动到下一条，点击回调当前条目的下标
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Milliseconds between advances.
     */
    private static final long SCROLL_INTERVAL = 3000;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private List<BookCityMessageBean> mTextList = new ArrayList<>();
    private int mCurrentIndex;
    /**
     * Guards startAutoScroll, so repeated calls cannot post the runnable twice and double the
     * speed.
     */
    private boolean mScrolling;
    private OnItemClickListener mOnItemClickListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With zero or one item nothing changes, but the runnable keeps re-posting. A later
            // list with more items therefore starts scrolling without another start call. Example:
            // with 3 items, index 2 becomes (2+1) % 3 = 0.
            if (mTextList.size() > 1) {
                mCurrentIndex = (mCurrentIndex + 1) % mTextList.size();
                setText(getLine(mCurrentIndex));
            }
            mHandler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // The new line enters from one view height below (1 to 0) while the old one leaves upward
        // (0 to -1), both relative to their own size, over 400 ms.
        setInAnimation(createAnimation(1f, 0f));
        setOutAnimation(createAnimation(0f, -1f));
        // The index check skips the callback when the current index is outside the current list;
        // e.g. after an empty list, 0 < 0 is false.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null && mCurrentIndex < mTextList.size()) {
                    mOnItemClickListener.onItemClick(mCurrentIndex);
                }
            }
        });
    }

    private Animation createAnimation(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(400);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#333333"));
        return textView;
    }

    private String getLine(int index) {
        String title = mTextList.get(index).getBtit();
        // A null title is shown as empty text.
        return title == null ? "" : title;
    }

    /**
     * 替换显示的列表，从第一条重新开始
     */
    public void setTextList(List<BookCityMessageBean> textList) {
        mTextList = textList != null ? textList : new ArrayList<BookCityMessageBean>();
        mCurrentIndex = 0;
        // setCurrentText replaces the visible text without running the in and out animations.
        setCurrentText(mTextList.isEmpty() ? "" : getLine(0));
    }

    public void startAutoScroll() {
        if (!mScrolling) {
            mScrolling = true;
            mHandler.postDelayed(mScrollRunnable, SCROLL_INTERVAL);
        }
    }

    public void stopAutoScroll() {
        mScrolling = false;
        mHandler.removeCallbacks(mScrollRunnable);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending runnable, so the Handler stops posting once the view leaves the
        // window.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
