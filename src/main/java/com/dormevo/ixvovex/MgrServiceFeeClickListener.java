package com.dormevo.ixvovex;

import android.view.View;

/**
 * Turns a view click into a call on the captured item-click handler, passing along the clicked
 * view.
 */
public final class MgrServiceFeeClickListener
        implements View.OnClickListener
{
    public final MgrServiceFeeActivity.FeeSelectionDialog.MgrServiceFeeItemClickHandler handler;

    public MgrServiceFeeClickListener(MgrServiceFeeActivity.FeeSelectionDialog.MgrServiceFeeItemClickHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view)
    {
        MgrServiceFeeActivity.FeeSelectionDialog.MgrServiceFeeItemClickHandler.onItemViewClick(this.handler, view);
    }
}
