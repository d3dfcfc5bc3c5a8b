package app.dialog;

import android.content.Context;

import dialog.BaseDialog;

/**
 * Base of the dialogs that let the user pick an item, or a set of items, and hand the pick to
 * listener.
 */
public abstract class ItemPickerDialog<T> extends BaseDialog {

    public ItemPickCallback<T> listener;

    public ItemPickerDialog(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public void setListener(ItemPickCallback<T> listener) {
        this.listener = listener;
    }

    public void setCallback(ItemPickCallback<T> listener) {
        this.listener = listener;
    }

    /**
     * Called with what the user picked.
     */
    public interface ItemPickCallback<T> {
        void onPicked(T item);
    }
}
