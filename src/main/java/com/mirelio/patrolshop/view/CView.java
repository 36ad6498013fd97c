/*
 * Wraps a MaterialCalendarView in its own header, which shows the displayed month as year and
 * month text and has buttons for previous and next year and month, plus a toggle between month and
 * week display. By default the header buttons move to the first day of the target month, page the
 * calendar there and select that day; after setMonthModel they only page the calendar.
 * weekCalendarDay holds the date to keep selected, and clickState tells onMonthChanged whether a
 * page change came from a swipe, a header button or the display toggle. Date taps and header moves
 * are reported to two optional listeners.
 */
package com.mirelio.patrolshop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.utils.Utils;

import java.util.Calendar;
import java.util.List;

public class CView extends LinearLayout implements View.OnClickListener, OnDateSelectedListener, OnMonthChangedListener {
    private Context mContext;
    private MaterialCalendarView mMaterialCalendarView;
    private TextView mTextViewDate;
    private ImageView mImageViewExpand;




    /**
     * True until setMonthModel is called. While true, header buttons select a new date and
     * onMonthChanged reselects a date on each page change; while false, only the title follows the
     * page.
     */
    private boolean isAgent = true;
    /**
     * The date that onMonthChanged selects when clickState is 2. It is set by moveMonth, moveYear,
     * setToday, date taps and swipes.
     */
    private CalendarDay weekCalendarDay;


    public CView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Used when the view is inflated from XML; attrs go only to LinearLayout, and init reads none
     * of them.
     */
    public CView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private onDateSelected mOnDateSelected;
    private TitleButtonClick mTitleButtonClick;

    /**
     * Receives each tap forwarded by onDateSelected, with the widget, the date and whether the
     * date became selected.
     */
    public interface onDateSelected {
        void selectedDay(MaterialCalendarView materialCalendarView, @NonNull CalendarDay weekCalendarDay, boolean selected);
    }

    /**
     * Receives the calendar's selected date from click(), which can be null when nothing is
     * selected, for example after paging in month model.
     */
    public interface TitleButtonClick {
        void buttonClick(CalendarDay weekCalendarDay);
    }

    private void init(Context context) {
        mContext = context;
        // Inflated with no parent, so the root's XML layout parameters are not applied; full width
        // and wrapped height are set on the next line before the view is added.
        View header = LayoutInflater.from(mContext).inflate(R.layout.canclder, null);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(header);

        mMaterialCalendarView = header.findViewById(R.id.calendarView);
        mMaterialCalendarView.setDynamicHeightEnabled(true);
        // The library's own title bar is hidden; this view's date text and buttons take its place.
        mMaterialCalendarView.setTopbarVisible(false);
        mTextViewDate = header.findViewById(R.id.date);
        mImageViewExpand = header.findViewById(R.id.skrinkImage);
        header.findViewById(R.id.pYear).setOnClickListener(this);
        header.findViewById(R.id.pMonth).setOnClickListener(this);
        header.findViewById(R.id.nextMonth).setOnClickListener(this);
        header.findViewById(R.id.nextYeay).setOnClickListener(this);
        mImageViewExpand.setOnClickListener(this);

        mMaterialCalendarView.setOnDateChangedListener(this);
        mMaterialCalendarView.setOnMonthChangedListener(this);
        // The context must be an Activity, or this cast throws ClassCastException.
        mMaterialCalendarView.addDecorators(new MySelectorDecorator((Activity) mContext));
        // Fills the title with the month shown at start, before any selection exists.
        setDate(mMaterialCalendarView.getCurrentDate());
    }

    @Override
    public void onClick(View v) {
        // clickState is set to 2 before the calendar moves. The onMonthChanged that follows then
        // keeps weekCalendarDay as set here, and click() below stays the only callback.
        switch (v.getId()) {
            case R.id.pYear:
                clickState = 2;
                if (isAgent) {
                    moveYear(true);
                } else {
                    // Builds the same month and day one year back and pages there. The selection
                    // is left as it was, and the title is updated by the non-agent branch of
                    // onMonthChanged.
                    mMaterialCalendarView.setCurrentDate(CalendarDay.from(
                            mMaterialCalendarView.getCurrentDate().getYear() - 1,
                            mMaterialCalendarView.getCurrentDate().getMonth(),
                            mMaterialCalendarView.getCurrentDate().getDay()));
                }
                click();
                break;
            case R.id.pMonth:
                clickState = 2;
                if (isAgent) {
                    moveMonth(true);
                } else {
                    mMaterialCalendarView.goToPrevious();
                }
                click();
                break;

            case R.id.nextMonth:
                clickState = 2;
                if (isAgent) {
                    moveMonth(false);
                } else {
                    mMaterialCalendarView.goToNext();
                }
                click();

                break;
            case R.id.nextYeay:
                clickState = 2;
                if (isAgent) {
                    moveYear(false);
                } else {
                    mMaterialCalendarView.setCurrentDate(CalendarDay.from(
                            mMaterialCalendarView.getCurrentDate().getYear() + 1,
                            mMaterialCalendarView.getCurrentDate().getMonth(),
                            mMaterialCalendarView.getCurrentDate().getDay()));
                }
                click();
                break;
            case R.id.skrinkImage:
                clickState = 3;
                // The icon set here is for the next tap: expand while weeks are shown, shrink
                // while months are. clickState 3 makes the page change that this switch raises
                // leave the selection and the listener alone.
                if (mMaterialCalendarView.getCalendarMode() == CalendarMode.MONTHS) {
                    mImageViewExpand.setImageResource(R.mipmap.expand);
                    mMaterialCalendarView.state().edit()
                            .setCalendarDisplayMode(CalendarMode.WEEKS)
                            .commit();
                } else {
                    mImageViewExpand.setImageResource(R.mipmap.shrink);
                    mMaterialCalendarView.state().edit()
                            .setCalendarDisplayMode(CalendarMode.MONTHS)
                            .commit();
                }
                break;
        }

    }

    public List<CalendarDay> getSelectedDates() {
        return mMaterialCalendarView.getSelectedDates();
    }

    public CalendarDay getSelectedDate() {
        return mMaterialCalendarView.getSelectedDate();
    }

    /**
     * 切换到上月或下月
     */
    private void moveMonth(boolean isPrevious) {
        // With no date selected yet, the month shown is the one moved from.
        CalendarDay from = mMaterialCalendarView.getSelectedDate() != null ? mMaterialCalendarView.getSelectedDate() : mMaterialCalendarView.getCurrentDate();
        int month = from.getMonth();
        int year = from.getYear();
        // Months run 1 to 12 and wrap across years: from 2024-01-20, previous gives 2023-12, and
        // from 2023-12-05, next gives 2024-01.
        if (isPrevious) {
            if (month == 1) {
                month = 12;
                year -= 1;
            } else {
                month -= 1;
            }
        } else {
            if (month == 12) {
                month = 1;
                year += 1;
            } else {
                month += 1;
            }
        }

        // Day 1 exists in every month, so the target is always a valid date. The calendar pages
        // there and selects it, and weekCalendarDay lets the onMonthChanged that follows reselect
        // the same day.
        weekCalendarDay = CalendarDay.from(year, month, 1);
        mMaterialCalendarView.setCurrentDate(weekCalendarDay);
        mMaterialCalendarView.setSelectedDate(weekCalendarDay);
        setDate(weekCalendarDay);
    }

    /**
     * 切换到上一年或下一年
     */
    private void moveYear(boolean isPrevious) {
        // With no date selected yet, the month shown is the one moved from.
        CalendarDay from = mMaterialCalendarView.getSelectedDate() != null ? mMaterialCalendarView.getSelectedDate() : mMaterialCalendarView.getCurrentDate();
        int month = from.getMonth();
        int year = from.getYear();
        // Only the year changes, and the day resets to 1: from 2024-02-29, next gives 2025-02-01,
        // which exists where 2025-02-29 would not.
        if (isPrevious) {
            year -= 1;
        } else {
            year += 1;
        }

        weekCalendarDay = CalendarDay.from(year, month, 1);
        mMaterialCalendarView.setCurrentDate(weekCalendarDay);
        mMaterialCalendarView.setSelectedDate(weekCalendarDay);
        setDate(weekCalendarDay);
    }

    public CalendarDay getCurrentDate() {
        return mMaterialCalendarView.getCurrentDate();
    }

    public void setToday() {
        // Calendar.MONTH counts from 0 while CalendarDay months here run from 1, hence the +1;
        // MONTH 0 becomes month 1.
        Calendar calendar = Calendar.getInstance();

        mMaterialCalendarView.setSelectedDate(CalendarDay.from(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        // Read back from the widget so that weekCalendarDay matches what the calendar actually
        // holds.
        weekCalendarDay = mMaterialCalendarView.getSelectedDate();
    }

    /**
     * Selects each day of the displayed month, from 1 to the count Utils.getDaysInMonth gives, and
     * returns the size of the whole selection. For a 30-day month with nothing else selected that
     * is 30, but dates already selected in other months are counted too.
     */
    public int setSelectedMonth() {
        CalendarDay currentDate = mMaterialCalendarView.getCurrentDate();
        int daysInMonth = Utils.getDaysInMonth(currentDate.getMonth(), currentDate.getYear());

        for (int i = 0; i < daysInMonth; i++) {
            CalendarDay day = CalendarDay.from(currentDate.getYear(), currentDate.getMonth(), i + 1);
            mMaterialCalendarView.setDateSelected(day, true);
        }

        return mMaterialCalendarView.getSelectedDates().size();
    }

    public void setSelectionModeMultiple() {
        mMaterialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
    }

    /**
     * Turns agent mode off, with no way back, and forces month display. After this, header buttons
     * only page the calendar and click() may report null.
     */
    public void setMonthModel() {
        isAgent = false;
        mMaterialCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit();
    }

    public void setMinDate() {
        Calendar calendar = Calendar.getInstance();
        // The minimum is day 1 of the current month, so earlier months can't be reached.
        mMaterialCalendarView.state().edit().setMinimumDate(CalendarDay.from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1)).commit();
    }

    public void setDisClick() {
        mMaterialCalendarView.addDecorators(new MyBackgroundDecorator());
    }

    public void setWeekModel() {
        mMaterialCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
    }

    private void click() {
        // The listener gets the selection at the time of the tap; in agent mode that is the
        // first-of-month date just chosen.
        if (mTitleButtonClick != null) {
            mTitleButtonClick.buttonClick(mMaterialCalendarView.getSelectedDate());
        }
    }

    public void setExpandVisibility(boolean visibility) {
        mImageViewExpand.setVisibility(visibility ? VISIBLE : GONE);
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // A tap moves the title to the tapped date's month and records the date in weekCalendarDay
        // before the listener runs.
        setDate(date);
        weekCalendarDay = date;
        if (mOnDateSelected != null) {
            mOnDateSelected.selectedDay(widget, date, selected);
        }

    }


    /**
     * 1 means the next page change came from a swipe, 2 from a header button and 3 from the
     * display toggle. Each path through the agent branch of onMonthChanged sets it back to 1; the
     * toggle case does so after a delay.
     */
    private int clickState = 1;

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // clickState 1 means a swipe. In that case the selection follows the new page and the title
        // listener is notified. clickState 2 means a header button already chose weekCalendarDay, so
        // it is reselected without a second callback.
        if (isAgent) {
            // For 200 ms after a toggle, page changes leave the title, selection and listener
            // alone. The delayed reset means any further change raised by the same switch is also
            // ignored.
            if (clickState == 3) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickState = 1;

                    }
                }, 200);
                return;
            } else {
                if (clickState == 1) {
                    weekCalendarDay = date;
                }
                // With clickState 1 the new page's date is selected, so a swipe moves the
                // selection. With clickState 2 the date chosen by the button is reselected.
                mMaterialCalendarView.setSelectedDate(weekCalendarDay);
                if (clickState == 1) {
                    click();
                }
                clickState = 1;
                // The title follows the selection, not the raw page date.
                setDate(mMaterialCalendarView.getSelectedDate());
            }
        } else {
            // In month model the title follows the page and no date is selected.
            setDate(date);
        }

    }


    private void setDate(CalendarDay date) {
        // The month is not zero-padded: March 2024 gives "2024年3月".
        mTextViewDate.setText(date.getYear() + "年" + date.getMonth() + "月");
    }


    /**
     * Null until addDecorator first runs; after that it holds the decorator the latest call added.
     */
    private EventDecorator mEventDecorator;

    //添加下标
    public void addDecorator(List<CalendarDay> dates) {
        // The marks replace those of the previous call.
        mMaterialCalendarView.removeDecorator(mEventDecorator);
        // Built with red and the given dates.
        mEventDecorator = new EventDecorator(Color.RED, dates);
        mMaterialCalendarView.addDecorator(mEventDecorator);
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and null stops the
     * callbacks.
     */
    public void setOnDateSelectedListener(onDateSelected onDateSelected) {
        mOnDateSelected = onDateSelected;
    }

    public void setOnTitleButtonClickListener(TitleButtonClick titleButtonClick) {
        mTitleButtonClick = titleButtonClick;
    }

}
