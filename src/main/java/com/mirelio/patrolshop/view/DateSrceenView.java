/*
 * A compact date-range picker: two text views show a begin and an end date, and tapping either
 * opens a wheel dialog that edits both. The dialog is seeded by parsing the current texts with the
 * stored pattern. On confirm, rejectOrApply validates the pair, writes both texts back and
 * notifies the listener. setDate should run before any tap, because createDialog builds its parser
 * from the pattern that setDate stores.
 */
package com.mirelio.patrolshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.library.util.DensityUtil;
import com.android.library.util.ToastUtil;
import com.mirelio.patrolshop.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jsc.kit.wheel.dialog.DateTimeWheelDialog2;

public class DateSrceenView extends LinearLayout implements View.OnClickListener {

    private TextView mTextViewBegin;
    private TextView mTextViewEnd;
    private DateChanged mDateChanged;
    Context mContext;
    /**
     * Shared pattern for parsing the texts into the dialog and formatting its result; the OK
     * callback overwrites it with "yyyy-MM-dd".
     */
    private String fromat;

    public DateSrceenView(Context context) {
        super(context);
        init(context);

    }

    public DateSrceenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    private void init(Context context) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.datascreenview, null);
        // The inflated row is forced to full width and a fixed 70dp height, converted to pixels
        // for the screen density.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 70));
        view.setLayoutParams(layoutParams);
        addView(view);
        mTextViewBegin = view.findViewById(R.id.begin);
        mTextViewEnd = view.findViewById(R.id.end);
        mTextViewBegin.setOnClickListener(this);
        mTextViewEnd.setOnClickListener(this);
    }

    /**
     * Texts are shown as given, so they must already match the pattern passed in here, or seeding
     * the dialog later fails to parse them.
     */
    public void setDate(String beginDate, String endDate, String format) {
        mTextViewBegin.setText(beginDate);
        mTextViewEnd.setText(endDate);
        this.fromat = format;
    }

    @Override
    public void onClick(View v) {
        // Both ids lead to the same dialog, which edits the begin and end dates together.
        int id = v.getId();

        if (id == R.id.begin) {
            DateTimeWheelDialog2 dialog = createDialog();
            dialog.show();

        } else if (id == R.id.end) {
            DateTimeWheelDialog2 dialog = createDialog();
            dialog.show();
        }
    }

    private DateTimeWheelDialog2 createDialog() {
        //设置起始时间
        Calendar minDate = Calendar.getInstance();
        // The selectable range starts at midnight on the first day of 2019; seconds and
        // milliseconds keep the current values.
        minDate.set(Calendar.YEAR, 2019);
        minDate.set(Calendar.MONTH, Calendar.JANUARY);
        minDate.set(Calendar.DAY_OF_MONTH, 1);
        minDate.set(Calendar.HOUR_OF_DAY, 0);
        minDate.set(Calendar.MINUTE, 0);
        Date minDateTime = minDate.getTime();

        //设置终止时间
        Calendar maxDate = Calendar.getInstance();
        // Only the year is changed, so the upper bound is today's month, day and time in 2029.
        maxDate.set(Calendar.YEAR, 2029);//最大年份
        Date maxDateTime = maxDate.getTime();

        final DateTimeWheelDialog2 dialog = new DateTimeWheelDialog2(mContext);
        dialog.setItemVerticalSpace(48);
        dialog.show();
        dialog.setTextSize(16);

        dialog.setTitle("开始时间");

        dialog.configShowUI();
        dialog.setCancelButton("取消", null);
        dialog.setOKButton("确定", new DateTimeWheelDialog2.OnClickCallBack() {
            @Override
            public boolean callBack(View view, @NonNull Date startTime, Date endTime) {
                // The confirmed dates are always formatted with this pattern, whatever pattern
                // setDate supplied.
                fromat = "yyyy-MM-dd";
                return rejectOrApply(startTime, endTime);
            }
        });
        dialog.setDateArea(minDateTime, maxDateTime, false);

        //updateSelectedDate
        SimpleDateFormat sdf = new SimpleDateFormat(fromat);
        Date beginDate = null;
        Date endDate = null;
        // If parsing throws, any date not yet parsed stays null; a parsed begin is kept even when
        // the end fails.
        try {
            beginDate = sdf.parse(mTextViewBegin.getText().toString());
            endDate = sdf.parse(mTextViewEnd.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dialog.updateSelectedDate(beginDate, endDate);

        return dialog;

    }

    /**
     * Equal instants are accepted. Returns true after the toast when begin is later, or false
     * after updating the texts and notifying the listener.
     */
    public boolean rejectOrApply(Date beginDate, Date endDate) {
        if (beginDate.getTime() > endDate.getTime()) {
            ToastUtil.show(mContext, "开始时间不能大于结束时间");
            return true;
        }

        String begin = dateFormat(beginDate);
        String end = dateFormat(endDate);

        mTextViewBegin.setText(begin);
        mTextViewEnd.setText(end);

        if (mDateChanged != null) {
            mDateChanged.date(begin, end, fromat);
        }
        return false;
    }

    /**
     * A new formatter is built on each call from the current pattern.
     */
    public String dateFormat(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(fromat);
        return sdf.format(date);
    }

    public void setOnDateChanged(DateChanged dateChanged) {
        this.mDateChanged = dateChanged;
    }

    /**
     * Receives the formatted begin and end dates and the pattern used to format them.
     */
    public interface DateChanged {
        void date(String begin, String end, String format);
    }
}
