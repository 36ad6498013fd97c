/*
 * Stand-in for MaterialCalendarView 2.x
 * (com.prolificinteractive.materialcalendarview.DayViewDecorator): decorates each shown day for
 * which shouldDecorate answers true.
 */
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
