package app.ui;

import app.dialog.AlertDialogHelper;
import com.dormevo.ixvovex.fragment.OrderDetailFragment3;

/**
 * Bridges an AlertDialogHelper confirmation to OrderDetailFragment3.confirmSendOrder for the
 * captured fragment.
 */
public final class FragmentConfirmRelayU1 implements AlertDialogHelper.OnConfirmListener {

    public final OrderDetailFragment3 fragment;

    public FragmentConfirmRelayU1(OrderDetailFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        OrderDetailFragment3.confirmSendOrder(fragment);
    }
}
