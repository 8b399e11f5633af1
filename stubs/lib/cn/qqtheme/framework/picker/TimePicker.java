// Stand-in for AndroidPicker's TimePicker (that library is not served by any registry), written
// from the app's callers: a DateTimePicker with only the hour (0-23) and minute wheels, starting at
// the current time, that hands "HH" and "mm" to an OnTimePickListener.
package cn.qqtheme.framework.picker;

import android.app.Activity;

public class TimePicker extends DateTimePicker {

    public static final int HOUR_24 = DateTimePicker.HOUR_24;

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    private OnTimePickListener onTimePickListener;

    public TimePicker(Activity activity, int mode) {
        super(activity, NONE, mode);
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        onTimePickListener = listener;
    }

    @Override
    protected void onPicked(String year, String month, String day, String hour, String minute) {
        if (onTimePickListener != null) {
            onTimePickListener.onTimePicked(hour, minute);
        }
    }
}
