package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResultCallback;
import com.journeyapps.barcodescanner.ScanIntentResult;

/**
 * Unlike the other listeners, this one expects a ScanIntentResult. Any other result type throws
 * ClassCastException at the cast.
 */
public final class OrderTakeRetailTypedResultListener implements ActivityResultCallback {

    public final OrderTakeRetailActivity activity;

    public OrderTakeRetailTypedResultListener(OrderTakeRetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        this.activity.showScanResult((ScanIntentResult) result);
    }
}
