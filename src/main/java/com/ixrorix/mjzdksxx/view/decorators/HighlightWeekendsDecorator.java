/*
 * Gives Saturdays and Sundays one shared tinted background drawable. The weekday is found by
 * copying each CalendarDay into a single reused Calendar.
 */
package com.ixrorix.mjzdksxx.view.decorators;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

/**
 * description：周六、周日使用浅色背景
 */
public class HighlightWeekendsDecorator implements DayViewDecorator {

    /**
     * The same Calendar is reused on every call, so shouldDecorate overwrites its fields each time
     * instead of allocating a new one.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final Drawable highlightDrawable;

    public HighlightWeekendsDecorator() {
        highlightDrawable = new ColorDrawable(Color.parseColor("#1458b058"));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        day.copyTo(calendar);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        // Only the day of the week is compared, so every weekend in every displayed month matches.
        return weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // All weekend days are handed the same drawable instance.
        view.setBackgroundDrawable(highlightDrawable);
    }
}
