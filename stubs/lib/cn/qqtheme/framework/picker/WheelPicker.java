// Stand-in for AndroidPicker's WheelPicker (that library is not served by any registry), written
// from the app's callers: a picker shown as the framework's AlertDialog around the subclass's
// center view (makeCenterView), whose confirm button calls onSubmit and whose cancel button only
// closes it. The dialog is built on the first show() and kept, so a picker shown again keeps the
// values it had.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import cn.qqtheme.framework.widget.WheelView;

public abstract class WheelPicker {

    protected Activity activity;
    private CharSequence submitText;
    private CharSequence cancelText;
    private AlertDialog dialog;

    public WheelPicker(Activity activity) {
        this.activity = activity;
        this.submitText = activity.getString(android.R.string.ok);
        this.cancelText = activity.getString(android.R.string.cancel);
    }

    protected abstract View makeCenterView();

    /** Called when the confirm button is pressed. */
    protected void onSubmit() {
    }

    protected WheelView createWheelView() {
        return new WheelView(activity);
    }

    public void setSubmitText(CharSequence submitText) {
        this.submitText = submitText;
    }

    public void setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
    }

    public void show() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity)
                    .setView(makeCenterView())
                    .setPositiveButton(submitText, (d, which) -> onSubmit())
                    .setNegativeButton(cancelText, null)
                    .create();
        }
        dialog.show();
    }
}
