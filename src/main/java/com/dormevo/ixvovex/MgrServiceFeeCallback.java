/*
 * Item-click listener for the service fee adapter that passes the clicked index unchanged to the
 * held activity's editServiceFeeAt.
 */
package com.dormevo.ixvovex;

public final class MgrServiceFeeCallback
    implements
        MgrServiceFeeActivity.ServiceFeeAdapter.OnItemClickListener {

    public final MgrServiceFeeActivity activity;

    public MgrServiceFeeCallback(MgrServiceFeeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(int index) {
        activity.editServiceFeeAt(index);
    }
}
