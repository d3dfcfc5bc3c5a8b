package com.dormevo.ixvovex;

/**
 * Passes the selected index unchanged, together with the held activity, to the static handler.
 */
public final class MgrServiceFeeCallback
    implements
        MgrServiceFeeActivity.FeeSelectionDialog.OnFeeSelectedListener {

    public final MgrServiceFeeActivity activity;

    public MgrServiceFeeCallback(MgrServiceFeeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFeeSelected(int index) {
        MgrServiceFeeActivity.onServiceFeeSelected(activity, index);
    }
}
