/*
 * Applies one selection background to every calendar day. It is a StateListDrawable that shows a
 * filled oval when the day is checked or pressed, and a transparent drawable otherwise.
 */
package com.ixrorix.mjzdksxx.view.decorators;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * description：所有日期使用统一的选中背景：选中时为绿色圆形，未选中时透明
 */
public class MySelectorDecorator implements DayViewDecorator {

    private final Drawable drawable;

    public MySelectorDecorator(Activity context) {
        GradientDrawable checked = new GradientDrawable();
        checked.setShape(GradientDrawable.OVAL);
        checked.setColor(Color.parseColor("#8058b058"));
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_checked}, checked);
        selector.addState(new int[]{android.R.attr.state_pressed}, checked);
        // States are matched in the order they were added, so the empty state set must come last.
        // If it came first it would match every state and the oval would never show.
        selector.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        drawable = selector;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Returning true applies the selector to every day, so no day keeps a different selection
        // drawable from this decorator.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(drawable);
    }
}
