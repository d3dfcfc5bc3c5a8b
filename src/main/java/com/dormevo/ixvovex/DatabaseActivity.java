/*
 * Hosts the database settings fragment and handles the results of four activity launchers:
 * restoring or importing a database file over the app's own database, and saving a timestamped
 * copy into a folder tree. The launchers are registered in the constructor and exposed through
 * public getters. Restore and import close the database, copy the chosen stream over databasePath,
 * then call finishRestore, which reopens the database, resets settings and offers a restart.
 * Backup results and copy errors are shown through showResultMessage, which reopens the database
 * first.
 */
package com.dormevo.ixvovex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.ixvovex.async.SyncService;
import com.dormevo.ixvovex.util.AppSettings;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.FeatureUtil;

import app.common.CommonStrings;

import androidx.activity.result.contract.ActivityResultContracts;

import app.dao.DatabaseManager;

import dialog.TextDialog;

import app.settings.DatabaseSettingsFragment;

import app.res.ids.StringResIds;

import app.facade.SettingsGateway;

import app.ui.helpers.DateUtils;

import app.util2.CrashReporter;
import app.util2.FileExportUtils;
import app.util2.FileNameUtil;

import app.util.AlarmUtil;

import java.io.IOException;
import java.util.Map;

/**
 * The activity for handling database backup and restore.
 *
 */
public class DatabaseActivity extends BaseActivity {

    /**
     * Absolute path of the app's private "ixvovex.db", set in onCreate; restore and import
     * overwrite this file and backups read from it.
     */
    private String databasePath;
    private AppSettings settings;

    /**
     * Registered at construction because the Activity Result API requires launchers to exist
     * before the activity is started.
     */
    private final ActivityResultLauncher<Intent> restoreLauncher;
    private final ActivityResultLauncher<Intent> backupTreeLauncher;
    private final ActivityResultLauncher<Intent> settingsLauncher;
    private final ActivityResultLauncher<Intent> importLauncher;

    public DatabaseActivity() {
        restoreLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new DatabaseResultCallback(this));
        backupTreeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new DatabaseResultHandler2(this));
        settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new DatabaseActivityResultListener(this));
        importLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new DatabaseResultHandler(this));
    }

    /**
     * Reopens the database before showing the text, so an error after forceClose in a restore or
     * import still leaves the database open.
     */
    private void showResultMessage(String details) {
        DatabaseManager.getInstance().openDatabase();
        TextDialog.showTitledText(this, StringResIds.databaseTitle, details);
    }

    /**
     * The upgrader is set before the database is reopened, so the restored file is opened with
     * DatabaseUpgrader in place. The dialog's listener then restarts the app.
     */
    private void finishRestore() {
        DatabaseManager.setListener(new DatabaseUpgrader(this));
        DatabaseManager.getInstance().openDatabase();
        settings.resetAfterRestore();
        // Clear the cloud report sync time and reload its settings.
        settings.putString("cloudReportLastSync", "");
        refreshCloudReport();

        TextDialog.showResourceWithListener(this, StringResIds.databaseTitle,
            StringResIds.restoreSuccess, this::restartApp);
    }

    void restartApp() {
        FeatureUtil.restartApp(this);
    }

    /**
     * The open database is closed before its file at databasePath is overwritten. On IOException
     * the error is recorded and shown and finishRestore is skipped; the next openDatabase() reopens
     * the database.
     */
    void onRestoreResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK &&
                result.getData() != null) {
            try {
                DatabaseManager.getInstance().forceClose();
                FileNameUtil.copyStream(getContentResolver().openInputStream(
                        result.getData().getData()), databasePath);
                finishRestore();
            } catch (IOException e) {
                CrashReporter.recordError(e);
                showResultMessage(e.toString());
            }
        }
    }

    /**
     * Runs when the user has picked a backup folder; a cancelled picker, missing data or a null
     * tree URI does nothing.
     */
    void onBackupTreeResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK &&
                result.getData() != null) {
            Uri treeUri = result.getData().getData();
            if (treeUri != null) {
                AppUtils.takeUriPermission(this, result.getData());

                try {
                    // The copy is written into the picked treeUri, while the path in the message
                    // comes from the saved export folder setting.
                    String backupDir = settings.getExportFolderUri();
                    String fileName = DateUtils.getFileTimestamp() + "_ixvovex.db";
                    String filePath = backupDir + "/" + fileName;
                    FileExportUtils.saveAsBinary(this, treeUri, fileName, databasePath);
                    int index = filePath.indexOf("tree/");
                    String path = Uri.decode(filePath.substring(index + 5));
                    String msg = String.format(getString(StringResIds.backupSavedTo), path);
                    showResultMessage(msg);
                } catch (IOException e) {
                    CrashReporter.recordError(e);
                    showResultMessage(e.toString());
                }
            }
        }
    }

    /**
     * The message names the drive location string rather than a file path; it is shown only for
     * RESULT_OK.
     */
    void onSettingsResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            String s = String.format(getString(StringResIds.backupSavedTo), getString(
                CommonStrings.driveLocation));
            showResultMessage(s);
        }
    }

    /**
     * Accepts the file if its MIME type is octet-stream or application/db, or its extension is
     * "db"; a null type still passes when the extension is "db". Anything else only shows a toast
     * and leaves the database untouched.
     */
    void onImportResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK &&
                result.getData() != null) {
            Uri uri = result.getData().getData();
            String type = getContentResolver().getType(uri);
            String ext = FileNameUtil.getExtension(this, uri);
            if (!"application/octet-stream".equals(type) &&
                    !"application/db".equals(type) && !"db".equals(ext)) {
                Toast.makeText(this, StringResIds.invalidFileType, Toast.LENGTH_LONG).show();
            } else {
                importDatabase(uri);
            }
        }
    }

    /**
     * Same copy as onRestoreResult, but first halts background sync so it does not touch the
     * database while the file is replaced.
     */
    private void importDatabase(Uri uri) {
        try {
            // Sync runs only for a linked cloud account (not -1) that is not a trial, so only then
            // is it halted.
            // Its alarm is cancelled and the service is stopped before the file is replaced.
            if (settings.getCloudAccountId() != -1L && !settings.isCloudTrial()) {
                AlarmUtil.cancelAlarm(this,
                    SyncService.class, "com.dormevo.ixvovex.async.SyncService");
                stopService(new Intent(this, SyncService.class));
            }

            DatabaseManager.getInstance().forceClose();
            FileNameUtil.copyStream(getContentResolver().openInputStream(
                    uri), databasePath);
            finishRestore();
        } catch (IOException e) {
            CrashReporter.recordError(e);
            showResultMessage(e.toString());
        }
    }

    /**
     * Reloads the locally stored settings map from SettingsGateway into AppSettings after the
     * restored database is in place.
     */
    private void refreshCloudReport() {
        SettingsGateway loader = new SettingsGateway(this);
        Map<String, String> data = loader.getLocalSettings();
        settings.setPreferences(data);
    }

    /**
     * Perform the backup operation.
     */
    public void startBackup() {
        // With a valid saved export folder the backup is written at once; otherwise the user is
        // asked to pick a folder through backupTreeLauncher.
        String backupPath = settings.getExportFolderUri();
        if (FileExportUtils.isValidUri(backupPath)) {
            try {
                String fileName = DateUtils.getFileTimestamp() + "_ixvovex.db";
                String filePath = backupPath + "/" + fileName;
                FileExportUtils.saveAsBinary(this, Uri.parse(backupPath), fileName, databasePath);
                int index = filePath.indexOf("tree/");
                String path = Uri.decode(filePath.substring(index + 5));
                String msg = String.format(getString(StringResIds.backupSavedTo), path);
                showResultMessage(msg);
            } catch (IOException e) {
                CrashReporter.recordError(e);
                showResultMessage(e.toString());
            }

        } else {
            AppUtils.pickBackupFolder(this, backupTreeLauncher);
        }
    }

    public ActivityResultLauncher<Intent> getSettingsLauncher() {
        return settingsLauncher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityDatabase);
        setTitle(StringResIds.databaseTitle);
        settings = new AppSettings(this);

        // The fragment replaces the container on every onCreate, including after recreation, so
        // only one copy is shown.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        DatabaseSettingsFragment settingFragment = new DatabaseSettingsFragment();
        ft.replace(ViewIds.fragmentContainer, settingFragment);
        ft.commit();

        // Resolved here rather than in the constructor, because getDatabasePath needs the
        // activity's context, which is attached only by then.
        databasePath = getDatabasePath("ixvovex.db").getAbsolutePath();
    }

    public ActivityResultLauncher<Intent> getRestoreLauncher() {
        return restoreLauncher;
    }

    public ActivityResultLauncher<Intent> getImportLauncher() {
        return importLauncher;
    }
}
