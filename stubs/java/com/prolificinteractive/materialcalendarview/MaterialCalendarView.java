/*
 * Stand-in for MaterialCalendarView 2.x
 * (com.prolificinteractive.materialcalendarview.MaterialCalendarView): a month or week grid built in
 * code (weeks start on Sunday), with single or multiple selection, a minimum date, decorators
 * applied to the days shown, and date-selected / month-changed listeners. No top bar: the caller
 * hides it and pages with its own arrows. Usable from XML. Written from this app's callers; only
 * the members they use.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public class MaterialCalendarView extends LinearLayout {
    public static final int SELECTION_MODE_SINGLE = 1;
    public static final int SELECTION_MODE_MULTIPLE = 2;
    /**
     * Labels are fixed Chinese weekday names with Sunday first; the library takes both the first
     * weekday and the label text from the default locale.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final LinearLayout mGrid;
    private final int mCellHeight;

    private CalendarMode mMode = CalendarMode.MONTHS;
    private int mSelectionMode = SELECTION_MODE_SINGLE;
    private LocalDate mPageStart;
    private CalendarDay mMinimumDate;
    private boolean mDynamicHeight = false;
    private final LinkedHashSet<CalendarDay> mSelected = new LinkedHashSet<>();
    private final List<DayViewDecorator> mDecorators = new ArrayList<>();
    private OnDateSelectedListener mDateListener;
    private OnMonthChangedListener mMonthListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    /**
     * No mcv_ attributes are read from XML, so any set in a layout are ignored; the library reads
     * them.
     */
    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mCellHeight = Math.round(44 * density);

        LinearLayout weekDays = new LinearLayout(context);
        for (String name : WEEK_DAYS) {
            TextView label = new TextView(context);
            label.setText(name);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.parseColor("#999999"));
            weekDays.addView(label, new LayoutParams(0, Math.round(32 * density), 1));
        }
        addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mGrid = new LinearLayout(context);
        mGrid.setOrientation(VERTICAL);
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mPageStart = pageStartOf(today());
        rebuild();
    }

    private static LocalDate today() {
        Calendar now = Calendar.getInstance();
        return LocalDate.of(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    // ---- settings ----

    /** This stand-in draws no top bar. */
    public void setTopbarVisible(boolean visible) {
    }

    /** When enabled a month shows only the weeks it spans, otherwise always six rows. */
    public void setDynamicHeightEnabled(boolean useDynamicHeight) {
        mDynamicHeight = useDynamicHeight;
        rebuild();
    }

    /**
     * Only single and multiple exist here, and any other value acts like multiple when a day is
     * tapped; the library also has none and range modes.
     */
    public void setSelectionMode(int mode) {
        mSelectionMode = mode;
        if (mode == SELECTION_MODE_SINGLE && mSelected.size() > 1) {
            CalendarDay last = getSelectedDate();
            mSelected.clear();
            mSelected.add(last);
            rebuild();
        }
    }

    public CalendarMode getCalendarMode() {
        return mMode;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        mDateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        mMonthListener = listener;
    }

    public void addDecorator(DayViewDecorator decorator) {
        mDecorators.add(decorator);
        rebuild();
    }

    public void removeDecorator(DayViewDecorator decorator) {
        mDecorators.remove(decorator);
        rebuild();
    }

    public void addDecorators(DayViewDecorator... decorators) {
        mDecorators.addAll(Arrays.asList(decorators));
        rebuild();
    }

    public State state() {
        return new State(mMode, mMinimumDate);
    }

    /** Display mode and minimum date; change them with state().edit()...commit(). */
    public class State {
        final CalendarMode mode;
        final CalendarDay minimumDate;

        State(CalendarMode mode, CalendarDay minimumDate) {
            this.mode = mode;
            this.minimumDate = minimumDate;
        }

        public StateBuilder edit() {
            return new StateBuilder(this);
        }
    }

    public class StateBuilder {
        private CalendarMode mode;
        private CalendarDay minimumDate;

        StateBuilder(State state) {
            mode = state.mode;
            minimumDate = state.minimumDate;
        }

        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            this.mode = mode;
            return this;
        }

        /** Days before it can't be selected, and pages before it can't be shown. */
        public StateBuilder setMinimumDate(@Nullable CalendarDay minimumDate) {
            this.minimumDate = minimumDate;
            return this;
        }

        public void commit() {
            // The new page holds the selected day when the current page shows it.
            CalendarDay selected = getSelectedDate();
            LocalDate anchor = selected != null && pageContains(selected.getDate()) ? selected.getDate() : mPageStart;
            mMode = mode;
            mMinimumDate = minimumDate;
            showPage(anchor);
        }
    }

    // ---- pages ----

    public CalendarDay getCurrentDate() {
        return CalendarDay.from(mPageStart);
    }

    public void setCurrentDate(@Nullable CalendarDay day) {
        if (day != null) {
            showPage(day.getDate());
        }
    }

    /**
     * Pages change at once, with no swipe or animation; the library pages through a ViewPager that
     * the user can also swipe.
     */
    public void goToNext() {
        showPage(mMode == CalendarMode.MONTHS ? mPageStart.plusMonths(1) : mPageStart.plusWeeks(1));
    }

    public void goToPrevious() {
        showPage(mMode == CalendarMode.MONTHS ? mPageStart.minusMonths(1) : mPageStart.minusWeeks(1));
    }

    private LocalDate pageStartOf(LocalDate date) {
        if (mMode == CalendarMode.MONTHS) {
            return date.withDayOfMonth(1);
        }
        return date.minusDays(date.getDayOfWeek().getValue() % 7);
    }

    private LocalDate pageEnd() {
        return mMode == CalendarMode.MONTHS ? mPageStart.plusMonths(1).minusDays(1) : mPageStart.plusDays(6);
    }

    private boolean pageContains(LocalDate date) {
        return !date.isBefore(mPageStart) && !date.isAfter(pageEnd());
    }

    /** Shows the page holding the date (not before the minimum date's page). */
    private void showPage(LocalDate date) {
        LocalDate start = pageStartOf(date);
        if (mMinimumDate != null && start.isBefore(pageStartOf(mMinimumDate.getDate()))) {
            start = pageStartOf(mMinimumDate.getDate());
        }
        boolean changed = !start.equals(mPageStart);
        mPageStart = start;
        rebuild();
        if (changed && mMonthListener != null) {
            mMonthListener.onMonthChanged(this, CalendarDay.from(start));
        }
    }

    // ---- selection ----

    @Nullable
    public CalendarDay getSelectedDate() {
        CalendarDay last = null;
        for (CalendarDay day : mSelected) {
            last = day;
        }
        return last;
    }

    /** The selected days, earliest first. */
    @NonNull
    public List<CalendarDay> getSelectedDates() {
        List<CalendarDay> days = new ArrayList<>(mSelected);
        Collections.sort(days, new Comparator<CalendarDay>() {
            @Override
            public int compare(CalendarDay a, CalendarDay b) {
                return a.getDate().compareTo(b.getDate());
            }
        });
        return days;
    }

    /** Selects only this day (none for null); no listener is called. */
    public void setSelectedDate(@Nullable CalendarDay day) {
        mSelected.clear();
        if (day != null) {
            mSelected.add(day);
        }
        rebuild();
    }

    public void setDateSelected(@Nullable CalendarDay day, boolean selected) {
        if (day == null) {
            return;
        }
        if (selected) {
            if (mSelectionMode == SELECTION_MODE_SINGLE) {
                mSelected.clear();
            }
            mSelected.add(day);
        } else {
            mSelected.remove(day);
        }
        rebuild();
    }

    private void onDayClicked(CalendarDay day) {
        boolean selected = mSelectionMode == SELECTION_MODE_SINGLE || !mSelected.contains(day);
        setDateSelected(day, selected);
        if (mDateListener != null) {
            mDateListener.onDateSelected(this, day, selected);
        }
    }

    // ---- grid ----

    private void rebuild() {
        mGrid.removeAllViews();
        int lead = mPageStart.getDayOfWeek().getValue() % 7;
        int cells = 7;
        if (mMode == CalendarMode.MONTHS) {
            cells = mDynamicHeight ? ((lead + mPageStart.lengthOfMonth() + 6) / 7) * 7 : 42;
        } else {
            lead = 0;
        }
        LocalDate first = mPageStart.minusDays(lead);
        LinearLayout row = null;
        for (int i = 0; i < cells; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                mGrid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, mCellHeight));
            }
            LocalDate date = first.plusDays(i);
            View cell = mMode == CalendarMode.MONTHS && date.getMonthValue() != mPageStart.getMonthValue()
                    ? new View(getContext()) : dayCell(CalendarDay.from(date));
            row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private View dayCell(final CalendarDay day) {
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : mDecorators) {
            if (decorator.shouldDecorate(day)) {
                decorator.decorate(facade);
            }
        }
        SpannableString text = new SpannableString(String.valueOf(day.getDay()));
        for (Object span : facade.spans) {
            text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        CheckedTextView cell = new CheckedTextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {-android.R.attr.state_enabled}, {}},
                new int[]{Color.WHITE, Color.parseColor("#BBBBBB"), Color.parseColor("#333333")}));
        if (day.getDate().equals(today())) {
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        }
        cell.setBackground(selectionBackground(facade.selectionDrawable));
        cell.setChecked(mSelected.contains(day));
        cell.setEnabled(!facade.daysDisabled
                && (mMinimumDate == null || !day.getDate().isBefore(mMinimumDate.getDate())));
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayClicked(day);
            }
        });
        return cell;
    }

    private Drawable selectionBackground(Drawable decorated) {
        if (decorated != null) {
            Drawable.ConstantState state = decorated.getConstantState();
            return state != null ? state.newDrawable(getResources()).mutate() : decorated;
        }
        // A fixed blue is used when no decorator supplies a drawable; the library's default
        // selection colour follows the theme's accent colour.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#1E88E5"));
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_checked}, circle);
        return states;
    }
}
