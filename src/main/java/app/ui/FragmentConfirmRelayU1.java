/*
 * Holds one OrderDetailFragment3 reference for its lifetime; because confirmSendOrder is static,
 * the fragment is passed to it as an argument rather than used as the receiver.
 */
package app.ui;

import app.dialog2.ConfirmDialog;
import com.dormevo.ixvovex.fragment.OrderDetailFragment3;

/**
 * Bridges a ConfirmDialog confirmation to OrderDetailFragment3.confirmSendOrder for the
 * captured fragment.
 */
public final class FragmentConfirmRelayU1 implements ConfirmDialog.ConfirmCallback {

    public final OrderDetailFragment3 fragment;

    public FragmentConfirmRelayU1(OrderDetailFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        OrderDetailFragment3.confirmSendOrder(fragment);
    }
}
