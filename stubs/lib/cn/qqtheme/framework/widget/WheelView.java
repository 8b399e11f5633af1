// Stand-in for AndroidPicker's WheelView (that library is not served by any registry), written from
// the app's callers: a wheel of text items, here the framework's own NumberPicker.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.List;

public class WheelView extends NumberPicker {

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    public WheelView(Context context) {
        super(context);
        // the items are picked by turning the wheel, not typed in
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /** Shows the items, with the one at index selected. */
    public void setItems(List<String> items, int index) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(items.size() - 1, 0));
        if (!items.isEmpty()) {
            setDisplayedValues(items.toArray(new String[0]));
        }
        setValue(index);
    }

    /** The listener hears the index of each item that the wheel comes to. */
    public void setOnItemSelectListener(final OnItemSelectListener listener) {
        setOnValueChangedListener((picker, oldVal, newVal) -> listener.onSelected(newVal));
    }
}
