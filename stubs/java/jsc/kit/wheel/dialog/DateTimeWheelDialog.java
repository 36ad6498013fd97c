/*
 * Stand-in for the JSCKit wheel library (jsc.kit.wheel.dialog.DateTimeWheelDialog): a dialog that
 * picks one date and time (year down to minute, as many columns as configShowUI asks for) inside
 * a date area; the OK callback gets the chosen date. Built in code.
 */
package jsc.kit.wheel.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

public class DateTimeWheelDialog extends WheelDialog {
    public interface OnClickCallBack {
        /** Return true to keep the dialog open. */
        boolean callBack(View v, @NonNull Date selectedDate);
    }

    private final DateWheels wheels;
    private OnClickCallBack cancelCallBack;
    private OnClickCallBack okCallBack;

    public DateTimeWheelDialog(@NonNull Context context) {
        super(context);
        wheels = new DateWheels(context);
        content.addView(wheels);
    }

    /** Space between the wheels' rows, in dp. */
    public void setItemVerticalSpace(int dp) {
        wheels.setItemHeight(dp(dp));
    }

    /** Columns shown: 0 year, 1 + month, 2 + day, 3 + hour, 4 + minute. */
    public void configShowUI(int showLevel) {
        wheels.setLevel(showLevel);
    }

    public void setCancelButton(CharSequence text, @Nullable OnClickCallBack callBack) {
        cancelCallBack = callBack;
        setButton(false, text);
    }

    public void setOKButton(CharSequence text, @Nullable OnClickCallBack callBack) {
        okCallBack = callBack;
        setButton(true, text);
    }

    /** The dates that can be picked; the selection is moved inside it. */
    public void setDateArea(@NonNull Date startDate, @NonNull Date endDate, boolean keepLastSelected) {
        Date last = wheels.getSelected();
        wheels.setArea(startDate, endDate);
        wheels.setSelected(keepLastSelected ? last : startDate);
    }

    /** Null leaves the selection as it is. */
    public void updateSelectedDate(@Nullable Date selectedDate) {
        wheels.setSelected(selectedDate);
    }

    @Override
    boolean onButton(boolean ok, View v) {
        OnClickCallBack callBack = ok ? okCallBack : cancelCallBack;
        return callBack != null && callBack.callBack(v, wheels.getSelected());
    }
}
