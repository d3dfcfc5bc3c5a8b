/*
 * Adds one result listener slot of type T to BaseDialog; setListener replaces any earlier
 * listener, and the package-private field stays null until set.
 */
package app.dialog2;

import android.content.Context;

import dialog.BaseDialog;

public abstract class ListenerBeanDialog<T> extends BaseDialog {
    ResultListener<T> listener;

    ListenerBeanDialog(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setListener(ResultListener<T> listener) {
        this.listener = listener;
    }

    public interface ResultListener<T> {
        void onResult(T result);
    }
}
