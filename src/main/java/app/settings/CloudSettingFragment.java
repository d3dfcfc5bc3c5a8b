/*
 * Runs a settings screen that links the device to a cloud report account. The login,
 * select-account and sync buttons open dialogs or start background jobs, and updateStatusViews
 * redraws the buttons and texts from the values stored in AppSettings. Each job is a TaskCallback
 * run by PrintTask on AsyncTask's thread pool: network or storage work happens in doInBackground
 * and view updates in onPostExecute. LoginTask stores the returned account and then schedules or
 * cancels the repeating SyncService alarm, ClearSyncTask unlinks the account, and AccountSaveTask
 * registers a chosen account. onAttach must run before onCreate, because the client is built from
 * the host activity that onAttach stores.
 */
package app.settings;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dormevo.pos.bean.Account;
import com.dormevo.pos.bean.Response;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.SettingActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.async.CloudReportClient;
import com.dormevo.ixvovex.async.SyncService;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.util.AppSettings;
import app.util2.AppUtils;

import app.util.NetworkUtils;
import app.crypto.LicenseCipher;
import app.dialog2.AccountDialog;
import app.dialog2.CredentialsDialog;
import app.dialog2.ListenerBeanDialog;
import app.res.ids.StringResIds;
import resources.ResourceIds;
import app.service.SyncService2;
import task.PrintTask;
import task.TaskCallback;
import app.util.AlarmUtil;
import app.util2.CrashReporter;

import java.util.Calendar;
import java.util.Map;

public class CloudSettingFragment extends BaseFragment implements View.OnClickListener {

    private Button loginButton;
    private Button selectAccountButton;
    private Button syncButton;
    private TextView statusText;
    private TextView hintText;
    /**
     * Host activity stored in onAttach, used as the Context for dialogs, toasts, the network check
     * and every PrintTask.
     */
    private SettingActivity activity;
    /**
     * Built in onCreate; its login and register calls are made only from task doInBackground
     * methods, so they run off the main thread.
     */
    private CloudReportClient cloudService;
    /**
     * Holds the linked account that updateStatusViews reads; an account id of -1 means no account
     * is linked.
     */
    private AppSettings settings;

    /**
     * Picks one of two layouts from the stored account id. With -1, login and select-account are
     * shown and sync and hint are hidden. With any other id, select-account is hidden, sync is
     * shown, the login button is relabelled, and the status uses the trial or regular template
     * filled with the account name.
     */
    private void updateStatusViews() {
        String status;
        if (settings.getCloudAccountId() == -1L) {
            loginButton.setVisibility(View.VISIBLE);
            selectAccountButton.setVisibility(View.VISIBLE);
            syncButton.setVisibility(View.GONE);
            status = getString(ResourceIds.cloudNoAccount);
            loginButton.setText(ResourceIds.login);
            hintText.setVisibility(View.GONE);
        } else {
            loginButton.setVisibility(View.VISIBLE);
            selectAccountButton.setVisibility(View.GONE);
            syncButton.setVisibility(View.VISIBLE);
            loginButton.setText(ResourceIds.cloudAccount);

            if(settings.isCloudTrial()){
                status = String.format(getString(ResourceIds.cloudTrialStatus),settings.getCloudAccountName());
            }else{
                status = String.format(getString(ResourceIds.cloudAccountStatus),settings.getCloudAccountName());
            }

            // The hint shows the stored expiry text unchanged, and only when it is non-empty;
            // otherwise it stays hidden.
            if(!TextUtils.isEmpty(settings.getCloudReportExpireDate())){
                hintText.setText(settings.getCloudReportExpireDate());
                hintText.setVisibility(View.VISIBLE);
            }else{
                hintText.setVisibility(View.GONE);
            }
        }

        // Every branch above assigns status, so the status text is always replaced.
        statusText.setText(status);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other kind of
        // activity.
        this.activity = (SettingActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activity is already set here because onAttach runs before onCreate.
        cloudService = new CloudReportClient(activity);
        settings = new AppSettings(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(LayoutIds2.fragmentCloudSetting, container, false);
        loginButton = rootView.findViewById(ViewIds.btnLogin);
        selectAccountButton = rootView.findViewById(ViewIds.btnSelectAccount);
        syncButton = rootView.findViewById(ViewIds.btnSync);
        statusText = rootView.findViewById(ViewIds.tvStatus);
        hintText = rootView.findViewById(ViewIds.tvHint);

        loginButton.setOnClickListener(this);
        selectAccountButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);

        // Draws the state from stored settings before the view is returned, so the first frame
        // already shows the right buttons.
        updateStatusViews();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == loginButton) {
            // Only the login path checks connectivity; the sync path goes straight to the network
            // call.
            if (!NetworkUtils.isNetworkConnected(activity)) {
                Toast.makeText(activity, getString(StringResIds.noNetwork), Toast.LENGTH_LONG).show();
                return;
            }

            final CredentialsDialog loginDlg = new CredentialsDialog(activity);
            loginDlg.setTitle(getString(ResourceIds.loginTitle));
            // The typed password is encrypted with LicenseCipher before the login call, so the
            // service receives the encrypted form. isSilent false marks an interactive login,
            // which makes LoginTask wipe local sync data on success. If encryption throws, the
            // error is reported and no login happens, with nothing shown to the user.
            loginDlg.setCredentialsListener((CredentialsDialog.CredentialsListener) (username, pass) -> {
                try {
                    LicenseCipher en = new LicenseCipher();
                    String tempPass = en.encrypt(pass);

                    loginAndSync(username, tempPass, false);
                } catch (Exception e) {
                    CrashReporter.recordError(e);
                }
            });
            // Removing the account runs ClearSyncTask, which cancels the sync alarm and clears the
            // stored account.
            loginDlg.setRemoveListener((CredentialsDialog.RemoveListener) () -> {
                clearCloudSync();
            });

            loginDlg.show();
        } else if (v == selectAccountButton) {
            AccountDialog dlg = new AccountDialog(activity);
            dlg.setTitle(ResourceIds.selectAccountTitle);
            // The account picked in the dialog is registered through AccountSaveTask.
            dlg.setListener((ListenerBeanDialog.ResultListener<Account>) item -> {
                saveAccount(item);
            });
            dlg.show();
        } else if (v == syncButton) {
            // Sync logs in again with the stored email and password, passed unchanged without
            // encrypting them again, unlike the login path.
            String username = settings.getCloudReportEmail();
            String password = settings.getCloudReportPwd();

            // If either stored credential is empty, the click does nothing and shows no message.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                return;
            }

            loginAndSync(username, password, true);
        }
    }

    /**
     * isSilent becomes LoginTask's fromSettings flag. THREAD_POOL_EXECUTOR lets these tasks run in
     * parallel instead of queueing behind other AsyncTasks on the default serial executor.
     */
    private void loginAndSync(String username, String password, boolean isSilent) {
        new PrintTask(
                new LoginTask(activity, username, password, isSilent),
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void clearCloudSync() {
        new PrintTask(
                new ClearSyncTask(),
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void saveAccount(Account account) {
        new PrintTask(
                new AccountSaveTask(account),
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Task to log in and save account info to settings.
     */
    private class LoginTask implements TaskCallback {

        private final String username;
        private final String password;
        private final boolean fromSettings;
        /**
         * Written in doInBackground and read in onPostExecute under the keys serviceStatus and
         * serviceData.
         */
        private Map<String, Object> result;
        private Account account;
        private final SyncService2 localHelper;

        LoginTask(Context context, String username, String password, boolean fromSettings) {
            this.username = username;
            this.password = password;
            this.fromSettings = fromSettings;
            localHelper = new SyncService2();
        }

        @Override
        public void doInBackground() {
            result = cloudService.login(username, password, fromSettings);
        }

        @Override
        public void onPostExecute() {
            // Any status other than the string "1" counts as a failed request, including a missing
            // one, because equals is called on the literal.
            String serviceStatus = (String) result.get("serviceStatus");

            if (!"1".equals(serviceStatus)) {
                Toast.makeText(activity, ResourceIds.requestFailed, Toast.LENGTH_LONG).show();
                return;
            }

            Response response = (Response) result.get("serviceData");
            if (response.success()) {
                account = (Account) response.data;
                settings.saveCloudReportAccount(account);
                // Only an interactive login clears local sync data and resets sync state; a login
                // from the sync button keeps them.
                if(!fromSettings){
                    localHelper.clearSyncData();
                    localHelper.resetSyncState();
                }
                updateStatusViews();

                // The alarm decision reads settings after the account is saved. With no account or
                // a trial account, the SyncService alarm is cancelled; otherwise it repeats
                // starting now, with 30 * 60 = 1800 passed to AlarmUtil as the interval.
                if (settings.getCloudAccountId() == -1L) {
                    AlarmUtil.cancelAlarm(getContext(), SyncService.class, "com.dormevo.ixvovex.async.SyncService");
                } else if (settings.isCloudTrial()) {
                    AlarmUtil.cancelAlarm(getContext(), SyncService.class, "com.dormevo.ixvovex.async.SyncService");
                } else {
                    int syncInterval = 30 * 60;
                    AlarmUtil.scheduleRepeatingAlarm(getContext(), Calendar.getInstance().getTimeInMillis(), syncInterval, SyncService.class, "com.dormevo.ixvovex.async.SyncService");
                }
            } else if (response.code.equals("9543")) {
                Toast.makeText(activity, ResourceIds.error9543, Toast.LENGTH_LONG).show();
            } else if (response.code.equals("9544")) {
                Toast.makeText(activity, ResourceIds.error9544, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, ResourceIds.requestFailed, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Task to save the selected account through the cloud service.
     */
    private class AccountSaveTask implements TaskCallback {

        private final Account account;
        private Map<String, Object> result;

        AccountSaveTask(Account account) {
            this.account = account;
        }

        @Override
        public void doInBackground() {
            result = cloudService.register(account);
        }

        @Override
        public void onPostExecute() {
            // The response is fetched before the status check but is only used after the check
            // passes.
            String serviceStatus = (String) result.get("serviceStatus");
            Response response = (Response) result.get("serviceData");
            if (!"1".equals(serviceStatus)) {
                Toast.makeText(activity, ResourceIds.requestFailed, Toast.LENGTH_LONG).show();
                return;
            }

            if (response.success()) {
                Toast.makeText(activity, ResourceIds.accountSaveSuccess, Toast.LENGTH_LONG).show();
                // On success only the login button is hidden; neither the stored settings nor the
                // status text are updated here.
                AppUtils.hideView(loginButton);
            } else if (response.code.equals("9545")) {
                Toast.makeText(activity, ResourceIds.error9545, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, ResourceIds.requestFailed, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Task to clear cloud sync settings and cancel any scheduled jobs.
     */
    private class ClearSyncTask implements TaskCallback {

        private final SyncService2 syncHelper;

        ClearSyncTask() {
            syncHelper = new SyncService2();
        }

        @Override
        public void doInBackground() {
            // All clearing runs on the background thread: the alarm is cancelled, the stored
            // account is removed, the last-sync value is blanked, and then local sync data is
            // wiped.
            AlarmUtil.cancelAlarm(getContext(), SyncService.class, "com.dormevo.ixvovex.async.SyncService");
            settings.clearCloudReportAccount();
            settings.putString("cloudReportLastSync", "");
            syncHelper.clearSyncData();
        }

        @Override
        public void onPostExecute() {
            // Redraws from whatever the settings hold once clearing has finished, back on the main
            // thread.
            updateStatusViews();
        }
    }

}
