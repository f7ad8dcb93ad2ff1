/*
 * Decorates MaterialCalendarView days: each day in its list gets text 1.4 times larger and the
 * multi_checkin_selector drawable as its selection background. The constructor copies the given
 * collection. A null collection leaves the list null, so no day is decorated until setDate
 * supplies one. setDate stores the caller's list itself, not a copy.
 */
package com.ixrorix.mjzdksxx.view.decorators;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.style.RelativeSizeSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.ixrorix.mjzdksxx.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * description: 为指定日期放大文字并设置选中背景的装饰类
 */

public class MultipleAwardsDecorator implements DayViewDecorator {

    private final Drawable drawable;
    /**
     * This stays null when the constructor gets null and setDate is never called; shouldDecorate
     * checks for that.
     */
    private ArrayList<CalendarDay> dates;

    public MultipleAwardsDecorator(Activity context, Collection<CalendarDay> dates) {
        drawable = context.getResources().getDrawable(R.drawable.multi_checkin_selector);
        if(null!=dates)
            this.dates = new ArrayList<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Matching depends on CalendarDay equality, so a day is decorated only if an equal
        // CalendarDay is in the list.
        return dates != null ? this.dates.contains(day) : false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // 1.4f scales the day's text to 140% of its normal size.
        view.addSpan(new RelativeSizeSpan(1.4f));
        view.setSelectionDrawable(this.drawable);
    }

    public void setDate(ArrayList<CalendarDay> dates){
        this.dates = dates;
    }
}
