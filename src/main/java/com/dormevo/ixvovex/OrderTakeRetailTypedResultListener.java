package com.dormevo.ixvovex;

import androidx.activity.result.ActivityResultCallback;
import crop.ImageCropResult;

/**
 * Unlike the other listeners, this one expects an ImageCropResult. Any other result type throws
 * ClassCastException at the cast.
 */
public final class OrderTakeRetailTypedResultListener implements ActivityResultCallback {

    public final OrderTakeRetailActivity activity;

    public OrderTakeRetailTypedResultListener(OrderTakeRetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        OrderTakeRetailActivity.handleCropResult(this.activity, (ImageCropResult) result);
    }
}
