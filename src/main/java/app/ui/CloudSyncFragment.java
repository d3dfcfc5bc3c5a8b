/*
 * Screen for logging in to and out of the cloud report service and for registering an account.
 * Each network or cleanup step runs in a BackgroundTask whose callback does its work in
 * doInBackground and then updates the screen in onPostExecute. A successful login stores the
 * account in AppPreferences, then starts or cancels a repeating alarm for SyncService. Logout
 * cancels that alarm and clears the stored account, the last-sync text and the local sync data.
 * updateView reads the same preferences to pick buttons and status text. onAttach must run before
 * onCreate because cloudService is built from the attached activity.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.crypto.LicenseCipher;
import app.dialog2.AccountDialog;
import app.dialog2.CredentialsDialog;
import app.dialog2.ListenerBeanDialog;
import app.messages.MessageIds;
import resources.ResourceIds;
import app.service.SyncService2;
import app.task.BackgroundTask;
import app.task.ImportCallback;
import app.ui.helpers.AlarmScheduler;
import app.util.NetworkUtils;
import app.util2.CrashReporter;

import com.dormevo.pos.bean.Account;
import com.dormevo.pos.bean.Response;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.SettingActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.async.CloudReportClient;
import com.dormevo.ixvovex.async.SyncService;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.PosUtils;

import java.util.Calendar;
import java.util.Map;

/**
 * Fragment handling the cloud-sync (CloudReport) configuration screen.
 */
public class CloudSyncFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Login button, also used to log out when already logged in.
     */
    private Button loginButton;
    /**
     * Account button, shown when no account is bound yet.
     */
    private Button accountButton;
    /**
     * Sync button, shown when a logged-in account exists.
     */
    private Button syncButton;
    /**
     * Status text view.
     */
    private TextView statusText;
    /**
     * Detail text view.
     */
    private TextView detailText;

    /**
     * Host activity, set in onAttach; the task constructors and dialogs all use it, so it must be
     * set before any click or task.
     */
    private SettingActivity activity;

    /**
     * Client for the login and register calls; it is created in onCreate and only used from the
     * callbacks' doInBackground.
     */
    private CloudReportClient cloudService;
    /**
     * Preferences holding the cloud account, expiry date, credentials and last-sync text;
     * updateView and every callback read or write it.
     */
    private AppPreferences settingsHelper;

    /**
     * Run login {@link BackgroundTask}.
     */
    private void runLogin(String email, String pwd, boolean isAuto) {
        // Uses the thread-pool executor so the task runs in parallel rather than queued behind
        // other AsyncTasks on the default serial executor.
        new BackgroundTask(new LoginCallback(activity, email, pwd, isAuto), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Run sync logout {@link BackgroundTask}.
     */
    private void runSyncTask() {
        // SyncCallback does the logout work: it cancels the sync alarm and clears the account and
        // sync data, then redraws the screen.
        new BackgroundTask(new SyncCallback(), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Run bind account {@link BackgroundTask}.
     */
    private void runBindTask(Account account) {
        // BindAccountCallback registers the chosen account and reports the result with a toast.
        new BackgroundTask(new BindAccountCallback(account), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * update UI.
     */
    private void updateView() {
        String status;
        // A company id of -1 counts as "no account": login and account buttons show, sync and
        // detail hide. Any other id shows the logout and sync buttons.
        if (settingsHelper.getCloudReportCompanyId() == -1L) {
            loginButton.setVisibility(View.VISIBLE);
            accountButton.setVisibility(View.VISIBLE);
            syncButton.setVisibility(View.GONE);
            status = getString(ResourceIds.cloudSyncNotLogin);
            loginButton.setText(ResourceIds.cloudSyncLogin);
            detailText.setVisibility(View.GONE);
        } else {
            loginButton.setVisibility(View.VISIBLE);
            accountButton.setVisibility(View.GONE);
            syncButton.setVisibility(View.VISIBLE);
            loginButton.setText(ResourceIds.cloudSyncLogout);
            // Both branches format the same expire date into a message and differ only in the
            // template, expired or still valid.
            if (settingsHelper.isCloudReportExpired()) {
                status = String.format(getString(ResourceIds.cloudSyncExpiredMsg), settingsHelper.getCloudReportExpireDate());
            } else {
                status = String.format(getString(ResourceIds.cloudSyncValidMsg), settingsHelper.getCloudReportExpireDate());
            }

            // The last-sync detail shows only when non-empty; logout writes an empty string, so
            // after a logout this line hides it.
            if (!TextUtils.isEmpty(settingsHelper.getCloudReportLastSync())) {
                detailText.setText(settingsHelper.getCloudReportLastSync());
                detailText.setVisibility(View.VISIBLE);
            } else {
                detailText.setVisibility(View.GONE);
            }
        }
        statusText.setText(status);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than a SettingActivity.
        this.activity = (SettingActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The login button opens the credentials dialog whether or not an account is stored; the
        // dialog's remove action is the logout path.
        if (v == loginButton) {
            // With no connection it shows a toast and returns before any dialog opens, so neither
            // login nor logout can start offline.
            if (!NetworkUtils.isNetworkConnected(activity)) {
                Toast.makeText(activity, getString(MessageIds.errorNoInternet),
                        Toast.LENGTH_LONG).show();
                return;
            }
            CredentialsDialog accountDialog = new CredentialsDialog(activity);
            accountDialog.setTitle(getString(ResourceIds.dlgTitleCloudSyncAccount));
            accountDialog.setCredentialsListener(new CredentialsDialog.CredentialsListener() {
                @Override
                public void onCredentials(String email, String password) {
                    try {
                        // Manual login encrypts the typed password before sending it and passes
                        // isAuto false, so a success clears and resets the local sync state.
                        LicenseCipher cryptor = new LicenseCipher();
                        String encryptedPassword = cryptor.encrypt(password);
                        runLogin(email, encryptedPassword, false);
                    } catch (Exception e1) {
                        // If encryption throws, the exception is only recorded: no login task
                        // starts and the user sees no message.
                        CrashReporter.recordException2(e1);
                    }
                }
            });

            // Removing the account from the dialog runs the logout task.
            accountDialog.setRemoveListener(new CredentialsDialog.RemoveListener() {
                @Override
                public void onRemove() {
                    runSyncTask();
                }
            });

            accountDialog.show();
        } else if (v == accountButton) {
            // Choosing an account in this dialog starts registration through runBindTask.
            AccountDialog accountDialog = new AccountDialog(activity);
            accountDialog.setTitle(ResourceIds.btnName);
            accountDialog.setListener(new ListenerBeanDialog.ResultListener<Account>() {
                @Override
                public void onResult(Account item) {
                    // bind account
                    runBindTask(item);
                }
            });
            accountDialog.show();
        } else if (v == syncButton) {
            // Sync logs in again with the stored email and password. It passes the stored password
            // unchanged and isAuto true, so sync data is kept. If either value is empty, nothing
            // happens.
            String email = settingsHelper.getCloudReportEmail();
            String password = settingsHelper.getCloudReportPwd();
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                // login again.
                runLogin(email, password, true);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on activity being set by onAttach; the preferences helper uses the context field
        // inherited from BaseFragment2.
        cloudService = new CloudReportClient(activity);
        settingsHelper = new AppPreferences(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResIds.fragment_cloud_report, container, false);

        loginButton = rootView.findViewById(ViewIds.loginButton);
        accountButton = rootView.findViewById(ViewIds.accountButton);
        syncButton = rootView.findViewById(ViewIds.syncButton);
        statusText = rootView.findViewById(ViewIds.statusText);
        detailText = rootView.findViewById(ViewIds.detailText);

        // set listener
        loginButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);

        // Called only after every view is found, because updateView writes to all five views.
        updateView();
        return rootView;
    }

    /**
     * Logout work: doInBackground clears stored state off the main thread, and onPostExecute
     * redraws from what remains.
     */
    private class SyncCallback implements ImportCallback {

        private final SyncService2 localSyncState;

        SyncCallback() {
            // Each task gets its own SyncService2 instance to clear the sync data.
            this.localSyncState = new SyncService2();
        }

        @Override
        public void onPostExecute() {
            updateView();
        }

        @Override
        public void doInBackground() {
            // cancel alarm
            AlarmScheduler.cancelAlarm(getContext(), SyncService.class, "com.dormevo.ixvovex.async.SyncService");
            // Order of steps: the repeating sync alarm is cancelled first, then the account, the
            // last-sync text and the local sync data are cleared.
            settingsHelper.clearCloudReportAccount();
            // clear sync info
            settingsHelper.putString("cloudReportLastSync", "");
            // remove sync data.
            localSyncState.clearSyncData();
        }
    }

    /**
     * Login work: doInBackground stores the service response map, and onPostExecute reads it on
     * the main thread to save the account or show an error.
     */
    private class LoginCallback implements ImportCallback {
        private final String email;
        private final String password;
        private final boolean isAutoLogin;
        private final SyncService2 localSyncState;
        private Map<String, Object> response;
        private Account account;

        LoginCallback(Context context, String email, String password, boolean isAuto) {
            this.email = email;
            this.password = password;
            this.isAutoLogin = isAuto;
            this.localSyncState = new SyncService2();
        }

        @Override
        public void onPostExecute() {
            // Result rules: serviceStatus "1" with a successful Response saves the account. Code
            // "9543" shows the wrong-email-or-password toast and "9544" the account-disabled
            // toast. Any other failure code, or any status other than "1", shows the generic
            // database error toast.
            String status = (String) response.get("serviceStatus");
            if ("1".equals(status)) {
                Response resp = (Response) response.get("serviceData");
                if (resp.success()) {
                    account = (Account) resp.data;
                    // store account.
                    settingsHelper.saveCloudReportAccount(account);
                    // only manual login we need reset sync state.
                    if (!isAutoLogin) {
                        // remove sync data.
                        localSyncState.clearSyncData();
                        // reset sync state.
                        localSyncState.resetSyncState();
                    }

                    // The screen is redrawn right after the account is saved. Then, if the company
                    // id is still -1 or the account has expired, the sync alarm is cancelled;
                    // otherwise it is scheduled to repeat from now with an interval argument of
                    // 1800.
                    updateView();

                    //initialize sync.
                    if (settingsHelper.getCloudReportCompanyId() == -1 || settingsHelper.isCloudReportExpired()) {
                        // cancel service
                        AlarmScheduler.cancelAlarm(getContext(), SyncService.class, "com.dormevo.ixvovex.async.SyncService");
                    } else {
                        // schedule service
                        AlarmScheduler.scheduleRepeating(getContext(), Calendar.getInstance().getTimeInMillis(), 1800, SyncService.class, "com.dormevo.ixvovex.async.SyncService");
                    }
                } else {
                    if (resp.code.equals("9543")) {
                        Toast.makeText(activity, ResourceIds.msgEmailPasswordIncorrect,
                                Toast.LENGTH_LONG).show();
                    } else if (resp.code.equals("9544")) {
                        Toast.makeText(activity, ResourceIds.msgAccountDisabled,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, ResourceIds.errorDatabaseException,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(activity, ResourceIds.errorDatabaseException,
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void doInBackground() {
            // The response is kept in a field because onPostExecute takes no arguments.
            response = cloudService.login(email, password, isAutoLogin);
        }
    }

    /**
     * Registration work: on success it shows a toast and passes loginButton to
     * PosUtils.simulateTouch; on failure it shows an error toast.
     */
    private class BindAccountCallback implements ImportCallback {
        private final Account account;
        private Map<String, Object> response;

        BindAccountCallback(Account account) {
            this.account = account;
        }

        @Override
        public void onPostExecute() {
            String status = (String) response.get("serviceStatus");
            if ("1".equals(status)) {
                Response resp = (Response) response.get("serviceData");
                if (resp.success()) {
                    Toast.makeText(activity, ResourceIds.msgRegisterSuccess,
                            Toast.LENGTH_LONG).show();
                    // do a login.
                    PosUtils.simulateTouch(loginButton);
                } else {
                    // Code "9545" gets the email-already-exists toast; every other failure gets
                    // the generic database error.
                    if (resp.code.equals("9545")) {
                        Toast.makeText(activity, ResourceIds.msgEmailAlreadyExist,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, ResourceIds.errorDatabaseException,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(activity, ResourceIds.errorDatabaseException,
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void doInBackground() {
            // Runs off the main thread; onPostExecute reads the result from the response field.
            response = cloudService.register(account);
        }
    }
}
