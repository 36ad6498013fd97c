/*
 * Stand-in for MaterialCalendarView 2.x (com.prolificinteractive.materialcalendarview.CalendarMode):
 * a page shows a whole month or one week.
 */
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS,
    WEEKS
}
