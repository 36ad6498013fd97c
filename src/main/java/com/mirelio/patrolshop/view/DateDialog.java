/*
 * Presents a bottom-sheet dialog of wheel pickers for choosing either a single year-month or a
 * begin/end range of dates, optionally with hours, minutes and seconds, and hands the chosen
 * strings to an OnDateCommit callback. onCreate lays out and styles the window, then init fills
 * the wheels from the current Calendar and wires listeners so that every wheel selection rebuilds
 * beginDate or endDate through setDate. Which of the two strings the wheels are editing is carried
 * by the selected state of the begin text view, switched by tapping begin or end. The next button
 * checks the range with isInOrder before dismissing and calling back, while cancel dismisses and
 * notifies the optional OnDateCancle.
 */
package com.mirelio.patrolshop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.library.util.ToastUtil;
import com.mirelio.patrolshop.R;
import com.mirelio.patrolshop.utils.Utils;
import com.mirelio.patrolshop.wheeliview.WheelPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/*
选择日期日期，依赖R文件
 */

public class DateDialog extends Dialog implements View.OnClickListener {

    /**
     * Wheels for each date part. Hour, minute and seconds are looked up only in the All state and
     * stay null otherwise, so each use of them sits inside an All branch.
     */
    WheelPicker year;
    WheelPicker month;
    WheelPicker day;
    WheelPicker hour;
    WheelPicker minute;
    WheelPicker seconds;

    /**
     * Backing data for the wheels, where a wheel position indexes its list, so
     * listyear.get(year.getCurrentItemPosition()) is the chosen year. Hour, minute and second
     * values are two-digit strings so they can be appended straight into the HH:mm:ss part.
     */
    List<Integer> listyear = new ArrayList<>();
    List<Integer> listmonth = new ArrayList<>();
    List<Integer> listday = new ArrayList<>();
    List<String> listHour = new ArrayList<>();
    List<String> listMinute = new ArrayList<>();
    List<String> listSecond = new ArrayList<>();
    /**
     * Captured once in init; it supplies the initial wheel positions, the two-year range and the
     * moment that isExceedNowTime treats as now.
     */
    Calendar calendar;

    Context context;
    //定制化变量
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Pattern for the All state; isExceedNowTime and isExceed90 parse with it whatever the state.
     */
    SimpleDateFormat simpleDateFormat_hour = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Stays null until the end tab is first opened or setInitialBegin/setInitialEnd supplies it;
     * the next button refuses to commit a range while it is empty.
     */
    private String endDate;
    private OnDateCommit mOnDateCommit;
    private TextView mTextTitle;
    TextView mTextBegin;
    TextView mTextEnd;
    View mViewBegin;
    View mViewEnd;
    private String beginDate;
    private View mLayout;
    private TextView mTextCancle;
    private OnDateCancle mOnDateCancle;
    /**
     * Chooses which wheels are shown and which string format setDate, setBegin, setEnd and
     * isInOrder use; the two-argument constructor keeps YEARMONTHDAY.
     */
    private DateDialog.State state = State.YEARMONTHDAY;


    /**
     * Views are not looked up here but in onCreate, so the public methods that touch views work
     * only after the dialog has been created.
     */
    public DateDialog(Context context, OnDateCommit mOnDateCommit) {
        super(context, R.style.normal_dialog);
        this.context = context;
        this.mOnDateCommit = mOnDateCommit;
    }

    public DateDialog(Context context, DateDialog.State state, OnDateCommit mOnDateCommit) {
        this(context, mOnDateCommit);
        this.state = state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before setStyle and init because init finds every view by id in it.
        setContentView(R.layout.dialog_money_date);

        setStyle();

        init();
    }

    /**
     * Anchors the window to the bottom, removes decor padding and stretches it to the full display
     * width with a height that wraps its content.
     */
    private void setStyle() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);        //添加动画
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay();
        lp.width = d.getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void init() {

        mLayout = findViewById(R.id.beginlayout);
        mTextTitle = (TextView) findViewById(R.id.title);
        mViewBegin = findViewById(R.id.beginview);
        // Selecting the begin tab and text marks that wheel changes write to beginDate; setDate is
        // always called with mTextBegin.isSelected().
        mViewBegin.setSelected(true);
        mViewEnd = findViewById(R.id.endview);
        mTextBegin = (TextView) findViewById(R.id.begin);
        mTextBegin.setSelected(true);
        mTextEnd = (TextView) findViewById(R.id.end);

        mTextBegin.setOnClickListener(this);
        mTextEnd.setOnClickListener(this);

        mTextCancle = (TextView) findViewById(R.id.cancle);
        mTextCancle.setOnClickListener(this);

        findViewById(R.id.next).setOnClickListener(this);

/*
时间选择器初始化
 */
        calendar = Calendar.getInstance();

        year = (WheelPicker) findViewById(R.id.year);
        month = (WheelPicker) findViewById(R.id.month);
        day = (WheelPicker) findViewById(R.id.day);

        // setYear and setMonth run before setDay below, which reads the current positions of both
        // wheels to size the day list.
        setYear();

        setMonth();

        // YEARMONTH shows the title, hides the begin/end tabs and the day wheel; All additionally
        // reveals and fills the three time wheels.
        if (state == State.YEARMONTH) {
            mTextTitle.setVisibility(View.VISIBLE);
            mLayout.setVisibility(View.GONE);
            day.setVisibility(View.GONE);
        } else if (state == State.All) {
            hour = (WheelPicker) findViewById(R.id.hour);
            minute = (WheelPicker) findViewById(R.id.minute);
            seconds = (WheelPicker) findViewById(R.id.seconds);
            hour.setVisibility(View.VISIBLE);
            minute.setVisibility(View.VISIBLE);
            seconds.setVisibility(View.VISIBLE);
            setHour();

            setMinute();

            setSecond();

            // Each time wheel only rewrites the active date string; unlike year and month, it
            // cannot change the number of days.
            hour.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
                @Override
                public void onWheelScrolled(int offset) {
                }

                @Override
                public void onWheelScrollStateChanged(int state) {

                }

                @Override
                public void onWheelSelected(int position) {
                    setDate(mTextBegin.isSelected());
                }
            });
            minute.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
                @Override
                public void onWheelScrolled(int offset) {
                }

                @Override
                public void onWheelScrollStateChanged(int state) {

                }

                @Override
                public void onWheelSelected(int position) {
                    setDate(mTextBegin.isSelected());
                }
            });
            seconds.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
                @Override
                public void onWheelScrolled(int offset) {
                }

                @Override
                public void onWheelScrollStateChanged(int state) {

                }

                @Override
                public void onWheelSelected(int position) {
                    setDate(mTextBegin.isSelected());
                }
            });
        }

        // Passing true selects today's day-of-month on the freshly built day list.
        setDay(listmonth.get(month.getCurrentItemPosition()), listyear.get(year.getCurrentItemPosition()), true);

        year.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelSelected(int position) {
                // A year change can alter February's length, so the day list is rebuilt for the
                // new year before the date string is recomputed.
                setDay(listmonth.get(month.getCurrentItemPosition()), listyear.get(position), false);
                setDate(mTextBegin.isSelected());
            }
        });

        month.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelSelected(int position) {
                // A month change resizes the day list to that month's length before setDate reads
                // the day wheel.
                setDay(listmonth.get(position), listyear.get(year.getCurrentItemPosition()), false);
                setDate(mTextBegin.isSelected());
            }

        });

        day.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }

            @Override
            public void onWheelSelected(int position) {
                setDate(mTextBegin.isSelected());
            }
        });

        setBeginDate(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));

        // Builds beginDate from the wheels in the format of the current state, replacing the plain
        // year-month-day string set just above.
        setDate(true);

    }

    /**
     * Holds exactly two years, last year and this year, which is why setBegin and setEnd compute a
     * position as y - (currentYear - 1): last year maps to 0, this year to 1.
     */
    private void setYear() {

        listyear.clear();
        int now_year = calendar.get(Calendar.YEAR);
        int start_year = now_year - 1;
        for (int i = start_year; i <= now_year; i++) {
            listyear.add(i);
        }
        year.setData(listyear);
        year.setSelectedItemPosition(calendar.get(Calendar.YEAR));
    }

    /**
     * Months 1 to 12 sit at positions 0 to 11, so the zero-based Calendar.MONTH is directly the
     * position of the current month.
     */
    private void setMonth() {

        listmonth.clear();
        for (int i = 1; i <= 12; i++) {
            listmonth.add(i);
        }
        month.setData(listmonth);
        month.setSelectedItemPosition(calendar.get(Calendar.MONTH));
    }

    /**
     * Rebuilds the day wheel with one entry per day of the given month, e.g. 30 entries for month
     * 4. Does nothing in YEARMONTH, where the day wheel is hidden.
     */
    private void setDay(int month, int year, boolean isNowMonth) {
        if (state == State.YEARMONTH) {
            return;
        }
        listday.clear();
        int maxDay = Utils.getDaysInMonth(month, year);
        for (int i = 1; i <= maxDay; i++) {
            listday.add(i);
        }

        day.setData(listday);

        Log.e("xx", listday.size() + "," + month + "," + year);

        if (isNowMonth) {
            // Days start at 1, so day-of-month 15 is position 14.
            day.setSelectedItemPosition(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        } else {
            // Re-applies the wheel's current position after setData has replaced the list.
            day.setSelectedItemPosition(day.getCurrentItemPosition());
        }
    }

    /**
     * Like setDay but reads the position before replacing the list and restores it afterwards,
     * keeping the chosen day when a begin or end date has just been placed on the wheels.
     */
    private void setMaxDay(int month, int year) {
        int position = day.getCurrentItemPosition();
        listday.clear();
        int maxDay = Utils.getDaysInMonth(month, year);
        for (int i = 1; i <= maxDay; i++) {
            listday.add(i);
        }
        day.setData(listday);
        day.setSelectedItemPosition(position);
    }

    /**
     * Position equals the hour value, e.g. 9 is stored as "09" at position 9, so HOUR_OF_DAY
     * selects the current hour directly; setMinute and setSecond follow the same rule.
     */
    private void setHour() {
        listHour.clear();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                listHour.add("0" + i);
            } else {
                listHour.add(i + "");
            }
        }
        hour.setData(listHour);
        hour.setSelectedItemPosition(calendar.get(Calendar.HOUR_OF_DAY));
    }

    private void setMinute() {
        listMinute.clear();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                listMinute.add("0" + i);
            } else {
                listMinute.add(i + "");
            }
        }
        minute.setData(listMinute);
        minute.setSelectedItemPosition(calendar.get(Calendar.MINUTE));
    }

    private void setSecond() {
        listSecond.clear();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                listSecond.add("0" + i);
            } else {
                listSecond.add(i + "");
            }
        }
        seconds.setData(listSecond);
        seconds.setSelectedItemPosition(calendar.get(Calendar.SECOND));
    }

    @Override
    public void onClick(View v) {
        // Begin moves the wheels to beginDate, end to endDate, cancel dismisses and notifies, and
        // next validates and commits.
        int id = v.getId();
        if (id == R.id.begin) {
            //初始化选择状态
            initTextSeletedState();
            //设置完成的开始日期
            setBegin();
        } else if (id == R.id.end) {
            seletedEnd();
        } else if (id == R.id.cancle) {
            dismiss();
            if (mOnDateCancle != null) {
                mOnDateCancle.DateCancle();
            }
        } else if (id == R.id.next) {
            // Year-month mode has no end date, so it commits at once with an empty end string.
            if (state == State.YEARMONTH) {
                this.dismiss();
                mOnDateCommit.DateCommit(beginDate, "");
            } else {
                //日期选择器点击完成
                //1，判断结束日期不为空，不得为空
                if (TextUtils.isEmpty(endDate)) {
                    ToastUtil.show(getContext(), "请选择结束日期");
                    return;
                }
                //2.判断开始日期不得大于结束日期
                if (!isInOrder(beginDate, endDate)) {
                    ToastUtil.show(getContext(), "开始时间不能大于结束时间");
                    return;
                }
                //选择合法
                this.dismiss();
                //回调
                mOnDateCommit.DateCommit(beginDate, endDate);
            }
        }


    }

    /**
     * Supplies both strings in the format of the current state and shows beginDate on the wheels;
     * needs the dialog to be created, since it selects views and parses beginDate.
     */
    public void setInitialBegin(String beginDate, String endDate) {
        this.beginDate = beginDate;
        this.endDate = endDate;
        //初始化选择状态
        initTextSeletedState();
        //设置完成的开始日期
        setBegin();
    }

    /**
     * Because endDate is supplied here, seletedEnd skips seeding it and goes straight to placing
     * it on the wheels.
     */
    public void setInitialEnd(String beginDate, String endDate) {
        this.beginDate = beginDate;
        this.endDate = endDate;
        //设置结束日期
        seletedEnd();
    }

    /**
     * Switches the wheels to editing endDate. The first time, with endDate empty, it seeds endDate
     * and then rebuilds it from the wheels before setEnd reads it back.
     */
    private void seletedEnd() {
        mTextBegin.setSelected(false);
        mTextEnd.setSelected(true);
        mViewBegin.setVisibility(View.GONE);
        mViewEnd.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(endDate)) {
            setEndDate(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
            setDate(false);
        }
        //设置完成的结束日期
        setEnd();
    }

    //设置完成的开始日期
    private void setBegin() {
        // Expects "yyyy-MM-dd", e.g. month 3 and day 5 select month position 2 and day position 4;
        // a string in another format makes split or parseInt throw.
        if (state == State.YEARMONTHDAY) {
            String date[] = beginDate.split("-");
            int y = Integer.parseInt(date[0]);
            int m = Integer.parseInt(date[1]);
            int d = Integer.parseInt(date[2]);

            year.setSelectedItemPosition(y - (calendar.get(Calendar.YEAR) - 1));
            month.setSelectedItemPosition(m - 1);
            day.setSelectedItemPosition(d - 1);
        } else if (state == State.All) {
            // All mode expects a space between the date and the HH:mm:ss time, and the time parts
            // map straight to wheel positions.
            String date[] = beginDate.split(" ");

            String ymd[] = date[0].split("-");
            int y = Integer.parseInt(ymd[0]);
            int m = Integer.parseInt(ymd[1]);
            int d = Integer.parseInt(ymd[2]);

            year.setSelectedItemPosition(y - (calendar.get(Calendar.YEAR) - 1));
            month.setSelectedItemPosition(m - 1);
            day.setSelectedItemPosition(d - 1);

            String hms[] = date[1].split(":");
            int h = Integer.parseInt(hms[0]);
            int mi = Integer.parseInt(hms[1]);
            int s = Integer.parseInt(hms[2]);

            hour.setSelectedItemPosition(h);
            minute.setSelectedItemPosition(mi);
            seconds.setSelectedItemPosition(s);
        }
        // Resizes the day list for the month and year now shown while keeping the day just
        // selected.
        setMaxDay(listmonth.get(month.getCurrentItemPosition()), listyear.get(year.getCurrentItemPosition()));

    }

    /**
     * Mirror of setBegin for endDate, with the same format expectations per state.
     */
    private void setEnd() {

        if (state == State.YEARMONTHDAY) {
            String date[] = endDate.split("-");
            int y = Integer.parseInt(date[0]);
            int m = Integer.parseInt(date[1]);
            int d = Integer.parseInt(date[2]);

            year.setSelectedItemPosition(y - (calendar.get(Calendar.YEAR) - 1));
            month.setSelectedItemPosition(m - 1);
            day.setSelectedItemPosition(d - 1);
        } else if (state == State.All) {
            String date[] = endDate.split(" ");

            String ymd[] = date[0].split("-");
            int y = Integer.parseInt(ymd[0]);
            int m = Integer.parseInt(ymd[1]);
            int d = Integer.parseInt(ymd[2]);

            year.setSelectedItemPosition(y - (calendar.get(Calendar.YEAR) - 1));
            month.setSelectedItemPosition(m - 1);
            day.setSelectedItemPosition(d - 1);

            String hms[] = date[1].split(":");
            int h = Integer.parseInt(hms[0]);
            int mi = Integer.parseInt(hms[1]);
            int s = Integer.parseInt(hms[2]);

            hour.setSelectedItemPosition(h);
            minute.setSelectedItemPosition(mi);
            seconds.setSelectedItemPosition(s);
        }
        setMaxDay(listmonth.get(month.getCurrentItemPosition()), listyear.get(year.getCurrentItemPosition()));
    }

    /**
     * Marks begin as the active tab so later wheel changes write beginDate.
     */
    public void initTextSeletedState() {
        mTextBegin.setSelected(true);
        mTextEnd.setSelected(false);
        mViewBegin.setVisibility(View.VISIBLE);
        mViewEnd.setVisibility(View.GONE);
    }

    /**
     * Reads each visible wheel through its list and writes beginDate or endDate; YEARMONTH ignores
     * isBegin and always writes the year-month beginDate.
     */
    private void setDate(boolean isBegin) {
        int y = listyear.get(year.getCurrentItemPosition());
        int m = listmonth.get(month.getCurrentItemPosition());
        if (state == State.YEARMONTH) {
            setBeginDate(y, m);
        } else if (state == State.YEARMONTHDAY) {
            int d = listday.get(day.getCurrentItemPosition());
            if (isBegin) {
                setBeginDate(y, m, d);
            } else {
                setEndDate(y, m, d);
            }
        } else if (state == State.All) {
            int d = listday.get(day.getCurrentItemPosition());
            String h = listHour.get(hour.getCurrentItemPosition());
            String mi = listMinute.get(minute.getCurrentItemPosition());
            String s = listSecond.get(seconds.getCurrentItemPosition());
            if (isBegin) {
                setBeginDate(y, m, d, h, mi, s);
            } else {
                setEndDate(y, m, d, h, mi, s);
            }
        }
    }

    //设置开始日期
    private void setBeginDate(int year, int month, int day) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(year);

        stringBuffer.append("-");
        // Zero-padding keeps the string in yyyy-MM-dd form so the SimpleDateFormat patterns used
        // in isInOrder can parse it, e.g. 3 → "03".
        if (month < 10) {
            stringBuffer.append("0");
            stringBuffer.append(month);
        } else {
            stringBuffer.append(month);
        }

        stringBuffer.append("-");
        if (day < 10) {
            stringBuffer.append("0");
            stringBuffer.append(day);
        } else {
            stringBuffer.append(day);
        }
        beginDate = stringBuffer.toString();
    }

    /**
     * The h, mi and s arguments are already two-digit strings from the hour, minute and second
     * lists, so they are appended unchanged after a single space.
     */
    private void setBeginDate(int year, int month, int day, String h, String mi, String s) {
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
        if (day < 10) {
            stringBuffer.append("0");
            stringBuffer.append(day);
        } else {
            stringBuffer.append(day);
        }

        stringBuffer.append(" ")
                .append(h)
                .append(":")
                .append(mi)
                .append(":")
                .append(s);

        beginDate = stringBuffer.toString();
    }

    /**
     * Produces only year and month, e.g. year Y and month 7 give "Y-07", used in YEARMONTH mode.
     */
    private void setBeginDate(int year, int month) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(year);

        stringBuffer.append("-");
        if (month < 10) {
            stringBuffer.append("0");
            stringBuffer.append(month);
        } else {
            stringBuffer.append(month);
        }

        beginDate = stringBuffer.toString();
    }

    //设置结束日期
    private void setEndDate(int year, int month, int day) {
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
        if (day < 10) {
            stringBuffer.append("0");
            stringBuffer.append(day);
        } else {
            stringBuffer.append(day);
        }
        endDate = stringBuffer.toString();
    }

    private void setEndDate(int year, int month, int day, String h, String mi, String s) {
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
        if (day < 10) {
            stringBuffer.append("0");
            stringBuffer.append(day);
        } else {
            stringBuffer.append(day);
        }
        stringBuffer.append(" ")
                .append(h)
                .append(":")
                .append(mi)
                .append(":")
                .append(s);

        endDate = stringBuffer.toString();
    }

    public void setCancleText() {
        // Replaces the cancel label; call only once the dialog has been created, since the view is
        // found in init.
        mTextCancle.setText("取消对比");
    }

    //点击完成的回调
    public interface OnDateCommit {
        /**
         * Receives the committed strings; in YEARMONTH mode end is always empty.
         */
        void DateCommit(String begin, String end);
    }

    /**
     * Returns true when end is the same as or later than begin, so equal times are accepted. The
     * format follows the state. In YEARMONTH sdf stays null, and the resulting exception is caught
     * and returns false. Any parse failure also returns false.
     */
    public boolean isInOrder(String begin, String end) {
        SimpleDateFormat sdf = null;
        if (state == State.YEARMONTHDAY) {
            sdf = simpleDateFormat;
        } else if (state == State.All) {
            sdf = simpleDateFormat_hour;
        }
        Date dt1;
        try {
            dt1 = sdf.parse(begin);
            Date dt2 = sdf.parse(end);
            long startTime = dt1.getTime();
            long endTime = dt2.getTime();
            if (endTime >= startTime) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Compares endDate with the moment init ran, not the moment of the call; any string that does
     * not parse as yyyy-MM-dd HH:mm:ss gives false.
     */
    public boolean isExceedNowTime() {
        long nowTime = calendar.getTime().getTime();
        try {
            long endTime = simpleDateFormat_hour.parse(endDate).getTime();
            if (endTime > nowTime) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 7776000000 ms is 90 × 86,400,000 ms, ninety 24-hour days, and a gap exactly that long
     * returns false. Both strings must parse as yyyy-MM-dd HH:mm:ss, otherwise the result is
     * false.
     */
    public boolean isExceed90() {
        try {
            long endTime = simpleDateFormat_hour.parse(endDate).getTime();
            long startTime = simpleDateFormat_hour.parse(beginDate).getTime();
            if (endTime - startTime > 7776000000L) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    //取消比较的回调
    public interface OnDateCancle {
        void DateCancle();
    }

    /**
     * Optional; cancel checks it for null before calling.
     */
    public void setOnDateCancle(OnDateCancle mOnDateCancle) {
        this.mOnDateCancle = mOnDateCancle;
    }

    /**
     * All shows year through seconds, YEARMONTH only year and month without begin/end tabs, and
     * YEARMONTHDAY year, month and day with begin/end tabs.
     */
    public enum State {
        All, YEARMONTH, YEARMONTHDAY
    }
}
