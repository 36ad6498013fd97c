/*
 * A compound LinearLayout that lets the user pick one day, month or year, a quarter, or a custom
 * day range, and holds the choice as begin and end strings in the current pattern. The checked
 * radio button's text picks the mode through setButtonType, which sets the pattern and buttonType.
 * setDate() then resets the range to today, the arrow images step it through updateDate, and
 * tapping the date text opens a wheel dialog for the mode. Most changes end in dateChaged, which
 * passes begin, end and pattern to the registered DateChanged listener, while setDate with
 * arguments restores saved state without calling it. The flags isShow and isSetToday let
 * programmatic button checks skip the reset to today.
 */
package com.mirelio.patrolshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jsc.kit.wheel.base.WheelItem;
import jsc.kit.wheel.dialog.ColumnWheelDialog;
import jsc.kit.wheel.dialog.DateTimeWheelDialog;
import jsc.kit.wheel.dialog.DateTimeWheelDialog2;

/**
 * Listens to its own radio group and to clicks on the date text and both arrows; onClick tells the
 * clicked views apart by id.
 */
public class DateView extends LinearLayout implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    TextView mTextViewDate;
    RadioGroup radioGroup;
    RadioButton radioButton1;
    RadioButton radioButton2;
    RadioButton radioButton3;
    RadioButton radioButton4;
    private ImageView pMonth, nextMonth;
    /**
     * Holds a string in the fromat pattern, e.g. "2024-08" in month mode or "2024-07" as a
     * quarter's begin; updateDate, getSelectY and the dialogs split, cut or parse it, so it must
     * keep that shape.
     */
    private String checkBeginDate;//开始日期
    private String checkEndDate;//结束日期
    /**
     * Pattern that both range strings follow; dateFormat formats with it and the listener receives
     * it. The default matches buttonType's default month mode.
     */
    private String fromat = "yyyy-MM";
    private String buttonType = "月";
    private String[] itemQuarterly = {"第一季度", "第二季度", "第三季度", "第四季度"};
    /**
     * Joins begin and end in the shown text for quarter and custom ranges.
     */
    private String middleText = "至";
    /**
     * Radio group position of the mode in use: set to 0 to 2 when one of the first three buttons
     * is checked, and to 3 only when a custom range is confirmed or restored by setDate, so
     * cancelling the range dialog can re-check the earlier position.
     */
    private int checkIndex = 0;
    /**
     * When false, the next onCheckedChanged call is skipped once and the flag is reset.
     * setDate(...) uses this so its programmatic check of a button neither pops the range dialog
     * nor resets the restored dates to today.
     */
    private boolean isShow = true;
    /**
     * Set false while the custom range dialog is open, so the cancel callback's re-check of the
     * earlier button restores its mode without onCheckedChanged resetting the dates to today.
     */
    private boolean isSetToday = true;//是否设置今天日期
    Context mContext;

    private static final String FORMAT_DAY = "yyyy-MM-dd";
    private static final String FORMAT_MONTH = "yyyy-MM";
    private static final String FORMAT_YEAR = "yyyy";

    /**
     * Inclusive year bounds for every picker and for the arrows, checked by isOutOfMax; the
     * quarter picker lists one item per year, eleven in all.
     */
    public static final int startYear = 2019;//日期选择起始年份
    public static final int endYear = 2029;//日期选择结束年份

    /**
     * Texts compared in setButtonType; a radio button's text must equal one of these for checking
     * it to change the mode.
     */
    public static final String BUTTON_DAY = "日";
    public static final String BUTTON_MONTH = "月";
    public static final String BUTTON_QUARTERLY = "季";
    public static final String BUTTON_YRAR = "年";
    public static final String BUTTON_ALL = "自定义";

    private DateChanged mDateChanged;

    /**
     * Receives the new begin and end strings and the pattern they follow, e.g. ("2024-07",
     * "2024-09", "yyyy-MM") for a quarter.
     */
    public interface DateChanged {
        void OnDateChanged(String checkBeginDate, String checkEndDate, String fromat);
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DateView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflated without a parent, so its layout params are set by hand before it is added as
        // this view's child.
        View view = LayoutInflater.from(context).inflate(R.layout.date_view, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        addView(view);
        mTextViewDate = (TextView) view.findViewById(R.id.date);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        radioButton1 = (RadioButton) view.findViewById(R.id.button1);
        // Checked before the group's listener is attached, so no onCheckedChanged runs during
        // init; the default month mode and setDate() below give the starting state instead.
        radioButton1.setChecked(true);
        radioButton2 = (RadioButton) view.findViewById(R.id.button2);
        radioButton3 = (RadioButton) view.findViewById(R.id.button3);
        radioButton4 = (RadioButton) view.findViewById(R.id.button4);
        radioGroup.setOnCheckedChangeListener(this);
        mTextViewDate.setOnClickListener(this);

        // 上一月
        pMonth = (ImageView) view.findViewById(R.id.pMonth);
        pMonth.setOnClickListener(this);
        // 下一月
        nextMonth = (ImageView) view.findViewById(R.id.nextMonth);
        nextMonth.setOnClickListener(this);

        // Fills the text with today's value in the default mode; the notification does nothing
        // here since no listener can be registered yet.
        setDate();
    }

    /**
     * Step direction for updateDate, set by onClick right before each call: true for the next
     * arrow, false for the previous one.
     */
    private boolean isAdd;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextMonth:
                isAdd = true;
                updateDate();
                break;
            case R.id.pMonth:
                isAdd = false;
                updateDate();
                break;
            case R.id.date:
                // Opens the picker matching the mode; createDialog's tag decides its wheel level
                // (3 for day, 2 for month, 1 for year). In custom mode the range dialog opens here
                // only once a range has been confirmed, i.e. checkIndex is 3.
                switch (buttonType) {
                    case BUTTON_DAY:
                        createDialog(3).show();
                        break;
                    case BUTTON_MONTH:
                        createDialog(2).show();
                        break;
                    case BUTTON_YRAR:
                        createDialog(1).show();
                        break;
                    case BUTTON_QUARTERLY:
                        createDialog3().show();
                        break;
                    case BUTTON_ALL:
                        if (checkIndex == 3) {
                            createDialog2().show();
                        }
                        break;
                }
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Skipped once when setDate with arguments checks a button itself; the flag is reset below
        // either way.
        if (isShow) {
            String selectText = null;
            switch (checkedId) {
                case R.id.button1:
                    pMonth.setVisibility(View.VISIBLE);
                    nextMonth.setVisibility(View.VISIBLE);
                    selectText = radioButton1.getText().toString();
                    checkIndex = 0;
                    break;
                case R.id.button2:
                    pMonth.setVisibility(View.VISIBLE);
                    nextMonth.setVisibility(View.VISIBLE);
                    selectText = radioButton2.getText().toString();
                    checkIndex = 1;
                    break;
                case R.id.button3:
                    pMonth.setVisibility(View.VISIBLE);
                    nextMonth.setVisibility(View.VISIBLE);
                    selectText = radioButton3.getText().toString();
                    checkIndex = 2;
                    break;
                // No checkIndex or arrow change here: index 3 is set only when the range dialog is
                // confirmed, so a cancel can still go back to the earlier position.
                case R.id.button4:
                    selectText = radioButton4.getText().toString();
                    break;
            }
            // Switches mode by the button's text, so a text matching no constant leaves the mode
            // as it was. For the custom text this also opens the range dialog and clears
            // isSetToday, which skips the reset below.
            setButtonType(selectText);
            if (isSetToday) {
                setDate();
            }
        }
        isShow = true;
    }

    /**
     * Quarter mode keeps the month pattern because a quarter is stored as its first and last
     * month, e.g. "2024-01" to "2024-03". The custom case leaves fromat and buttonType to the
     * range dialog's OK callback.
     */
    private void setButtonType(String buttonText) {
        switch (buttonText) {
            case BUTTON_DAY:
                fromat = FORMAT_DAY;
                buttonType = BUTTON_DAY;
                break;
            case BUTTON_MONTH:
                fromat = FORMAT_MONTH;
                buttonType = BUTTON_MONTH;
                break;
            case BUTTON_YRAR:
                fromat = FORMAT_YEAR;
                buttonType = BUTTON_YRAR;
                break;
            case BUTTON_QUARTERLY:
                fromat = FORMAT_MONTH;
                buttonType = BUTTON_QUARTERLY;
                break;
            case BUTTON_ALL:
                isSetToday = false;
                pMonth.setVisibility(View.INVISIBLE);
                nextMonth.setVisibility(View.INVISIBLE);
                createDialog2().show();
                break;
        }
    }

    public void setDate() {
        if (buttonType == BUTTON_QUARTERLY) {
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");
            int month = Integer.parseInt(simpleDateFormat.format(date));
            simpleDateFormat = new SimpleDateFormat("yyyy");
            int year = Integer.parseInt(simpleDateFormat.format(date));

            // Maps today's month to its quarter: August (8) fails > 9 and passes > 6, so the range
            // becomes "yyyy-07" to "yyyy-09".
            if (month > 9) {
                setQuarterRange(year + "", itemQuarterly[3]);
            } else if (month > 6) {
                setQuarterRange(year + "", itemQuarterly[2]);
            } else if (month > 3) {
                setQuarterRange(year + "", itemQuarterly[1]);
            } else {
                setQuarterRange(year + "", itemQuarterly[0]);
            }
            mTextViewDate.setText(checkBeginDate + middleText + checkEndDate);
            //回调日期
            dateChaged();
        } else {
            // Single-value modes store the same formatted string as begin and end, e.g.
            // "2024-08-15" in day mode or "2024" in year mode.
            mTextViewDate.setText(dateFormat(new Date()));
            checkEndDate = checkBeginDate = mTextViewDate.getText().toString();
            //回调日期
            dateChaged();
        }
    }

    /**
     * Restores a saved selection without notifying the listener; the arguments match what
     * getBeginDate, getEndDate, getFormat, getButtonType and getCheckIndex return. The group child
     * at position checkIndex is cast to RadioButton and checked.
     */
    public void setDate(String beginDate, String endDate, String fromat, String type, int checkIndex) {
        checkBeginDate = beginDate;
        checkEndDate = endDate;
        this.fromat = fromat;
        buttonType = type;
        this.checkIndex = checkIndex;

        if (this.checkIndex == 3) {
            pMonth.setVisibility(View.INVISIBLE);
            nextMonth.setVisibility(View.INVISIBLE);
        } else {
            pMonth.setVisibility(View.VISIBLE);
            nextMonth.setVisibility(View.VISIBLE);
        }
        // If that button is already checked, setChecked fires no change event, so isShow must stay
        // true or it would swallow the next real selection.
        if (!((RadioButton) radioGroup.getChildAt(this.checkIndex)).isChecked()) {
            isShow = false;
        }
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(this.checkIndex);
        radioButton.setChecked(true);

        // Position 1 may be day or quarter mode depending on the second button's text, so only
        // quarter shows a range there; positions 0 and 2 show a single value.
        switch (checkIndex) {
            case 0:
            case 2:
                mTextViewDate.setText(checkBeginDate);
                break;
            case 1:
                if (buttonType == BUTTON_QUARTERLY) {
                    mTextViewDate.setText(checkBeginDate + middleText + checkEndDate);
                } else {
                    mTextViewDate.setText(checkBeginDate);
                }
                break;
            case 3:
                mTextViewDate.setText(checkBeginDate + middleText + checkEndDate);
                break;
        }
    }

    /**
     * Does nothing when no listener is registered.
     */
    private void dateChaged() {
        //监听日期
        if (mDateChanged != null) {
            mDateChanged.OnDateChanged(checkBeginDate, checkEndDate, fromat);
        }
    }

    /**
     * Steps the stored value one unit in the direction given by isAdd and redraws the text. Each
     * branch checks the new year with isOutOfMax and returns with no change and no callback when
     * it falls outside 2019 to 2029.
     */
    private void updateDate() {
        if (buttonType == BUTTON_MONTH) {
            String currentDate = checkBeginDate;
            String[] currentDates = currentDate.split("-");
            int year = Integer.parseInt(currentDates[0]);
            int month = Integer.parseInt(currentDates[1]);

            if (isAdd) {
                // Wraps across the year: "2024-12" forward gives "2025-01", and "2024-01" back
                // gives "2023-12".
                if (month == 12) {
                    year++;
                    month = 1;
                } else {
                    month++;
                }
            } else {
                if (month == 1) {
                    year--;
                    month = 12;
                } else {
                    month--;
                }
            }

            if (isOutOfMax(year)) {
                return;
            }
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(year);
            stringBuffer.append("-");
            // Zero-pads the month so the string keeps the "yyyy-MM" shape that the split,
            // substring and parse calls rely on.
            if (month < 10) {
                stringBuffer.append("0");
                stringBuffer.append(month);
            } else {
                stringBuffer.append(month);
            }
            checkBeginDate = checkEndDate = stringBuffer.toString();
            mTextViewDate.setText(checkBeginDate);
        }
        // A quarter's begin month steps by three over 1, 4, 7 and 10 and its end month over 3, 6,
        // 9 and 12, each wrapping the year: "2024-10" to "2024-12" forward becomes "2025-01" to
        // "2025-03".
        if (buttonType == BUTTON_QUARTERLY) {
            String currentDate = checkBeginDate;
            String[] currentDates = currentDate.split("-");
            int year = Integer.parseInt(currentDates[0]);
            int month = Integer.parseInt(currentDates[1]);

            StringBuffer stringBuffer = new StringBuffer();
            if (isAdd) {
                if (month == 10) {
                    year++;
                    month = 1;
                } else {
                    month = month + 3;
                }
            } else {
                if (month == 1) {
                    year--;
                    month = 10;
                } else {
                    month = month - 3;
                }
            }

            if (isOutOfMax(year)) {
                return;
            }
            stringBuffer.append(year);
            stringBuffer.append("-");
            if (month < 10) {
                stringBuffer.append("0");
                stringBuffer.append(month);
            } else {
                stringBuffer.append(month);
            }
            checkBeginDate = stringBuffer.toString();

            String currentDate2 = checkEndDate;
            String[] currentDates2 = currentDate2.split("-");
            int year2 = Integer.parseInt(currentDates2[0]);
            int month2 = Integer.parseInt(currentDates2[1]);

            if (isAdd) {
                if (month2 == 12) {
                    year2++;
                    month2 = 3;
                } else {
                    month2 = month2 + 3;
                }
            } else {
                if (month2 == 3) {
                    year2--;
                    month2 = 12;
                } else {
                    month2 = month2 - 3;
                }
            }

            if (isOutOfMax(year2)) {
                return;
            }
            StringBuffer stringBuffer2 = new StringBuffer();
            stringBuffer2.append(year2);
            stringBuffer2.append("-");
            if (month2 < 10) {
                stringBuffer2.append("0");
                stringBuffer2.append(month2);
            } else {
                stringBuffer2.append(month2);
            }
            checkEndDate = stringBuffer2.toString();
            mTextViewDate.setText(checkBeginDate + middleText + checkEndDate);

        }
        // Forward from the month's last day, as Utils.getDaysInMonth(month, year) gives it, moves
        // to the 1st of the next month, so the last day of December 2024 becomes "2025-01-01";
        // backward from the 1st moves to the previous month's last day.
        if (buttonType == BUTTON_DAY) {
            String currentDate = checkBeginDate;
            String[] currentDates = currentDate.split("-");
            int year = Integer.parseInt(currentDates[0]);
            int month = Integer.parseInt(currentDates[1]);
            int date = Integer.parseInt(currentDates[2]);

            if (isAdd) {
                if (date == Utils.getDaysInMonth(month, year)) {
                    if (month + 1 > 12) {
                        year++;
                        month = 1;
                        date = 1;
                    } else {
                        month++;
                        date = 1;
                    }
                } else {
                    date++;
                }
            } else {
                if (date == 1) {
                    if (month == 1) {
                        year--;
                        month = 12;
                    } else {
                        month--;
                    }
                    // Taken after the month changes, so it is the last day of the month being
                    // entered.
                    date = Utils.getDaysInMonth(month, year);
                } else {
                    date--;
                }
            }
            if (isOutOfMax(year)) {
                return;
            }
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(year);
            stringBuffer.append("-");
            if (month < 10) {
                stringBuffer.append("0");
                stringBuffer.append(month);
            } else {
                stringBuffer.append(month);
            }
            stringBuffer.append("-");
            if (date < 10) {
                stringBuffer.append("0");
                stringBuffer.append(date);
            } else {
                stringBuffer.append(date);
            }
            checkBeginDate = checkEndDate = stringBuffer.toString();
            mTextViewDate.setText(checkBeginDate);
        }
        // "2029" forward gives 2030, which isOutOfMax rejects, so the value stays.
        if (buttonType == BUTTON_YRAR) {
            String currentDate = checkBeginDate;
            String[] currentDates = currentDate.split("-");
            int year = Integer.parseInt(currentDates[0]);
            if (isAdd) {
                year++;
            } else {
                year--;
            }
            if (isOutOfMax(year)) {
                return;
            }
            checkEndDate = checkBeginDate = year + "";
            mTextViewDate.setText(checkEndDate);
        }
        //回调日期
        dateChaged();
    }

    /**
     * The second button's text decides its mode through setButtonType, so changing the text
     * changes what position 1 selects.
     */
    public void setButtonDay() {
        radioButton2.setText(BUTTON_DAY);
    }

    /**
     * Gives position 1 quarter mode; the new text takes effect the next time that button is
     * checked, since only onCheckedChanged reads it.
     */
    public void setButtonQuarterly() {
        radioButton2.setText(BUTTON_QUARTERLY);
    }

    /**
     * Builds the single-date wheel dialog; tags 1 to 5 map to configShowUI level tag minus one,
     * and any other tag keeps level 4.
     */
    private DateTimeWheelDialog createDialog(int tag) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.YEAR, startYear);
        start.set(Calendar.MONTH, Calendar.JANUARY);
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        Date startTime = start.getTime();

        // Only the year is moved, so the upper bound is the current month, day and time in
        // endYear.
        Calendar end = Calendar.getInstance();
        end.set(Calendar.YEAR, endYear);
        Date endTime = end.getTime();

        final DateTimeWheelDialog wheelDialog = new DateTimeWheelDialog(mContext);
        wheelDialog.setItemVerticalSpace(48);
        wheelDialog.show();
        wheelDialog.setTitle("选择时间");

        int showLevel = 4;

        switch (tag) {
            case 1:
                showLevel = 0;
                break;
            case 2:
                showLevel = 1;
                break;
            case 3:
                showLevel = 2;
                break;
            case 4:
                showLevel = 3;
                break;
            case 5:
                showLevel = 4;
                break;
        }
        wheelDialog.configShowUI(showLevel);

        wheelDialog.setCancelButton("取消", null);
        // On OK the picked date is formatted with the current pattern and stored as both begin and
        // end, e.g. "2024-08" in month mode.
        wheelDialog.setOKButton("确定", new DateTimeWheelDialog.OnClickCallBack() {
            @Override
            public boolean callBack(View v, @NonNull Date date) {
                checkEndDate = checkBeginDate = dateFormat(date);
                mTextViewDate.setText(dateFormat(date));
                //回调日期
                dateChaged();
                return false;
            }
        });
        wheelDialog.setDateArea(startTime, endTime, false);

        // Parsed with the current mode's pattern. On ParseException, selectedDate stays null and is passed
        // on as is.
        SimpleDateFormat format = new SimpleDateFormat(fromat);
        Date selectedDate = null;
        try {
            selectedDate = format.parse(checkBeginDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        wheelDialog.updateSelectedDate(selectedDate);
        return wheelDialog;
    }

    /**
     * Builds the begin/end range dialog for custom mode. It opens on the stored range, completed
     * to full days, and only its OK callback switches the view into custom mode.
     */
    private DateTimeWheelDialog2 createDialog2() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.YEAR, startYear);
        start.set(Calendar.MONTH, Calendar.JANUARY);
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        Date startTime = start.getTime();

        final Calendar end = Calendar.getInstance();
        end.set(Calendar.YEAR, endYear);
        Date endTime = end.getTime();

        final DateTimeWheelDialog2 wheelDialog = new DateTimeWheelDialog2(mContext);
        wheelDialog.setItemVerticalSpace(48);
        wheelDialog.show();
        wheelDialog.setTextSize(16);

        wheelDialog.setTitle("开始时间");
        wheelDialog.configShowUI();
        // Not cancelable, so back-press or an outside touch cannot close it with isSetToday still
        // false; only its two buttons' callbacks reset that flag.
        wheelDialog.setCancelable(false);

        wheelDialog.setCancelButton("取消", new DateTimeWheelDialog2.OnClickCallBack() {
            @Override
            public boolean callBack(View v, @NonNull Date beginDay, Date endDay) {
                // A confirmed custom range keeps its arrows hidden.
                if (checkIndex != 3) {
                    pMonth.setVisibility(View.VISIBLE);
                    nextMonth.setVisibility(View.VISIBLE);
                }
                // Re-checks the position used before the custom button; with isSetToday still
                // false, onCheckedChanged restores that mode's pattern and type but keeps the old
                // dates, and isSetToday is reset only afterwards.
                final RadioButton radioButton = (RadioButton) radioGroup.getChildAt(checkIndex);
                radioButton.setChecked(true);
                isSetToday = true;
                return false;
            }
        });

        wheelDialog.setOKButton("确定", new DateTimeWheelDialog2.OnClickCallBack() {
            @Override
            public boolean callBack(View v, @NonNull Date beginDay, Date endDay) {
                isSetToday = true;
                pMonth.setVisibility(View.INVISIBLE);
                nextMonth.setVisibility(View.INVISIBLE);
                // Index 3 marks a confirmed range, which onClick needs before reopening this
                // dialog from the date text and which a later cancel re-checks.
                checkIndex = 3;
                fromat = FORMAT_DAY;
                buttonType = BUTTON_ALL;
                checkBeginDate = dateFormat(beginDay);
                checkEndDate = dateFormat(endDay);
                mTextViewDate.setText(checkBeginDate + middleText + checkEndDate);
                //回调日期
                dateChaged();
                return false;
            }
        });
        wheelDialog.setDateArea(startTime, endTime, false);

        SimpleDateFormat format = new SimpleDateFormat(FORMAT_DAY);
        Date selectedBegin = null;
        Date selectedEnd = null;
        try {
            String beginDate = "";
            String endDate = "";
            // Partial strings are completed to "yyyy-MM-dd" using today's month and day taken from
            // end. A year-only "yyyy" becomes "yyyy-M-d", and "yyyy-MM" gets today's day appended,
            // or the month's last day when that is shorter.
            String[] beginParts = checkBeginDate.split("-");
            if (beginParts.length == 1) {
                // E.g. "2024" opened on 5 March becomes "2024-3-5"; SimpleDateFormat's parse
                // accepts the single-digit month and day.
                beginDate = checkBeginDate + "-" + (end.get(Calendar.MONTH) + 1) + "-" + end.get(Calendar.DATE);
                endDate = checkEndDate + "-" + (end.get(Calendar.MONTH) + 1) + "-" + end.get(Calendar.DATE);
            } else if (beginParts.length == 2) {
                String[] endParts = checkEndDate.split("-");
                // E.g. a quarter "2024-04" to "2024-06" opened on the 31st gets each month's last
                // day, as Utils.getDaysInMonth reports it, instead of 31.
                beginDate = checkBeginDate + "-" + Math.min(end.get(Calendar.DATE), Utils.getDaysInMonth(Integer.parseInt(beginParts[1]), Integer.parseInt(beginParts[0])));
                endDate = checkEndDate + "-" + Math.min(end.get(Calendar.DATE), Utils.getDaysInMonth(Integer.parseInt(endParts[1]), Integer.parseInt(endParts[0])));
            } else {
                beginDate = checkBeginDate;
                endDate = checkEndDate;
            }
            // If a parse fails, the dates not yet parsed stay null and go to the dialog as they
            // are.
            selectedBegin = format.parse(beginDate);
            selectedEnd = format.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        wheelDialog.updateSelectedDate(selectedBegin, selectedEnd);
        return wheelDialog;
    }

    /**
     * Builds the quarter picker with a year column and a quarter column, opened on the stored
     * quarter.
     */
    private ColumnWheelDialog createDialog3() {
        final ColumnWheelDialog wheelDialog = new ColumnWheelDialog(mContext);
        wheelDialog.show();

        wheelDialog.setTitle("选择时间");
        wheelDialog.setCancelButton("取消", null);
        wheelDialog.setOKButton("确定", new ColumnWheelDialog.OnClickCallBack<WheelItem, WheelItem, WheelItem, WheelItem, WheelItem>() {
            @Override
            public boolean callBack(View v, @Nullable WheelItem text1, @Nullable WheelItem text2, @Nullable WheelItem text3, @Nullable WheelItem text4, @Nullable WheelItem text5) {
                // E.g. "2024年" and the second quarter item give "2024-04" to "2024-06"; only the
                // first four characters of the year text are used.
                setQuarterRange(text1.getShowText(), text2.getShowText());
                mTextViewDate.setText(checkBeginDate + middleText + checkEndDate);
                //回调日期
                dateChaged();
                return false;
            }
        });

        wheelDialog.setItems(initItems1(), initItems2(), null, null, null);
        // Positions come from the stored begin: "2024-04" selects year index 5 and quarter index
        // 1.
        wheelDialog.setSelected(getSelectY(), getSelectQ(), 0, 0, 0);
        return wheelDialog;
    }

    /**
     * yearText must start with a four-digit year. If quarterText matches no itemQuarterly entry, both dates
     * are left unchanged.
     */
    private void setQuarterRange(String yearText, String quarterText) {
        String date = yearText.substring(0, 4) + "-";
        if (quarterText.equals(itemQuarterly[0])) {
            checkBeginDate = date + "01";
            checkEndDate = date + "03";
        }
        if (quarterText.equals(itemQuarterly[1])) {
            checkBeginDate = date + "04";
            checkEndDate = date + "06";
        }
        if (quarterText.equals(itemQuarterly[2])) {
            checkBeginDate = date + "07";
            checkEndDate = date + "09";
        }
        if (quarterText.equals(itemQuarterly[3])) {
            checkBeginDate = date + "10";
            checkEndDate = date + "12";
        }
    }

    private int getSelectY() {
        // Index into the year column, which starts at startYear, e.g. "2021-..." gives 2.
        int year = Integer.parseInt(checkBeginDate.substring(0, 4));
        return year - startYear;
    }

    private int getSelectQ() {
        String currentDate = checkBeginDate;
        String[] currentDates = currentDate.split("-");
        int month = Integer.parseInt(currentDates[1]);
        // Months 1 to 3 give 0, 4 to 6 give 1, 7 to 9 give 2 and 10 to 12 give 3, matching
        // itemQuarterly's order.
        if (month > 9) {
            return 3;
        } else if (month > 6) {
            return 2;
        } else if (month > 3) {
            return 1;
        } else {
            return 0;
        }
    }

    private WheelItem[] initItems1() {
        // One item per year from startYear to endYear inclusive, "2019年" first; setQuarterRange
        // reads its first four characters back.
        final WheelItem[] items = new WheelItem[endYear - startYear + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = new WheelItem(startYear + i + "年");
        }
        return items;
    }

    private WheelItem[] initItems2() {
        final WheelItem[] items = new WheelItem[itemQuarterly.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = new WheelItem(itemQuarterly[i]);
        }
        return items;
    }

    public String dateFormat(Date date) {
        // Uses whatever pattern is current, so the same date gives "2024-08-15", "2024-08" or
        // "2024" by mode.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(fromat);
        return simpleDateFormat.format(date);
    }

    public String getBeginDate() {
        return checkBeginDate;
    }

    public String getEndDate() {
        return checkEndDate;
    }

    public String getFormat() {
        return fromat;
    }

    public int getCheckIndex() {
        return checkIndex;
    }

    public String getButtonType() {
        return buttonType;
    }

    public void setOnDateChangedListener(DateChanged dateChanged) {
        mDateChanged = dateChanged;
    }

    /**
     * Bounds are inclusive: 2019 and 2029 pass, 2018 and 2030 do not.
     */
    public boolean isOutOfMax(int year) {
        return year < startYear || year > endYear;
    }
}
