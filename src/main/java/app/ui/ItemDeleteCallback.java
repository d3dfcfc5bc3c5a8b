/*
 * Ties one field to one LocationDeleteCallback, so that a generic dialog confirmation reaches the
 * deletion that opened it; both references are fixed when the callback is built.
 */
package app.ui;

import app.dialog.TwoButtonDialog;

import com.dormevo.pos.bean.Field;

/**
 * Forwards the confirmation, with the field captured at construction, to
 * LocationDeleteCallback.onDeleteConfirmed.
 */
public final class ItemDeleteCallback implements TwoButtonDialog.ConfirmListener {

    public final LocationDeleteCallback callback;
    public final Field field;

    public ItemDeleteCallback(LocationDeleteCallback callback, Field field) {
        this.callback = callback;
        this.field = field;
    }

    @Override
    public final void onConfirm() {
        LocationDeleteCallback.onDeleteConfirmed(callback, field);
    }
}
