// Stand-in for AndroidPicker's DateTimePicker (that library is not served by any registry), written
// from the app's callers: year, month, day, hour and minute wheels (the framework's NumberPicker)
// in the WheelPicker dialog, kept inside the date range; the confirm button hands the chosen values
// to the listener as strings: the year as is ("2024"), the others with two digits ("05").
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class DateTimePicker extends WheelPicker {

    public static final int NONE = -1;
    public static final int YEAR_MONTH_DAY = 0;
    public static final int YEAR_MONTH = 1;
    public static final int HOUR_24 = 3;

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    private final int dateMode;
    private final int timeMode;
    private int startYear = 1970, startMonth = 1, startDay = 1;
    private int endYear = 2099, endMonth = 12, endDay = 31;
    private int selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute;
    private NumberPicker yearView, monthView, dayView, hourView, minuteView;
    private OnYearMonthDayTimePickListener onDateTimePickListener;

    public DateTimePicker(Activity activity, int timeMode) {
        this(activity, YEAR_MONTH_DAY, timeMode);
    }

    /** dateMode YEAR_MONTH_DAY, YEAR_MONTH or NONE; timeMode HOUR_24 or NONE. */
    protected DateTimePicker(Activity activity, int dateMode, int timeMode) {
        super(activity);
        this.dateMode = dateMode;
        this.timeMode = timeMode;
        // until setSelectedItem is called, the wheels start at now
        Calendar now = Calendar.getInstance();
        selectedYear = now.get(Calendar.YEAR);
        selectedMonth = now.get(Calendar.MONTH) + 1;
        selectedDay = now.get(Calendar.DAY_OF_MONTH);
        selectedHour = now.get(Calendar.HOUR_OF_DAY);
        selectedMinute = now.get(Calendar.MINUTE);
    }

    /** Months from 1 to 12. */
    public void setDateRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setDateRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        selectedHour = hour;
        selectedMinute = minute;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        onDateTimePickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        if (dateMode != NONE) {
            yearView = addWheel(layout, false);
            monthView = addWheel(layout, true);
            if (dateMode == YEAR_MONTH_DAY) {
                dayView = addWheel(layout, true);
            }
            NumberPicker.OnValueChangeListener refresh = (picker, oldVal, newVal) -> showDate(
                    yearView.getValue(), monthView.getValue(), dayView == null ? 1 : dayView.getValue());
            yearView.setOnValueChangedListener(refresh);
            monthView.setOnValueChangedListener(refresh);
            showDate(selectedYear, selectedMonth, selectedDay);
        }
        if (timeMode != NONE) {
            hourView = addWheel(layout, true);
            hourView.setMaxValue(23);
            hourView.setValue(selectedHour);
            minuteView = addWheel(layout, true);
            minuteView.setMaxValue(59);
            minuteView.setValue(selectedMinute);
        }
        return layout;
    }

    private NumberPicker addWheel(LinearLayout layout, boolean twoDigits) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (twoDigits) {
            wheel.setFormatter(DateTimePicker::twoDigits);
        }
        layout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** Sets the wheels' bounds for the given date within the range, then the date, clamped to them. */
    private void showDate(int year, int month, int day) {
        setBounds(yearView, startYear, endYear, year);
        year = yearView.getValue();
        setBounds(monthView, year == startYear ? startMonth : 1, year == endYear ? endMonth : 12, month);
        month = monthView.getValue();
        if (dayView != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month - 1, 1);
            int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            setBounds(dayView, year == startYear && month == startMonth ? startDay : 1,
                    year == endYear && month == endMonth ? Math.min(endDay, daysInMonth) : daysInMonth, day);
        }
    }

    private static void setBounds(NumberPicker wheel, int min, int max, int value) {
        // min is lowered first, so min never passes max on the way
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setMinValue(min);
        // clamped here: setValue would wrap a value out of range around
        wheel.setValue(Math.max(min, Math.min(max, value)));
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    @Override
    protected void onSubmit() {
        String year = "", month = "", day = "", hour = "", minute = "";
        if (yearView != null) {
            year = String.valueOf(yearView.getValue());
            month = twoDigits(monthView.getValue());
        }
        if (dayView != null) {
            day = twoDigits(dayView.getValue());
        }
        if (hourView != null) {
            hour = twoDigits(hourView.getValue());
            minute = twoDigits(minuteView.getValue());
        }
        onPicked(year, month, day, hour, minute);
    }

    /** Hands the chosen values to this picker's listener. */
    protected void onPicked(String year, String month, String day, String hour, String minute) {
        if (onDateTimePickListener != null) {
            onDateTimePickListener.onDateTimePicked(year, month, day, hour, minute);
        }
    }
}
