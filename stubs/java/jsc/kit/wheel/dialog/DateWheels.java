/*
 * Part of the stand-in for the JSCKit wheel library (jsc.kit.wheel.dialog): a row of number
 * pickers for year, month, day, hour and minute, kept inside a date area. Columns after the shown
 * level read as their lowest value.
 */
package jsc.kit.wheel.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

class DateWheels extends LinearLayout {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] UNITS = {"年", "月", "日", "时", "分"};
    private final NumberPicker[] pickers = new NumberPicker[5];
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final int[] value = new int[5];
    private int level = 4;

    DateWheels(Context context) {
        super(context);
        start.add(Calendar.YEAR, -50);
        end.add(Calendar.YEAR, 50);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                for (int i = 0; i < 5; i++) {
                    if (pickers[i] == picker) {
                        value[i] = newVal;
                    }
                }
                refresh();
            }
        };
        for (int i = 0; i < 5; i++) {
            pickers[i] = new NumberPicker(context);
            pickers[i].setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            pickers[i].setOnValueChangedListener(listener);
            addView(pickers[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setSelected(new Date());
    }

    /** Shows the columns 0 (year) .. level (4 = minute). */
    void setLevel(int level) {
        this.level = Math.max(0, Math.min(4, level));
        for (int i = 0; i < 5; i++) {
            pickers[i].setVisibility(i <= this.level ? VISIBLE : GONE);
        }
    }

    void setItemHeight(int px) {
        for (NumberPicker picker : pickers) {
            picker.getLayoutParams().height = 3 * px;
        }
        requestLayout();
    }

    void setTextSize(float px) {
        for (NumberPicker picker : pickers) {
            picker.setTextSize(px);
        }
    }

    void setArea(Date from, Date to) {
        start.setTime(from);
        end.setTime(to);
        refresh();
    }

    void setSelected(Date date) {
        if (date == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        for (int i = 0; i < 5; i++) {
            value[i] = field(calendar, i);
        }
        refresh();
    }

    Date getSelected() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        for (int i = 0; i <= level; i++) {
            calendar.set(FIELDS[i], i == 1 ? value[i] - 1 : value[i]);
        }
        return calendar.getTime();
    }

    private static int field(Calendar calendar, int i) {
        return i == 1 ? calendar.get(Calendar.MONTH) + 1 : calendar.get(FIELDS[i]);
    }

    /** Narrows each column to the area given the columns before it, and clamps the values. */
    private void refresh() {
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 5; i++) {
            int min = atStart ? field(start, i) : i == 1 || i == 2 ? 1 : 0;
            int max;
            if (atEnd) {
                max = field(end, i);
            } else if (i == 2) {
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(value[0], value[1] - 1, 1);
                max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                max = new int[]{9999, 12, 31, 23, 59}[i];
            }
            value[i] = Math.max(min, Math.min(max, value[i]));
            atStart = atStart && value[i] == min;
            atEnd = atEnd && value[i] == max;
            String[] labels = new String[max - min + 1];
            for (int v = min; v <= max; v++) {
                labels[v - min] = v + UNITS[i];
            }
            NumberPicker picker = pickers[i];
            picker.setDisplayedValues(null);
            if (min > picker.getMaxValue()) {
                picker.setMaxValue(max);
                picker.setMinValue(min);
            } else {
                picker.setMinValue(min);
                picker.setMaxValue(max);
            }
            picker.setDisplayedValues(labels);
            picker.setValue(value[i]);
        }
    }
}
