/*
 * Second-stage TwoButtonDialog callback that holds the LocationDeleteListener and Field it was
 * built with and hands both to the static performRemove, which calls the listener's
 * removeLocation.
 */
package app.ui;

import com.dormevo.pos.bean.Field;
import app.dialog.TwoButtonDialog;

public final class LocationDeleteConfirm implements TwoButtonDialog.ConfirmListener {

    public final LocationDeleteListener listener;
    public final Field field;

    public LocationDeleteConfirm(LocationDeleteListener listener, Field field) {
        this.listener = listener;
        this.field = field;
    }

    @Override
    public final void onConfirm() {
        LocationDeleteListener.performRemove(this.listener, this.field);
    }
}
