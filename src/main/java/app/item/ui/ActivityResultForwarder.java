package app.item.ui;

import androidx.activity.result.ActivityResultCallback;

import d9.q_2;

// Anonymous stub for the activity-result launcher lambda.
public final class ActivityResultForwarder implements ActivityResultCallback {
    public final ItemEditFragment fragment;

    public ActivityResultForwarder(ItemEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object result) {
        // The result is cast to q_2 and passed, with the fragment captured at construction, to the
        // static handler. Any other result type throws.
        ItemEditFragment.onScanResult(this.fragment, (q_2) result);
    }
}
