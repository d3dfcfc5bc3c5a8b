/*
 * Adapts a raw ActivityResultCallback to SettingsFragment.onExportFolderPicked, casting each
 * Object result to ActivityResult, so a result of any other type throws ClassCastException.
 */
package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.settings.SettingsFragment;

public final class ActivityResultRelay implements ActivityResultCallback {

    public final SettingsFragment owner;

    public ActivityResultRelay(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object result) {
        owner.onExportFolderPicked((ActivityResult) result);
    }
}
