/*
 * Binds one ServiceFee to a TwoButtonDialog confirm: the fee is fixed at construction, and
 * confirming passes that same fee to the handler's deleteFee.
 */
package com.dormevo.ixvovex;

import app.dialog.TwoButtonDialog;
import com.dormevo.pos.bean.ServiceFee;

public final class MgrServiceFeeConfirmAction
        implements TwoButtonDialog.ConfirmListener
{
    public final MgrServiceFeeActionHandler handler;
    public final ServiceFee fee;

    public MgrServiceFeeConfirmAction(MgrServiceFeeActionHandler handler, ServiceFee fee)
    {
        this.handler = handler;
        this.fee = fee;
    }

    @Override
    public final void onConfirm()
    {
        this.handler.deleteFee(this.fee);
    }
}
