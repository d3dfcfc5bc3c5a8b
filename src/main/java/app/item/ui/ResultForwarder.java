/*
 * Passes each activity result, cast to ActivityResult, to ActivityResultHost's static handler
 * together with the host this forwarder was built with.
 */
package app.item.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

// Anonymous stub for the activity-result launcher lambda.
public final class ResultForwarder implements ActivityResultCallback {
    public final ActivityResultHost owner;

    public ResultForwarder(ActivityResultHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object result) {
        ActivityResultHost.handleActivityResult(this.owner, (ActivityResult) result);
    }
}
