// Stand-in for AndroidPicker's DatePicker (that library is not served by any registry), written
// from the app's callers: a DateTimePicker without the time wheels, in YEAR_MONTH_DAY or YEAR_MONTH
// mode, that hands year, month (and day) to an OnYearMonthDayPickListener or OnYearMonthPickListener.
package cn.qqtheme.framework.picker;

import android.app.Activity;

public class DatePicker extends DateTimePicker {

    public static final int YEAR_MONTH_DAY = DateTimePicker.YEAR_MONTH_DAY;
    public static final int YEAR_MONTH = DateTimePicker.YEAR_MONTH;

    /** The common type of the two listeners below. */
    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnYearMonthPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month);
    }

    private OnDatePickListener onDatePickListener;

    public DatePicker(Activity activity) {
        this(activity, YEAR_MONTH_DAY);
    }

    public DatePicker(Activity activity, int mode) {
        super(activity, mode, NONE);
    }

    public void setRangeStart(int year, int month, int day) {
        setDateRangeStart(year, month, day);
    }

    public void setRangeEnd(int year, int month, int day) {
        setDateRangeEnd(year, month, day);
    }

    /** For YEAR_MONTH: the range ends with that whole month. */
    public void setRangeEnd(int year, int month) {
        setDateRangeEnd(year, month, 31);
    }

    public void setSelectedItem(int year, int month, int day) {
        setSelectedItem(year, month, day, 0, 0);
    }

    public void setSelectedItem(int year, int month) {
        setSelectedItem(year, month, 1, 0, 0);
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        onDatePickListener = listener;
    }

    @Override
    protected void onPicked(String year, String month, String day, String hour, String minute) {
        if (onDatePickListener instanceof OnYearMonthDayPickListener) {
            ((OnYearMonthDayPickListener) onDatePickListener).onDatePicked(year, month, day);
        } else if (onDatePickListener instanceof OnYearMonthPickListener) {
            ((OnYearMonthPickListener) onDatePickListener).onDatePicked(year, month);
        }
    }
}
