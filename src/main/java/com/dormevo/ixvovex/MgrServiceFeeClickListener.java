/*
 * Routes a click to the captured ServiceFeeViewHolder, passing the clicked view on to its
 * onItemClicked.
 */
package com.dormevo.ixvovex;

import android.view.View;

public final class MgrServiceFeeClickListener
        implements View.OnClickListener
{
    public final MgrServiceFeeActivity.ServiceFeeAdapter.ServiceFeeViewHolder handler;

    public MgrServiceFeeClickListener(MgrServiceFeeActivity.ServiceFeeAdapter.ServiceFeeViewHolder handler)
    {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view)
    {
        this.handler.onItemClicked(view);
    }
}
