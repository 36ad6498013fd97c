/*
 * Stand-in for the JSCKit wheel library (jsc.kit.wheel.dialog.ColumnWheelDialog): a dialog with up
 * to five wheel columns of WheelItems; the OK callback gets the item chosen in each column (null
 * for a column without items). Built in code.
 */
package jsc.kit.wheel.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jsc.kit.wheel.base.WheelItem;

/**
 * Each column in this stub is an Android NumberPicker with typing into it blocked, not the
 * library's own wheel view, so the columns scroll and look like a system picker rather than the
 * real dialog's wheels.
 */
public class ColumnWheelDialog<T0 extends WheelItem, T1 extends WheelItem, T2 extends WheelItem,
        T3 extends WheelItem, T4 extends WheelItem> extends WheelDialog {

    public interface OnClickCallBack<D0 extends WheelItem, D1 extends WheelItem, D2 extends WheelItem,
            D3 extends WheelItem, D4 extends WheelItem> {
        /** Return true to keep the dialog open. */
        boolean callBack(View v, @Nullable D0 item0, @Nullable D1 item1, @Nullable D2 item2,
                         @Nullable D3 item3, @Nullable D4 item4);
    }

    private final NumberPicker[] pickers = new NumberPicker[5];
    private final WheelItem[][] items = new WheelItem[5][];
    private OnClickCallBack<T0, T1, T2, T3, T4> cancelCallBack;
    private OnClickCallBack<T0, T1, T2, T3, T4> okCallBack;

    public ColumnWheelDialog(@NonNull Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 5; i++) {
            pickers[i] = new NumberPicker(context);
            pickers[i].setDescendantFocusability(LinearLayout.FOCUS_BLOCK_DESCENDANTS);
            pickers[i].setVisibility(View.GONE);
            row.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(row);
    }

    public void setCancelButton(CharSequence text, @Nullable OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        cancelCallBack = callBack;
        setButton(false, text);
    }

    public void setOKButton(CharSequence text, @Nullable OnClickCallBack<T0, T1, T2, T3, T4> callBack) {
        okCallBack = callBack;
        setButton(true, text);
    }

    /** One array per column; a null or empty array hides its column. */
    public void setItems(@Nullable T0[] items0, @Nullable T1[] items1, @Nullable T2[] items2,
                         @Nullable T3[] items3, @Nullable T4[] items4) {
        WheelItem[][] columns = {items0, items1, items2, items3, items4};
        for (int i = 0; i < 5; i++) {
            items[i] = columns[i] == null || columns[i].length == 0 ? null : columns[i];
            NumberPicker picker = pickers[i];
            picker.setDisplayedValues(null);
            if (items[i] == null) {
                picker.setVisibility(View.GONE);
                continue;
            }
            String[] labels = new String[items[i].length];
            for (int j = 0; j < labels.length; j++) {
                labels[j] = items[i][j].getShowText();
            }
            picker.setMinValue(0);
            picker.setMaxValue(labels.length - 1);
            picker.setDisplayedValues(labels);
            picker.setValue(0);
            picker.setVisibility(View.VISIBLE);
        }
    }

    /** The chosen index of each column (clamped to its items). */
    public void setSelected(int index0, int index1, int index2, int index3, int index4) {
        int[] indexes = {index0, index1, index2, index3, index4};
        for (int i = 0; i < 5; i++) {
            if (items[i] != null) {
                pickers[i].setValue(Math.max(0, Math.min(items[i].length - 1, indexes[i])));
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    boolean onButton(boolean ok, View v) {
        OnClickCallBack<T0, T1, T2, T3, T4> callBack = ok ? okCallBack : cancelCallBack;
        if (callBack == null) {
            return false;
        }
        return callBack.callBack(v, (T0) chosen(0), (T1) chosen(1), (T2) chosen(2), (T3) chosen(3), (T4) chosen(4));
    }

    private WheelItem chosen(int column) {
        return items[column] == null ? null : items[column][pickers[column].getValue()];
    }
}
