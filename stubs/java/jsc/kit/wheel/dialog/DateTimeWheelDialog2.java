/*
 * Stand-in for the date-range picker jsc.kit.wheel.dialog.DateTimeWheelDialog2: a dialog with a
 * begin and an end row of date wheels inside one date area; the callbacks get both dates. Built
 * in code.
 */
package jsc.kit.wheel.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

public class DateTimeWheelDialog2 extends WheelDialog {
    public interface OnClickCallBack {
        /** Return true to keep the dialog open. */
        boolean callBack(View v, @NonNull Date startDate, Date endDate);
    }

    private final DateWheels beginWheels;
    private final DateWheels endWheels;
    private OnClickCallBack cancelCallBack;
    private OnClickCallBack okCallBack;

    public DateTimeWheelDialog2(@NonNull Context context) {
        super(context);
        beginWheels = new DateWheels(context);
        endWheels = new DateWheels(context);
        content.addView(label("开始"));
        content.addView(beginWheels);
        content.addView(label("结束"));
        content.addView(endWheels);
    }

    private TextView label(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.parseColor("#666666"));
        label.setPadding(0, dp(8), 0, 0);
        return label;
    }

    /** Space between the wheels' rows, in dp. */
    public void setItemVerticalSpace(int dp) {
        beginWheels.setItemHeight(dp(dp));
        endWheels.setItemHeight(dp(dp));
    }

    /** Text size of the wheels, in sp. */
    public void setTextSize(int sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
        beginWheels.setTextSize(px);
        endWheels.setTextSize(px);
    }

    /** Shows year, month and day for both dates. */
    public void configShowUI() {
        beginWheels.setLevel(2);
        endWheels.setLevel(2);
    }

    public void setCancelButton(CharSequence text, @Nullable OnClickCallBack callBack) {
        cancelCallBack = callBack;
        setButton(false, text);
    }

    public void setOKButton(CharSequence text, @Nullable OnClickCallBack callBack) {
        okCallBack = callBack;
        setButton(true, text);
    }

    /** The dates that can be picked; both selections are moved inside it. */
    public void setDateArea(@NonNull Date startDate, @NonNull Date endDate, boolean keepLastSelected) {
        Date lastBegin = beginWheels.getSelected();
        Date lastEnd = endWheels.getSelected();
        beginWheels.setArea(startDate, endDate);
        endWheels.setArea(startDate, endDate);
        beginWheels.setSelected(keepLastSelected ? lastBegin : startDate);
        endWheels.setSelected(keepLastSelected ? lastEnd : startDate);
    }

    /** A null date leaves that row as it is. */
    public void updateSelectedDate(@Nullable Date startDate, @Nullable Date endDate) {
        beginWheels.setSelected(startDate);
        endWheels.setSelected(endDate);
    }

    @Override
    boolean onButton(boolean ok, View v) {
        OnClickCallBack callBack = ok ? okCallBack : cancelCallBack;
        return callBack != null && callBack.callBack(v, beginWheels.getSelected(), endWheels.getSelected());
    }
}
