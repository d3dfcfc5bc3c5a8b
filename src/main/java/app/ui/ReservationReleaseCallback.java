/*
 * Relays the two-button dialog's confirmation by passing the PaymentSettlementFragment, fixed at
 * construction, to the static triggerLoad method.
 */
package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.PaymentSettlementFragment;

public final class ReservationReleaseCallback implements TwoButtonDialog.ConfirmListener {
    public final PaymentSettlementFragment fragment;
    public ReservationReleaseCallback(PaymentSettlementFragment fragment) { this.fragment = fragment; }
    @Override
    public final void onConfirm() {
        PaymentSettlementFragment.triggerLoad(this.fragment);
    }
}
