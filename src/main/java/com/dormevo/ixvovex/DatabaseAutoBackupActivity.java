/*
 * Edits the automatic backup setup: a mode (1 daily at a clock time with a days-to-keep count, 2
 * repeating every N half-hour units, 3 off), a target folder tree or a Google account, and shows
 * the last and next backup times. onCreate reads the saved mode, checks the matching box, shows
 * its sections, then loadSettings fills the fields. User edits update the fields backupMode,
 * backupName, intervalValue and backupPath, and refreshNextBackup previews the next run from them.
 * Saving validates, stores the mode's value, schedules or cancels the alarm, and persists mode and
 * path before finishing.
 */
package com.dormevo.ixvovex;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.BackupAlarmManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import app.common.CommonStrings;

import androidx.activity.result.contract.ActivityResultContracts;

import dialog.ButtonDialog;

import app.res.ids.StringResIds;

import resources.ResourceIds;

import app.task.DataSyncTask;
import app.util2.DateFormatter;
import app.ui.helpers.DateUtils;

import ui.ViewUtil;

import app.util.CurrencyUtil;
import com.dormevo.ixvovex.fragment.DateFormats;
import app.util.DriveUtil;
import app.util.TimePickerUtil;

import java.util.Calendar;

public class DatabaseAutoBackupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Launched with the sign-in intent when no Google account is signed in; treeLauncher is passed
     * to DriveUtil.pickFolder for choosing the backup folder.
     */
    private final ActivityResultLauncher<Intent> driveLauncher;
    private final ActivityResultLauncher<Intent> treeLauncher;
    /**
     * Built in onCreate with email and drive.file scopes; used to start sign-in and to sign out
     * and revoke access.
     */
    private GoogleSignInClient signInClient;

    /**
     * 1 is daily (dailyCheckBox), 2 is the interval mode (weeklyCheckBox), 3 is off; on create any
     * other value shows no section.
     */
    private int backupMode;
    /**
     * Count of 30-minute units: 4 means a backup every 120 minutes.
     */
    private int intervalValue;
    /**
     * Time of day chosen in the picker, stored with setBackupTimeClock and joined to a date to get
     * the next daily run.
     */
    private String backupName;
    /**
     * Tree URI string of the target folder, or "" after the clear button; loadSettings falls back
     * to the export folder when no auto path is saved.
     */
    private String backupPath;
    /**
     * Read in onCreate before bindViews and loadSettings, because every preview and date label is
     * formatted with these.
     */
    private String dateFormat;
    private String timeFormat;

    private LinearLayout dailyOptionsLayout;
    private LinearLayout intervalOptionsLayout;
    private LinearLayout timeLayout;
    private LinearLayout pathLayout;
    private CheckBox dailyCheckBox;
    private CheckBox weeklyCheckBox;
    private TextView nameText;
    private TextView lastBackupText;
    private TextView nextBackupText;
    private EditText dailyDaysInput;
    private EditText intervalInput;
    private TextView pathText;
    private TextView accountText;

    private AppSettings settings;

    public DatabaseAutoBackupActivity() {
        treeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new DatabaseAutoBackupResultCallback(this));
        driveLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new DatabaseAutoBackupResultListener(this));
    }

    /**
     * Used for mode 3: hides every option section and both the last and next backup labels.
     */
    private void hideOptions() {
        dailyOptionsLayout.setVisibility(View.GONE);
        intervalOptionsLayout.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
        pathLayout.setVisibility(View.GONE);
        lastBackupText.setVisibility(View.GONE);
        nextBackupText.setVisibility(View.GONE);
    }

    private void bindViews() {
        dailyOptionsLayout = findViewById(ViewIds.dailyOptionsLayout);
        intervalOptionsLayout = findViewById(ViewIds.intervalOptionsLayout);
        timeLayout = findViewById(ViewIds.timeLayout);
        pathLayout = findViewById(ViewIds.pathLayout);
        lastBackupText = findViewById(ViewIds.lastBackupText);
        nextBackupText = findViewById(ViewIds.nextBackupText);
        dailyCheckBox = findViewById(ViewIds.dailyCheckBox);
        weeklyCheckBox = findViewById(ViewIds.weeklyCheckBox);
        pathLayout.setVisibility(View.GONE);
        nameText = findViewById(ViewIds.backupTimeText);
        intervalInput = findViewById(ViewIds.intervalInput);
        intervalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a positive number updates intervalValue and the preview; clearing the field
                // or typing 0 keeps the previous value, so validateInput rereads the text itself.
                int value = CurrencyUtil.toInt(intervalInput.getText().toString());
                if (value > 0) {
                    intervalValue = value;
                    refreshNextBackup();
                }
            }
        });
        pathText = findViewById(ViewIds.pathText);
        pathText.setOnClickListener(this);
        accountText = findViewById(ViewIds.accountText);
        accountText.setOnClickListener(this);
        ImageButton btnResetAccount = findViewById(ViewIds.clearPathButton);
        btnResetAccount.setOnClickListener(this);
        dailyDaysInput = findViewById(ViewIds.dailyDaysInput);
        Button saveBtn = findViewById(ViewIds.saveButton);
        dailyDaysInput.setOnClickListener(this);
        nameText.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        dailyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two boxes act as a radio pair: checking one unchecks the other, and
                // unchecking the checked box switches to mode 3. With daily checked, tapping
                // weekly unchecks daily and sets mode 2.
                if (weeklyCheckBox.isChecked()) {
                    weeklyCheckBox.setChecked(false);
                }
                if (((CheckBox) v).isChecked()) {
                    backupMode = 1;
                    showDailyOptions();
                } else {
                    backupMode = 3;
                    hideOptions();
                }
                refreshNextBackup();
            }
        });

        weeklyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dailyCheckBox.isChecked()) {
                    dailyCheckBox.setChecked(false);
                }
                if (((CheckBox) v).isChecked()) {
                    backupMode = 2;
                    showWeeklyOptions();
                } else {
                    backupMode = 3;
                    hideOptions();
                }
                refreshNextBackup();
            }
        });

    }

    /**
     * Keeps access to the picked folder across restarts; the flags are masked to read and write
     * because takePersistableUriPermission accepts only those bits.
     */
    void onBackupPathPicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK &&
                result.getData() != null) {
            Uri treeUri = result.getData().getData();
            if (treeUri != null) {
                int takeFlags = result.getData().getFlags()
                        & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

                // The full URI is kept for saving, while the label shows the decoded part after
                // "tree/", e.g. "primary%3ABak" displays as "primary:Bak".
                backupPath = treeUri.toString();
                int index = backupPath.indexOf("tree/");
                String s = Uri.decode(backupPath.substring(index + 5));
                pathText.setText(s);
            }
        }
    }

    /**
     * A signed-in account is accepted only if it holds both the drive.file and email scopes;
     * otherwise a toast is shown and the account label is unchanged.
     */
    void onDriveAccountPicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            if (!GoogleSignIn.hasPermissions(account,
                    new Scope("https://www.googleapis.com/auth/drive.file"), new Scope("email"))) {
                Toast.makeText(this, StringResIds.drivePermissionMissing, Toast.LENGTH_SHORT).show();
            } else {
                accountText.setText(account.getEmail());
            }
        } else {
            Toast.makeText(this, StringResIds.signInFailed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * signOut and revokeAccess return tasks that are not awaited here; the label is cleared at
     * once.
     */
    private void signOutAccount() {
        // Sign out the Google account
        signInClient.signOut();
        signInClient.revokeAccess();
        accountText.setText("");
    }


    /**
     * Does nothing when validation fails, so the screen stays open with the error shown.
     */
    private void saveSettings() {
        if (validateInput()) {
            settings.setBackupMessage("");
            if (backupMode == 1) {
                settings.setBackupTimeClock(backupName);
                int days = CurrencyUtil.toInt(dailyDaysInput.getText().toString());
                settings.setBackupKeepDay(days);
                String backupDate = DateUtils.getCurrentDate();
                // If DateUtils.isAfterNow reports the chosen time is not still ahead today, the
                // run moves to the next day: at 22:00 with a time of 08:00 the alarm is set for
                // tomorrow 08:00.
                if (!DateUtils.isAfterNow(backupDate, backupName)) {
                    backupDate = DateUtils.nextDay(backupDate);
                }
                long dateMillis = DateUtils.toMillisFromParts(
                        backupDate, backupName);
                scheduleBackup(dateMillis);

            } else if (backupMode == 2) {
                settings.setBackupTimePeriod(intervalValue);
                Calendar currDate = Calendar.getInstance();
                // Next run is now plus the interval in milliseconds: 4 units give 4 × 30 × 60 ×
                // 1000 = 7,200,000 ms, two hours ahead.
                long time = currDate.getTimeInMillis() + intervalValue * 30 * 60 * 1000L;
                scheduleBackup(time);
            } else if (backupMode == 3) {
                // Turning backups off clears the stored next time and cancels the pending alarm.
                settings.setBackupNextTime("");
                BackupAlarmManager.cancel(this);
            }
            // Mode and path are saved for every mode, including 3, after the mode-specific step.
            settings.putInt("backup_model", backupMode);
            settings.putString("autoBackupPath", backupPath);
            finish();
        }
    }

    /**
     * Must run after backupMode, dateFormat and timeFormat are set, since setting intervalInput's
     * text fires the watcher and the labels are formatted with those formats.
     */
    private void loadSettings() {
        backupName = settings.getBackupTimeClock();
        nameText.setText(backupName);
        dailyDaysInput.setText(String.valueOf(settings.getBackupKeepDay()));

        intervalValue = settings.getBackupTimePeriod();
        intervalInput.setText(String.valueOf(intervalValue));

        backupPath = settings.getAutoBackupPath();
        // An empty auto backup path falls back to the export folder; if both are empty the path
        // label stays as laid out.
        if (TextUtils.isEmpty(backupPath)) {
            backupPath = settings.getExportFolder();
        }
        if (!TextUtils.isEmpty(backupPath)) {
            int index = backupPath.indexOf("tree/");
            String s = Uri.decode(backupPath.substring(index + 5));
            pathText.setText(s);
        }

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            accountText.setText(account.getEmail());
        }

        // Display the last backup date/time
        String lastBackup = settings.getBackupLatestTime();
        // Labels with no stored time are hidden instead of showing an empty format.
        if (TextUtils.isEmpty(lastBackup)) {
            lastBackupText.setVisibility(View.GONE);
        } else {
            String dateTime = DateFormatter.formatDateTime(lastBackup, dateFormat, timeFormat);
            lastBackupText.setText(String.format(getString(
                    ResourceIds.lastBackupFormat), dateTime));
        }
        // Display the next backup date/time
        String nextBackup = settings.getBackupNextTime();
        if (TextUtils.isEmpty(nextBackup)) {
            nextBackupText.setVisibility(View.GONE);
        } else {
            String dateTime = DateFormatter.formatDateTime(nextBackup, dateFormat, timeFormat);
            nextBackupText.setText(String.format(getString(
                    ResourceIds.nextBackupFormat), dateTime));
        }
    }

    /**
     * Preview only; nothing is saved. In mode 3 the label is left as it is, since hideOptions
     * already hid it.
     */
    private void refreshNextBackup() {
        if (backupMode == 1) {
            String dateTime = DateUtils.getCurrentDate();
            boolean isPast = DateUtils.isAfterNow(dateTime, backupName);
            if (!isPast) {
                dateTime = DateUtils.nextDay(dateTime);
            }
            dateTime = dateTime + " " + backupName;
            dateTime = DateFormatter.formatDateTime(dateTime, dateFormat, timeFormat);
            nextBackupText.setText(String.format(getString(
                    ResourceIds.nextBackupFormat), dateTime));
            nextBackupText.setVisibility(View.VISIBLE);
        } else if (backupMode == 2) {
            String startDate = DateUtils.getCurrentDateTime();
            // Adds the interval in minutes to the current date-time: 3 units give a time 90
            // minutes ahead.
            String nextDate = DateUtils.addMinutes(startDate, intervalValue * 30);
            nextDate = DateFormatter.formatDateTime(nextDate, dateFormat, timeFormat);
            nextBackupText.setText(String.format(getString(
                    ResourceIds.nextBackupFormat), nextDate));
            nextBackupText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * From Android 13 (TIRAMISU) exact alarms may need permission; without it DataSyncTask
     * requests it with code 3 and no alarm is set by this call.
     */
    private void scheduleBackup(long scheduleTime) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (alarmManager.canScheduleExactAlarms()) {
                BackupAlarmManager.schedule(this, scheduleTime);
            } else {
                new DataSyncTask(this).requestExactAlarmPermission(3);
            }
        } else {
            BackupAlarmManager.schedule(this, scheduleTime);
        }
    }

    /**
     * Any active mode needs either a folder path or a shown account. Daily mode needs a keep-days
     * value that is not 0 and at most 30, and interval mode needs a value other than 0;
     * CurrencyUtil.toInt's result of 0 is reported as empty.
     */
    private boolean validateInput() {
        // Folder validation
        if (backupMode != 3 &&
                TextUtils.isEmpty(backupPath) &&
                TextUtils.isEmpty(accountText.getText().toString())) {
            Toast.makeText(this, ResourceIds.noBackupTarget, Toast.LENGTH_LONG).show();
            return false;
        }

        if (backupMode == 1) {
            int days = CurrencyUtil.toInt(dailyDaysInput.getText().toString());
            if (days == 0) {
                dailyDaysInput.setError(getString(CommonStrings.errorEmpty));
                dailyDaysInput.requestFocus();
                return false;
            } else if (days > 30) {
                dailyDaysInput.setError(getString(ResourceIds.maxKeepDays));
                dailyDaysInput.requestFocus();
                return false;
            }
        } else if (backupMode == 2) {
            int interval = CurrencyUtil.toInt(intervalInput.getText().toString());
            if (interval == 0) {
                intervalInput.setError(getString(CommonStrings.errorEmpty));
                intervalInput.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Static entry point that lets code outside this class run the private sign-out on a given
     * activity.
     */
    public static void signOut(DatabaseAutoBackupActivity activity) {
        activity.signOutAccount();
    }

    /**
     * Opens the time picker at the current value; the raw time is kept in backupName, and the
     * label shows it formatted with timeFormat before the preview is refreshed.
     */
    private void pickBackupName(TextView textView, String initialName) {
        TimePickerUtil.showSimpleTimePicker(this, initialName, new TimePickerUtil.TimeSelectListener() {
            @Override
            public void onTimeSelected(String time) {
                backupName = time;
                String s = DateFormats.formatTime(backupName, timeFormat);
                textView.setText(s);
                refreshNextBackup();
            }
        });
    }

    /**
     * Daily mode shows the keep-days section and hides the interval one; both modes show the time
     * and path sections.
     */
    private void showDailyOptions() {
        dailyOptionsLayout.setVisibility(View.VISIBLE);
        intervalOptionsLayout.setVisibility(View.GONE);
        timeLayout.setVisibility(View.VISIBLE);
        pathLayout.setVisibility(View.VISIBLE);
    }

    private void showWeeklyOptions() {
        intervalOptionsLayout.setVisibility(View.VISIBLE);
        dailyOptionsLayout.setVisibility(View.GONE);
        timeLayout.setVisibility(View.VISIBLE);
        pathLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches by view id; dailyDaysInput also uses this listener but matches no branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.backupTimeText) {
            pickBackupName(nameText, backupName);
        } else if (v.getId() == ViewIds.saveButton) {
            saveSettings();
        } else if (v.getId() == ViewIds.clearPathButton) {
            backupPath = "";
            pathText.setText(backupPath);
        } else if (v.getId() == ViewIds.pathText) {
            // The picker starts from the saved auto backup path, not from the current unsaved
            // backupPath.
            DriveUtil.pickFolder(treeLauncher, settings.getAutoBackupPath());
        } else if (v.getId() == ViewIds.accountText) {
            // With no signed-in account a tap starts sign-in; with one it asks to confirm signing
            // out.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            if (account == null) {
                driveLauncher.launch(signInClient.getSignInIntent());
            } else {
                ButtonDialog.showTextWithListener(this, getTitle(),
                        StringResIds.confirmSignOut, new BackupConfirmListener(this));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityAutoBackup);
        setTitle(ResourceIds.autoBackupTitle);
        ViewUtil.applyInsets(findViewById(ViewIds.rootView));

        settings = new AppSettings(this);
        dateFormat = settings.getDateFormat();
        timeFormat = settings.getTimeFormat();

        bindViews();
        backupMode = settings.getBackupModel();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                .build();
        signInClient = GoogleSignIn.getClient(this, gso);

        if (backupMode == 1) {
            dailyCheckBox.setChecked(true);
            showDailyOptions();
        } else if (backupMode == 2) {
            weeklyCheckBox.setChecked(true);
            showWeeklyOptions();
        } else if (backupMode == 3) {
            hideOptions();
        }
        // While loading, setting intervalInput's text can run refreshNextBackup for the current
        // mode, and then the stored next-backup time replaces that preview, or hides the label
        // when empty.
        loadSettings();
    }
}
