/*
 * Passes an activity result to ScaleFragment.onPermissionResult with the fragment it was built
 * with. The raw callback type delivers an Object, and the cast throws unless it is a Map.
 */
package app.ui;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

public final class ResultCallbackAdapter implements ActivityResultCallback {
    public final ScaleFragment target;

    public ResultCallbackAdapter(ScaleFragment target) {
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object arg) {
        ScaleFragment.onPermissionResult(target, (Map) arg);
    }
}
