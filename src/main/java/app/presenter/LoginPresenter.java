/*
 * Runs the login screen's background work and hands each result back to LoginActivity. Every
 * public method wraps its request in a TaskCallback or ApiResponseHandler and runs it on
 * AsyncTask's shared thread pool. A login goes from verifyUser through LoginAttempt to
 * dispatchLogin. On login status 6 that path first opens a shift and fills the default drawer's
 * cash shift, then finishes the login. Punches are separate: a work-time lookup shows the punch
 * dialog, then punchWorkTime records the punch and may print it with the printer setting captured
 * at construction.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import app.check.LicenseCheck;
import app.check.StartupCheck;
import app.print.ReceiptPrinter;
import print.ErrorCodes;
import app.res.ResourceIds;
import common.CommonStringRes;
import app.res.ids.StringResIds;
import app.common.CommonStrings;
import app.facade.DeviceFacade;
import app.facade.CashCloseOutFacade;
import app.facade.OperationTimeFacade;
import app.facade.PrinterSettingFacade;
import app.facade.UserFacade;
import app.facade.WorkTimeFacade;
import task.PrintTask;
import task.TaskCallback;
import app.util2.DateFormatter;
import app.ui.helpers.DateUtils;
import app.dialog2.PhoneInputDialog;
import app.ui.helpers.LicenseManager;
import app.util2.CrashReporter;
import app.util2.AppUtils;
import com.dormevo.core.business.service.LoginService;
import com.dormevo.pos.bean.BreakTime;
import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.pos.product.bean.Certificate;
import com.dormevo.pos.product.bean.License;
import com.dormevo.ixvovex.LoginActivity;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.SilentTask;
import com.dormevo.ixvovex.util.AppSettings;
import dialog.CancelableDialog;
import dialog.MessageDialog;

import java.util.List;

public class LoginPresenter extends WeakReferenceHolder<LoginActivity> {

    private final LicenseManager deviceLicenseManager;
    private final AppSettings settings;
    private final ReceiptPrinter printService;
    /**
     * Read once in the constructor, so PunchTask prints with this object even if the app's default
     * setting changes later, while openCashShift asks the app again each time.
     */
    private final POSPrinterSetting printerSetting;
    private final LoginActivity activity;
    private final POSApp app;

    public LoginPresenter(LoginActivity activity) {
        this.activity = activity;
        this.settings = new AppSettings(activity);
        this.deviceLicenseManager = new LicenseManager(activity);
        this.app = POSApp.getInstance();
        this.printerSetting = app.getDefaultPrinterSetting();
        this.printService = new ReceiptPrinter(activity);
    }

    /**
     * One login try: doInBackground fills response and status and onPostExecute reads them, so
     * both steps must run on the same instance in that order; every attempt, including the forced
     * retry, gets a new instance.
     */
    private class LoginAttempt implements TaskCallback {
        private final UserFacade loginService;
        private final boolean forceLogin;
        private User user;
        private String status;
        private ApiResponse<User> response;


        private LoginAttempt(User user, boolean forceLogin) {
            this.user = user;
            this.forceLogin = forceLogin;
            this.loginService = new UserFacade(activity);
        }

        @Override
        public void doInBackground() {
            // forceLogin only picks which facade call verifies the user; both calls pass false as
            // their second argument.
            if (this.forceLogin) {
                this.response = this.loginService.verifyUserStrict(this.user, false);
            } else {
                this.response = this.loginService.verifyUser(this.user, false);
            }
            // The status is kept in a field because onPostExecute branches on it after the
            // background step ends.
            this.status = response.getStatus();
            // Sync starts from the background step and only on status "1", before the UI reacts to
            // the result.
            if ("1".equals(response.getStatus())) {
                app.startSync();
            }
        }

        @Override
        public void onPostExecute() {
            // Each known status maps to one reaction; an unknown or null status falls through to
            // the connection-error toast at the end.
            if ("1".equals(this.status)) {
                // The user returned by the server replaces the one typed in, so dispatchLogin
                // checks the server's login status.
                this.user = response.getData();
                dispatchLogin(this.user);
            } else if ("7".equals(this.status)) {
                // Status "7" asks for confirmation, and accepting it calls retryLogin, which
                // starts a second attempt with forceLogin true.
                MessageDialog.showTextWithListener(activity, activity.getTitle(), ResourceIds.confirmForceLogin, () -> {
                    retryLogin();
                });
            } else if ("3".equals(this.status)) {
                Toast.makeText(activity, ResourceIds.errorWrongPassword, Toast.LENGTH_LONG).show();
            } else if ("2".equals(this.status)) {
                Toast.makeText(activity, ResourceIds.errorAccountNotFound, Toast.LENGTH_LONG).show();
            } else if ("5".equals(this.status)) {
                Toast.makeText(activity, ResourceIds.errorAccountDisabled, Toast.LENGTH_LONG).show();
            } else if ("92".equals(this.status)) {
                // Status "92" disables login on the screen instead of showing a toast.
                activity.disableLogin();
            } else if ("93".equals(this.status)) {
                // Statuses "93" and "94" show the same rejection message.
                Toast.makeText(activity, ResourceIds.errorLoginRejected, Toast.LENGTH_LONG).show();
            } else if ("94".equals(this.status)) {
                Toast.makeText(activity, ResourceIds.errorLoginRejected, Toast.LENGTH_LONG).show();
            } else if ("9".equals(this.status)) {
                Toast.makeText(activity, StringResIds.errorServer, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, StringResIds.errorConnection, Toast.LENGTH_LONG).show();
            }

        }


        /**
         * user is still the object passed in here, because it is only replaced on status "1".
         */
        private void retryLogin() {
            verifyUser(user, true);
        }
    }

    /**
     * Records one punch and, on success, may print it; punchType selects the change: 0 sets
     * punch-in time and status 1, 1 opens a break and sets status 2, 2 closes the open break and
     * sets status 1, 3 sets punch-out time and status 3.
     */
    private class PunchTask extends ApiResponseHandler<Void> {

        private final WorkTime workTime;
        private final int punchType;
        private final WorkTimeFacade workTimeService = new WorkTimeFacade(activity);
        /**
         * A new break record per task, filled only when punchType is 1.
         */
        final BreakTime breakTime = new BreakTime();

        public PunchTask(WorkTime workTime, int punchType) {
            super(activity);
            this.workTime = workTime;
            this.punchType = punchType;
        }

        @Override
        public ApiResponse<Void> request() {
            ApiResponse<Void> response = null;

            // Any punchType other than 0 to 3 matches no case, so request returns null.
            switch (punchType) {
                case 0:// punch in
                    workTime.setPunchIn(DateUtils.getCurrentDateTime());
                    workTime.setPunchStatus(1);
                    response = workTimeService.addWorkTime(workTime);
                    break;
                case 1://Start break time
                    breakTime.setStartBreakTime(DateUtils.getCurrentDateTime());
                    breakTime.setWorkId(workTime.getId());
                    workTime.setPunchStatus(2);
                    response = workTimeService.saveBreakTime(breakTime, workTime);
                    break;
                case 2://end break time
                    // The first break without an end time is the one closed; if every break has
                    // ended, breakId stays 1.
                    long breakId = 1;
                    for (BreakTime bt : workTime.getBreakTimeList()) {
                        if (bt.getEndBreakTime() == null) {
                            breakId = bt.getId();
                            break;
                        }
                    }
                    workTime.setPunchStatus(1);
                    // Sends the current time, the chosen break id, the new punch status 1 and the
                    // work-time id in one call.
                    response = workTimeService.saveWorkTimeRecord(DateUtils.getCurrentDateTime(), breakId, workTime.getPunchStatus(), workTime.getId());
                    break;
                case 3:// punch out
                    workTime.setPunchOut(DateUtils.getCurrentDateTime());
                    workTime.setPunchStatus(3);
                    response = workTimeService.updateWorkTime(workTime);
                    break;
            }
            return response;
        }


        @Override
        public void onSuccess(ApiResponse<Void> response) {
            // A slip is printed only when clock printing is on in the settings and the captured
            // printer setting is enabled.
            if (settings.isUseClockPrint() && printerSetting.isEnable()) {
                try {
                    // The drawer flag is turned off on the clone, so this print does not change
                    // the printerSetting field.
                    POSPrinterSetting clonePrinterSetting = printerSetting.clone();
                    clonePrinterSetting.setEnableDrawer(false);
                    printService.printWorkTime(clonePrinterSetting, workTime);
                } catch (Exception e) {
                    CrashReporter.recordError(e);
                    Toast.makeText(activity, ErrorCodes.getErrorMessage(e), Toast.LENGTH_LONG)
                            .show();
                }
            }

        }
    }

    /**
     * Runs LicenseCheck on the thread pool, then attaches its listeners; the pass listener is only
     * attached when isShowMain is true.
     */
    public void showStartupChecks(boolean isShowMain) {
        LicenseCheck startupCheckManager = new LicenseCheck(activity);
        PrintTask startupChecksAsyncTask = new PrintTask(startupCheckManager, activity);
        startupChecksAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        if (isShowMain) {
            startupCheckManager.setOnPassListener(new StartupCheck.OnPassListener() {

                @Override
                public void onPass() {
                    activity.loadMainFragment();
                }
            });
        }

        startupCheckManager.setOnFailListener(new StartupCheck.OnFailListener() {
            @Override
            public void onFail() {
                // A failed check asks the user to confirm, and confirming finishes the activity.
                CancelableDialog.showResourcesWithListener(activity, CommonStringRes.titleWarning, StringResIds.confirmExit, () -> finishActivity() );
            }

            private void finishActivity() {
                activity.finish();
            }
        });

        startupCheckManager.setOnLicenseMismatchListener(new LicenseCheck.OnLicenseMismatchListener() {
            @Override
            public void onLicenseMismatch(List<Certificate> list, License license) {
                // The message shows the serial number of the license that deviceLicenseManager
                // loads, not the license passed to this listener.
                String str = String.format(activity.getString(CommonStrings.licenseMismatchFormat),
                        deviceLicenseManager.loadLicense().getSerialNumber());
                // Dismissing the dialog through its action reports the mismatch and then ends the
                // activity.
                CancelableDialog.showTextCancelable(activity, str, false, () -> reportAndFinish(str, list, license));
            }

            private void reportAndFinish(String str, List<Certificate> list, License license) {
                // The error is recorded with two key/value pairs, certificateList and
                // deviceLicense, built from the toString of each.
                CrashReporter.recordErrorWithKeys(new Exception(str), new String[]{"certificateList"

                                , list.toString()}, new String[]{"deviceLicense",
                                license.toString()});
                activity.finish();
            }
        });
    }

    /**
     * Public entry for a login and also the target of the forced retry; each call builds a new
     * LoginAttempt and PrintTask.
     */
    public void verifyUser(User user, boolean forceLogin) {
        LoginAttempt loginAttempt = new LoginAttempt(user, forceLogin);
        PrintTask createLoginAsyncTask = new PrintTask(loginAttempt, activity);
        createLoginAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    private void dispatchLogin(User user) {
        // Login status 6 asks to open a shift and completes the login only after that shift is
        // opened; any other status completes the login at once.
        if (user.getLoginStatus() == 6) {
            MessageDialog.showTextWithListener(activity, activity.getTitle(), ResourceIds.confirmOpenShift, () -> startOpenShift(user) );
        } else {
            activity.onLoginSuccess(user);
        }
    }

    private void startOpenShift(User user) {
        openShift(user);
    }


    /**
     * Creates the operation time record in the background, then shows the open time and completes
     * the login in onSuccess.
     */
    private void openShift(User user) {

        ApiResponseHandler<Void> openShiftTask = new ApiResponseHandler<Void>(activity) {
            // Set in request and read in onSuccess, so the toast shows the same open time that was
            // saved.
            private OperationTime operationTime;


            @Override
            public ApiResponse<Void> request() {
                operationTime = new OperationTime();
                operationTime.setOpenTime(DateUtils.getCurrentDateTime());
                operationTime.setOpenStaff(user.getAccount());
                ApiResponse<Void> response = new OperationTimeFacade(activity).updateOperationTime(operationTime);
                // The cash shift is filled in the same background step, and only when saving the
                // operation time returned status "1".
                if ("1".equals(response.getStatus())) {
                    openCashShift(user, operationTime.getOpenTime());
                }
                return response;
            }


            @Override
            public void onSuccess(ApiResponse<Void> response) {
                // The toast joins the shift-opened text and the open time, formatted with the
                // user's date format and short time format.
                String s = activity.getString(ResourceIds.shiftOpened) + " " + DateFormatter.formatDateTime(operationTime.getOpenTime(), settings.getDateFormat(), settings.getShortTimeFormat());
                Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
                activity.onLoginSuccess(user);
            }

        };

        ProgressTask<Void> apiAsyncTask = new ProgressTask<>(openShiftTask, activity);
        apiAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The shift opened at login is the default drawer's cash shift too, which pay in, pay out and
     * the close-out read: unless the drawer has one open, it starts at the open time.
     */
    private void openCashShift(User user, String openTime) {
        CashCloseOutFacade cashShifts = new CashCloseOutFacade(activity);
        // Asks the app for the default printer setting again here instead of using the
        // printerSetting field.
        POSPrinterSetting drawer = app.getDefaultPrinterSetting();
        // The response status is not checked; only its data is used.
        CashCloseOut open = cashShifts.getCashCloseOut(drawer.getId(), 0).getData();
        // Only a returned record with id 0 is filled and saved; a null result or any other id
        // leaves the drawer's shift as it is.
        if (open != null && open.getId() == 0) {
            // The first ten characters of openTime become the start date, character 10 is skipped
            // and the rest becomes the start time; a string shorter than 11 characters throws
            // StringIndexOutOfBoundsException here.
            open.setStartDate(openTime.substring(0, 10));
            open.setStartTime(openTime.substring(11));
            open.setDrawerName(drawer.getPrinterName());
            open.setWaiterName(user.getAccount());
            cashShifts.updateCashCloseOut(open);
        }
    }

    /**
     * Calls the logout service for the user through a SilentTask; onSuccess is empty, so the
     * result is ignored.
     */
    public void saveUser(User user) {
        ApiResponseHandler<Void> apiTask = new ApiResponseHandler<Void>(activity) {


            @Override
            public ApiResponse<Void> request() {
                return new LoginService(activity).logout(user);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {

            }


        };

        SilentTask<Void> apiAsyncTask = new SilentTask<>(apiTask, activity);
        apiAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void confirmPin(PhoneInputDialog dialog) {
        // Overrides dispatch instead of onSuccess, so it sees every status.
        ApiResponseHandler<Void> apiTask = new ApiResponseHandler<Void>(activity) {


            @Override
            public ApiResponse<Void> request() {
                // Sends 157 together with the app's version name.
                return new DeviceFacade(activity).sendToDevice(157, AppUtils.getVersionName(activity));
            }

            @Override
            public void dispatch(ApiResponse<Void> response) {
                String status = response.getStatus();
                // The dialog is only dismissed on status "1", but the status is passed to
                // setLoginMessage in every case.
                if ("1".equals(status)) {
                    dialog.dismiss();
                }
                activity.setLoginMessage(status);
            }
        };

        ProgressTask<Void> apiAsyncTask = new ProgressTask<>(apiTask, activity);
        apiAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    /**
     * Looks up the account's active work time; status "1" opens the punch-out dialog with it, and
     * the other statuses show the same toasts as loadWorkTimeForEnd.
     */
    public void loadWorkTimeForStart(String account) {

        ApiResponseHandler<WorkTime> apiTask = new ApiResponseHandler<WorkTime>(activity) {


            @Override
            public ApiResponse<WorkTime> request() {
                return new WorkTimeFacade(activity).findActiveWorkTime(account, false);
            }

            @Override
            public void dispatch(ApiResponse<WorkTime> response) {
                String status = response.getStatus();
                if ("1".equals(status)) {
                    activity.showPunchOut(response.getData());//punch out dialog
                } else if ("3".equals(status)) {
                    Toast.makeText(activity, ResourceIds.errorWrongPassword, Toast.LENGTH_LONG).show();
                } else if ("2".equals(status)) {
                    Toast.makeText(activity, ResourceIds.errorAccountNotFound, Toast.LENGTH_LONG).show();
                } else if ("5".equals(status)) {
                    Toast.makeText(activity, ResourceIds.errorAccountDisabled, Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(activity, StringResIds.errorServer, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, StringResIds.errorConnection,
                            Toast.LENGTH_LONG).show();
                }
            }
        };

        ProgressTask<WorkTime> apiAsyncTask = new ProgressTask<>(apiTask, activity, true);
        apiAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    /**
     * Same lookup as loadWorkTimeForStart, but status "1" opens the punch-in dialog instead.
     */
    public void loadWorkTimeForEnd(String account) {

        ApiResponseHandler<WorkTime> apiTask = new ApiResponseHandler<WorkTime>(activity) {


            @Override
            public ApiResponse<WorkTime> request() {
                return new WorkTimeFacade(activity).findActiveWorkTime(account, false);
            }

            @Override
            public void dispatch(ApiResponse<WorkTime> response) {
                String status = response.getStatus();
                if ("1".equals(status)) {
                    activity.showPunchIn(response.getData());
                } else if ("3".equals(status)) {
                    Toast.makeText(activity, ResourceIds.errorWrongPassword, Toast.LENGTH_LONG).show();
                } else if ("2".equals(status)) {
                    Toast.makeText(activity, ResourceIds.errorAccountNotFound, Toast.LENGTH_LONG).show();
                } else if ("5".equals(status)) {
                    Toast.makeText(activity, ResourceIds.errorAccountDisabled, Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(activity, StringResIds.errorServer, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, StringResIds.errorConnection,
                            Toast.LENGTH_LONG).show();
                }
            }
        };

        ProgressTask<WorkTime> apiAsyncTask = new ProgressTask<>(apiTask, activity, true);
        apiAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    /**
     * Runs a PunchTask for the given work time under a ProgressTask; see PunchTask for what each
     * punchType changes.
     */
    public void punchWorkTime(WorkTime workTime, int punchType) {
        ProgressTask<Void> apiAsyncTask = new ProgressTask<>(new PunchTask(workTime, punchType), activity, true);
        apiAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The request passes the setting to deletePrinterSetting; with no onSuccess override and a
     * SilentTask, nothing is shown afterward.
     */
    public void savePrinterSetting(POSPrinterSetting setting) {
        ApiResponseHandler<Void> saveTask = new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return new PrinterSettingFacade(activity).deletePrinterSetting(setting);
            }
        };
        SilentTask<Void> apiAsyncTask = new SilentTask<>(saveTask, activity);
        apiAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
