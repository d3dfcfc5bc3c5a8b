/*
 * Calls deleteReservation on the ReservationEditFragment given at construction once the two-button
 * dialog is confirmed; confirming does nothing else.
 */
package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.ReservationEditFragment;

public final class RestaurantFragmentCallback implements TwoButtonDialog.ConfirmListener {
    public final ReservationEditFragment fragment;
    public RestaurantFragmentCallback(ReservationEditFragment fragment) { this.fragment = fragment; }
    @Override
    public final void onConfirm() {
        this.fragment.deleteReservation();
    }
}
