/*
 * Stand-in for MaterialCalendarView 2.x (com.prolificinteractive.materialcalendarview.DayViewFacade):
 * what decorators set on a day: text spans, the selection background, disabled.
 */
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class DayViewFacade {
    final List<Object> spans = new ArrayList<>();
    Drawable selectionDrawable;
    boolean daysDisabled;

    DayViewFacade() {
    }

    /** A span (e.g. ForegroundColorSpan, DotSpan) applied to the day's number. */
    public void addSpan(@NonNull Object span) {
        spans.add(span);
    }

    /** Background of the day; its checked state shows the selection. */
    public void setSelectionDrawable(@NonNull Drawable drawable) {
        selectionDrawable = drawable;
    }

    /** A disabled day cannot be selected. */
    public void setDaysDisabled(boolean daysDisabled) {
        this.daysDisabled = daysDisabled;
    }
}
