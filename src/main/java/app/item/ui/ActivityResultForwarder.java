package app.item.ui;

import androidx.activity.result.ActivityResultCallback;

import com.journeyapps.barcodescanner.ScanIntentResult;

// Anonymous stub for the activity-result launcher lambda.
public final class ActivityResultForwarder implements ActivityResultCallback {
    public final ItemEditFragment fragment;

    public ActivityResultForwarder(ItemEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object result) {
        // The scan contract's result goes to the fragment that started the scan.
        fragment.applyScannedBarCode((ScanIntentResult) result);
    }
}
