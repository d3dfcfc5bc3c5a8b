/*
 * Handles a pick in the restore list by storing the chosen option on the fragment and showing a
 * confirmation dialog. Only that dialog's confirm, through RestoreActionListener, calls
 * applyRestoreChoice, which reads the stored option back and opens the matching picker.
 */
package app.settings;

import app.res.ids.StringResIds;
import app.util.DriveUtil;
import com.dormevo.ixvovex.util.FeatureUtil;
import dialog.ButtonDialog;
import dialog.GenericDialogBase;

class DatabaseActionCallback implements GenericDialogBase.OnSelectListener<Integer> {
    final DatabaseSettingsFragment fragment;

    DatabaseActionCallback(DatabaseSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(final Integer optionId) {
        DatabaseSettingsFragment.setSelectedOption(fragment, optionId);
        ButtonDialog.showResources(DatabaseSettingsFragment.getActivity(fragment),
                StringResIds.noticeTitle,
                StringResIds.restoreConfirm,
                new RestoreActionListener(this));
    }

    private void applyRestoreChoice() {
        // Option 1 picks a local file for the restore launcher, while 0 and 2 both open the picker
        // through the import launcher at the export folder; any other value does nothing. The
        // option is read at confirm time, so a write from the backup list in between would change
        // it.
        if (DatabaseSettingsFragment.getSelectedOption(fragment) == 1) {
            FeatureUtil.pickFile(DatabaseSettingsFragment.getActivity(fragment), DatabaseSettingsFragment.getActivity(fragment).getRestoreLauncher());
        } else if (DatabaseSettingsFragment.getSelectedOption(fragment) == 2) {
            DriveUtil.launchPicker(DatabaseSettingsFragment.getActivity(fragment).getImportLauncher(), fragment.prefs.getExportFolder());
        } else if (DatabaseSettingsFragment.getSelectedOption(fragment) == 0) {
            DriveUtil.launchPicker(DatabaseSettingsFragment.getActivity(fragment).getImportLauncher(), fragment.prefs.getExportFolder());
        }
    }

    public static void invokeAction(DatabaseActionCallback callback) {
        callback.applyRestoreChoice();
    }
}
