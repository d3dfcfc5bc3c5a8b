/*
 * Passes a confirmed category deletion back to DeleteConfirmListener.confirmDelete together with
 * the field captured when this callback was built.
 */
package app.ui;

import app.dialog.TwoButtonDialog;

import com.dormevo.pos.bean.Field;

public final class CategoryDeleteCallback implements TwoButtonDialog.ConfirmListener {

    public final DeleteConfirmListener listener;
    public final Field field;

    public CategoryDeleteCallback(DeleteConfirmListener listener, Field field) {
        this.listener = listener;
        this.field = field;
    }

    @Override
    public final void onConfirm() {
        DeleteConfirmListener.confirmDelete(listener, field);
    }
}
