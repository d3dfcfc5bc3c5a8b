/*
 * Reacts to a confirm event by opening a second two-button dialog that names the payment method,
 * and hands this action and the method to a PaymentMethodDeleteCallback. The removal itself goes
 * through the static deleteMethod, which forwards to the activity's presenter.
 */
package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;
import base.BaseStrings;
import app.dialog2.BaseDialog2;
import com.dormevo.ixvovex.StringIds;
import com.dormevo.pos.bean.PaymentMethod;

/**
 * Asks for confirmation before deleting a payment method.
 */
class MethodDeleteAction implements BaseDialog2.ConfirmListener {

    final MgrPaymentMethodActivity activity;
    final PaymentMethod method;

    MethodDeleteAction(MgrPaymentMethodActivity activity, PaymentMethod method) {
        this.activity = activity;
        this.method = method;
    }

    @Override
    public void onConfirm() {
        // The shared delete-info format string receives the method's name through String.format,
        // so it needs one placeholder.
        String msg = String.format(activity.getString(BaseStrings.dialogDeleteInfo), method.getName());
        TwoButtonDialog.showResourceAndText(
                activity,
                StringIds.titlePaymentMethod,
                msg,
                new PaymentMethodDeleteCallback(this, method));
    }

    /**
     * Removes whichever method is passed in, which need not be the one held in the field.
     */
    public static void deleteMethod(MethodDeleteAction action, PaymentMethod method) {
        action.removeMethod(method);
    }

    /**
     * Delete the payment method.
     */
    private void removeMethod(PaymentMethod method) {
        activity.presenter.deletePaymentMethod(method);
    }
}
