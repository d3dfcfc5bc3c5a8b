package dialogs;

import android.content.Context;

import dialog.BaseDialog;

/**
 * A dialog whose content is a set of choices. Tapping one hands it to the select listener and
 * closes the dialog.
 */
public abstract class SelectDialog<T> extends BaseDialog {

    private OnSelectListener<T> onSelectListener;

    public SelectDialog(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public void setOnSelectListener(OnSelectListener<T> listener) {
        this.onSelectListener = listener;
    }

    /**
     * Without a listener the choice is dropped, but the dialog still closes.
     */
    protected void select(T item) {
        if (onSelectListener != null) {
            onSelectListener.onSelect(item);
        }
        dismiss();
    }

    /**
     * Called with the choice the user tapped.
     */
    public interface OnSelectListener<T> {
        void onSelect(T item);
    }
}
