/*
 * Applies grey text and disabling to each calendar day before the date captured when the decorator
 * was built.
 */
package com.mirelio.patrolshop.view;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

import org.threeten.bp.LocalDate;

// Greys out and disables all days before today.
public class MyBackgroundDecorator implements DayViewDecorator {
    private Calendar calendar=Calendar.getInstance();
    /**
     * Calendar months start at zero and LocalDate months at one, hence the +1. The date is fixed
     * at construction, so an instance kept past midnight still uses the earlier day.
     */
    private LocalDate localDate=LocalDate.of(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH));








    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // isAfter is strict, so today stays selectable.
        return localDate.isAfter(day.getDate());
    }

    @Override
    public void decorate(DayViewFacade view) {

        view.addSpan(new ForegroundColorSpan(Color.parseColor("#999999")));

        view.setDaysDisabled(true);



    }



}
