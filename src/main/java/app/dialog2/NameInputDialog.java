package app.dialog2;

import android.content.Context;
import android.view.View;

import dialog.DialogBase;

/**
 * An edit dialog for one named record: button1 saves, button2 deletes. A subclass hides button2
 * for a new record and hands the saved record to listener; button2 calls the delete listener and
 * closes the dialog.
 */
public abstract class NameInputDialog<T> extends OkCancelDialog<T> {

    private DialogBase.ItemDeleteListener deleteListener;

    NameInputDialog(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setOnSaveListener(DialogBase.ItemSaveListener<T> listener) {
        setListener(listener::onSave);
    }

    public void setOnDeleteListener(DialogBase.ItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton && deleteListener != null) {
            deleteListener.onDelete();
        }
        super.onClick(v);
    }
}
