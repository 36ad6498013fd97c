/*
 * Stand-in for MaterialCalendarView 2.x
 * (com.prolificinteractive.materialcalendarview.OnMonthChangedListener): the shown page changed;
 * date is the page's first day.
 */
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
