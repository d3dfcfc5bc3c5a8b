/*
 * Database settings screen that backs up or exports the database file, restores from a local file
 * or a picker, restores a bundled demo database, emails a copy, deletes all orders and resets
 * store data. Most actions pass through a dialog first, and the reset and demo restore paths end
 * by restarting the app. selectedOption is shared state: the backup list writes it, and
 * DatabaseActionCallback writes it and later reads it through the static accessors. The activity
 * field is set in onAttach and must be a DatabaseActivity before onCreatePreferences uses it.
 * Permission results are routed back to the dialogs by request code.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;

import pub.devrel.easypermissions.AppSettingsDialog;
import com.dormevo.ixvovex.AccountLoginActivity;
import com.dormevo.ixvovex.ArrayIds;
import com.dormevo.ixvovex.AttrIds;
import com.dormevo.ixvovex.ColorIds;
import com.dormevo.ixvovex.DatabaseActivity;
import com.dormevo.ixvovex.DatabaseAutoBackupActivity;
import com.dormevo.ixvovex.DatabaseUpgrader;
import com.dormevo.ixvovex.async.SyncService;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.FeatureUtil;

import app.dao.DatabaseManager;
import app.dao.DatabaseResetter;

import app.res.ResourceIds;
import app.res.ids.StringResIds;
import app.util.AlarmUtil;
import app.util2.CrashReporter;
import app.util2.FileNameUtil;
import app.util2.LocaleManager;

import app.dialog.ItemPickerDialog;
import app.dialog2.SingleChoiceDialog;
import dialog.GenericDialogBase;
import dialog.ListDialog;
import dialog.MessageDialog;
import dialog.PromptDialog;
import dialog.TextDialog;

import app.common.CommonStrings;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import app.ui.helpers.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseSettingsFragment extends BasePrefFragment
        implements Preference.OnPreferenceClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Last option picked in either the backup list or the restore list; 0 and 1 are the list
     * positions.
     */
    private int selectedOption;
    private DatabaseActivity activity;
    private String selectedDbPath;
    private String[] importChoices;
    private String[] exportChoices;

    private Preference loginPref;
    private Preference backupPref;
    private Preference restorePref;
    private Preference restoreDemoPref;
    private Preference autoBackupPref;
    private Preference emailDbPref;
    private Preference deleteAllOrderPref;
    private Preference newStorePref;
    private Preference newStoreOrderPref;

    /**
     * These package-level accessors let DatabaseActionCallback read and write this fragment's
     * private state.
     */
    static int getSelectedOption(DatabaseSettingsFragment fragment) {
        return fragment.selectedOption;
    }

    static DatabaseActivity getActivity(DatabaseSettingsFragment fragment) {
        return fragment.activity;
    }

    static void setSelectedOption(DatabaseSettingsFragment fragment, int option) {
        fragment.selectedOption = option;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(ColorIds.databasePreferences);
        super.onCreatePreferences(savedInstanceState, rootKey);

        loginPref = findPreference("prefDatabaseLogin");
        loginPref.setOnPreferenceClickListener(this);
        // Wired up and then removed from the screen, so it is not shown; the new-store-order entry
        // below is handled the same way.
        screen.removePreference(loginPref);

        backupPref = findPreference("prefBackup");
        backupPref.setOnPreferenceClickListener(this);
        restorePref = findPreference("prefRestore");
        restorePref.setOnPreferenceClickListener(this);
        restoreDemoPref = findPreference("prefRestoreDemo");
        restoreDemoPref.setOnPreferenceClickListener(this);
        autoBackupPref = findPreference("prefAutoBackup");
        autoBackupPref.setOnPreferenceClickListener(this);
        emailDbPref = findPreference("prefEmailDb");
        emailDbPref.setOnPreferenceClickListener(this);
        newStorePref = findPreference("prefNewStore");
        newStorePref.setOnPreferenceClickListener(this);
        newStoreOrderPref = findPreference("prefNewStoreOrder");
        newStoreOrderPref.setOnPreferenceClickListener(this);
        deleteAllOrderPref = findPreference("prefDeleteAllOrder");
        deleteAllOrderPref.setOnPreferenceClickListener(this);
        screen.removePreference(newStoreOrderPref);
        Preference dbSizePref = findPreference("prefDatabaseFileSize");

        // Absolute path of the database file in the app's database directory; the backup check,
        // the export and the email copy all read it.
        selectedDbPath = activity.getDatabasePath("ixvovex.db").getAbsolutePath();


        // Both arrays hold two entries, default at 0 and custom at 1, and these positions arrive
        // as optionId in the list listeners. The backup list shows importChoices and the restore
        // list shows exportChoices.
        importChoices = new String[2];
        exportChoices = new String[2];
        importChoices[0] = getString(CommonStrings.optionDefault);
        importChoices[1] = getString(CommonStrings.optionCustom);
        exportChoices[0] = getString(CommonStrings.optionDefault);
        exportChoices[1] = getString(CommonStrings.optionCustom);

        newStorePref.setTitle(ResourceIds.newStoreTitle);
        newStorePref.setSummary(ResourceIds.newStoreMessage);
        // set db size
        dbSizePref.setSummary(FileNameUtil.getFileSizeText(activity.getDatabasePath("ixvovex.db").getAbsolutePath()));
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.activity = (DatabaseActivity) context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Any exception from a branch is recorded, and the click is still reported as handled.
        try {
            if (preference == loginPref) {
                openLoginActivity();
            } else if (preference == backupPref) {
                // The backup entry opens the list of backup and export choices.
                importDatabase();
            } else if (preference == restorePref) {
                showDatabaseActionDialog();
            } else if (preference == restoreDemoPref) {
                showRestoreDialog();
            } else if (preference == emailDbPref) {
                // A timestamped copy is made in the cache directory first, and only that copy's
                // path is handed to sendEmail, so the open database file itself is not passed on.
                String dbName = activity.getCacheDir().getPath() + "/" + DateUtils.getTimestamp() + "_ixvovex.db";
                FileNameUtil.copyFile(selectedDbPath, dbName);
                FeatureUtil.sendEmail(activity, "", dbName);
            } else if (preference == deleteAllOrderPref) {
                confirmDeleteAllOrders();
            } else if (preference == autoBackupPref) {
                Intent intent = new Intent();
                intent.setClass(activity, DatabaseAutoBackupActivity.class);
                startActivity(intent);
            } else if (preference == newStorePref) {
                askNewStore();
            } else if (preference == newStoreOrderPref) {
                askNewStoreOrder();
            }

        } catch (Exception ex) {
            CrashReporter.recordError(ex);
        }
        return true;
    }

    /**
     * Show backup option dialog.
     */
    @AfterPermissionGranted(566)
    private void importDatabase() {
        // Annotated with 566, which onPermissionsGranted also routes back here. A missing database
        // file shows a message instead of the list.
        File file = new File(selectedDbPath);
        if (file.exists()) {
            ListDialog dlg = new ListDialog(activity, importChoices);
            dlg.setTitle(StringResIds.backupTitle);
            dlg.setOnSelectListener(new GenericDialogBase.OnSelectListener<Integer>() {

                @Override
                public void onSelect(final Integer optionId) {
                    // Written to the shared field, so it also changes what a pending restore
                    // confirmation would read.
                    selectedOption = optionId;
                    // Options 0 and 2 both start the activity's backup; option 1 exports a
                    // timestamp-named copy through the settings launcher.
                    if (selectedOption == 2) {
                        activity.startBackup();
                    } else if (selectedOption == 0) {
                        activity.startBackup();
                    } else if (selectedOption == 1) {
                        try {
                            String path = DateUtils.getTimestamp() + "_ixvovex.db";
                            FeatureUtil.exportFile(activity, activity.getSettingsLauncher(), path, selectedDbPath);
                        } catch (IllegalArgumentException e) {
                            CrashReporter.recordError(e);
                        }
                    }

                }
            });
            dlg.show();
        } else {
            MessageDialog.showMessage(activity, StringResIds.databaseMissing, CommonStrings.confirmButton);
        }
    }


    private void confirmDeleteAllOrders() {
        final DatabaseSettingsFragment fragment = this;
        // Nothing is deleted until the prompt is confirmed.
        PromptDialog.showTextResource(activity, activity.getTitle(), ResourceIds.deleteAllOrdersConfirm, () -> fragment.deleteAllOrders());
    }

    private void openLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(activity, AccountLoginActivity.class);
        startActivity(intent);
    }

    public void deleteAllOrders() {
        // Here and in both reset methods below, the database comes from
        // DatabaseManager.openDatabase and is handed back with release before any dialog is shown.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        DatabaseResetter resetter = new DatabaseResetter(db);
        resetter.deleteAllOrders();
        // The database taken from DatabaseManager is released once the reset is done.
        DatabaseManager.getInstance().release();
        TextDialog.showResource(activity, ResourceIds.resetDone);
    }

    public void restartApplication() {
        FeatureUtil.restartApp(activity);
    }

    public void createNewStore() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        DatabaseResetter resetter = new DatabaseResetter(db);
        // Clears store data and order data, then the counters and sync state kept in AppSettings.
        resetter.resetStoreData();
        resetter.resetOrderData();
        AppSettings appSetting = new AppSettings(activity);
        appSetting.resetCounters();
        appSetting.resetSyncState();
        // The database is released before the notice appears, and the app restarts only when the
        // notice's listener runs.
        DatabaseManager.getInstance().release();
        final DatabaseSettingsFragment fragment = this;
        TextDialog.showResourceWithListener(activity, StringResIds.noticeTitle, ResourceIds.resetDone, () -> fragment.restartApplication());
    }

    public void restartApplicationAfterOrder() {
        FeatureUtil.restartApp(activity);
    }

    public void createNewStoreOrder() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        DatabaseResetter resetter = new DatabaseResetter(db);
        // Same as createNewStore except that store data is kept; only order data, counters and
        // sync state are reset.
        resetter.resetOrderData();
        AppSettings appSetting = new AppSettings(activity);
        appSetting.resetCounters();
        appSetting.resetSyncState();
        DatabaseManager.getInstance().release();
        final DatabaseSettingsFragment fragment = this;
        TextDialog.showResourceWithListener(activity, StringResIds.noticeTitle, ResourceIds.resetDone, () -> fragment.restartApplicationAfterOrder());
    }

    /**
     * set language.
     *
     * @param lang demo database id
     */
    public void applyLanguage(final int lang) {
        // Each of the three localized demo ids stores prefLang "1", and any other id stores "0";
        // demoLocalizedExtra is not among the ids that showRestoreDialog offers. The app restarts
        // right after the value is written.
        if (lang == AttrIds.demoLocalizedExtra) {
            prefs.putString("prefLang", "1");
        } else if (lang == AttrIds.demoLocalized) {
            prefs.putString("prefLang", "1");
        } else if (lang == AttrIds.demoLocalizedAlt) {
            prefs.putString("prefLang", "1");
        } else {
            prefs.putString("prefLang", "0");
        }
        LocaleManager.wrapContext(activity);
        FeatureUtil.restartApp(activity);
    }

    private void askNewStore() {
        final DatabaseSettingsFragment fragment = this;
        // Confirming the prompt runs createNewStore, which ends in a restart.
        PromptDialog.showResources(activity, StringResIds.noticeTitle, ResourceIds.newStoreMessage, () -> fragment.createNewStore());
    }

    private void askNewStoreOrder() {
        final DatabaseSettingsFragment fragment = this;
        PromptDialog.showResources(activity, StringResIds.noticeTitle, ResourceIds.newStoreOrderMessage, () -> fragment.createNewStoreOrder());
    }

    /**
     * Show restore option dialog.
     */
    @AfterPermissionGranted(565)
    private void showDatabaseActionDialog() {
        // Annotated with 565. The picked position goes to DatabaseActionCallback, which asks for
        // confirmation before anything is opened.
        ListDialog dialog = new ListDialog(activity, exportChoices);
        dialog.setTitle(getString(StringResIds.restoreTitle));
        dialog.setOnSelectListener(new DatabaseActionCallback(this));
        dialog.show();
    }

    /**
     * Restore the demo database.
     *
     * @param lang demo database to restore
     */
    private void restoreDatabase(final int lang) {
        //stop sync service
        if (prefs.getCloudAccountId() != -1L && !prefs.isCloudTrial()) {
            // The sync alarm is cancelled and the service stopped only when the cloud account id
            // is not -1 and the account is not a trial, so no sync runs while the file is
            // replaced.
            AlarmUtil.cancelAlarm(activity, SyncService.class, "com.dormevo.ixvovex.async.SyncService");
            Intent i = new Intent(activity, SyncService.class);
            activity.stopService(i);
        }
        // DatabaseManager is closed before the raw demo resource is copied over ixvovex.db. It is
        // then reopened with the upgrader set first, so the copied file goes through
        // DatabaseUpgrader.
        DatabaseManager.getInstance().forceClose();

        String dbPath = activity.getDatabasePath("ixvovex.db").getAbsolutePath();
        try {
            // lang is the raw resource id copied over the database file, and the same id is later
            // passed to applyLanguage. An IOException here skips the reopen and the preference
            // resets, and shows a toast.
            FileNameUtil.copyRawResource(activity, lang, dbPath);
            DatabaseManager.setListener(new DatabaseUpgrader(activity));
            DatabaseManager.getInstance().openDatabase();
            // Only after the new file is open are the preferences tied to the old data reset and
            // the last cloud report sync value cleared to an empty string.
            prefs.resetAfterRestore();
            prefs.putString("cloudReportLastSync", "");
            final DatabaseSettingsFragment fragment = this;
            // The language is applied, and the app restarted, only from the notice's listener.
            TextDialog.showResourceWithListener(activity,
                    ResourceIds.restoreDemoTitle, StringResIds.restoreDemoDone, () -> fragment.applyLanguage(lang));
        } catch (IOException e) {
            Toast.makeText(activity, ResourceIds.restoreFailed, Toast.LENGTH_LONG).show();
            CrashReporter.recordError(e);
        }
    }

    /**
     * Show a dialog to ask user for choices.
     */
    private void showRestoreDialog() {
        // load language option into dialog
        List<Integer> langIds = new ArrayList<>();
        // The order must match the demoLanguages string array, because the picked index selects
        // the id; the second entry, for example, gives demoLocalized. The dialog starts with entry
        // 0 selected.
        langIds.add(AttrIds.demoStandard);
        langIds.add(AttrIds.demoLocalized);
        langIds.add(AttrIds.demoLocalizedAlt);
        String[] languages = resources.getStringArray(ArrayIds.demoLanguages);
        SingleChoiceDialog dialog = new SingleChoiceDialog(activity, languages, 0);
        dialog.setTitle(getString(ResourceIds.restoreDemoTitle));
        dialog.setListener(new ItemPickerDialog.ItemPickCallback<Integer>() {

            @Override
            public void onPicked(Integer choice) {
                restoreDatabase(langIds.get(choice));
            }
        });
        dialog.show();
    }

    /* {@inheritDoc}*/
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Codes 565 and 566 rerun the restore and backup lists, 567 emails a fresh copy as the
        // click branch does, and 568 reopens the demo restore list; other codes are ignored.
        switch (requestCode) {
            case 565:
                showDatabaseActionDialog();
                break;
            case 566:
                importDatabase();
                break;
            case 567:
                try {
                    String dbPath = activity.getDatabasePath("ixvovex.db").getAbsolutePath();
                    String dbName = activity.getCacheDir().getPath() + "/" + DateUtils.getTimestamp() + "_ixvovex.db";
                    FileNameUtil.copyFile(dbPath, dbName);
                    FeatureUtil.sendEmail(activity, "", dbName);
                } catch (Exception ex) {
                    CrashReporter.recordError(ex);
                }
                break;
            case 568:
                showRestoreDialog();
                break;
            default:
                break;
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the system settings prompt; an ordinary denial does
        // nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded so EasyPermissions can call back onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }
}
