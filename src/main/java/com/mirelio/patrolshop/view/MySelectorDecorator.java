/*
 * Gives every calendar day the same selection background, loaded once in the constructor and
 * shared by all days.
 */
package com.mirelio.patrolshop.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.mirelio.patrolshop.R;

public class MySelectorDecorator implements DayViewDecorator {
    private  final Drawable drawable;
    public MySelectorDecorator(Activity context) {
        drawable =  context.getResources().getDrawable(R.drawable.selector_shape_date);

    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(drawable);
    }
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Returning true for every day means the drawable appears on whichever day gets selected.
        return true;
    }
}
