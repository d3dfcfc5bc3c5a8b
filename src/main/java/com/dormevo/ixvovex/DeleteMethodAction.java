/*
 * Asks the user to confirm deletion of one payment method; its fields are package-visible so
 * DeleteMethodConfirmListener can reach the activity's presenter and the method.
 */
package com.dormevo.ixvovex;

import com.dormevo.pos.bean.PaymentMethod;

import dialog.BaseDialog;
import app.dialog2.ConfirmDialog;

class DeleteMethodAction implements BaseDialog.DeleteCallback {
    final PaymentMethodActivity activity;
    final PaymentMethod method;

    DeleteMethodAction(PaymentMethodActivity activity, PaymentMethod method) {
        this.activity = activity;
        this.method = method;
    }

    @Override
    public void onDelete() {

        ConfirmDialog dialog = new ConfirmDialog(this.activity);
        // The resource string is a format pattern filled with the method name.
        dialog.setMessage(String.format(this.activity.getString(R.string.dlgTitleConfirmDelete), new Object[]{this.method.getName()}));
        dialog.setConfirmCallback(new DeleteMethodConfirmListener(this));
        dialog.show();
    }
}
