/*
 * Drives the login screen by running server and local calls on the thread-pool executor and
 * sending the results back to the activity. It covers the license check, user verification,
 * logout, the device message, work-time lookups and punches, printer-setting deletion and opening
 * the business day. A successful verification follows the path VerifyUserTask, then
 * handleLoginStatus, then either the activity's success callback or a confirm dialog. Callbacks
 * read the shared activity, preferences, printer setting and receipt printer, all fixed at
 * construction. Response statuses are string codes, and "1" always means success.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.core.business.service.LoginService;
import com.dormevo.pos.bean.BreakTime;
import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.LoginActivity;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.async.SilentTask;
import com.dormevo.ixvovex.util.AppPreferences;
import app.dialog.AlertDialogHelper;
import app.dialog2.PhoneInputDialog;
import app.facade.DeviceFacade;
import app.facade.OperationTimeFacade;
import app.facade.PrinterSettingFacade;
import app.facade.UserFacade;
import app.facade.WorkTimeFacade;
import app.check.LicenseCheck;
import app.check.StartupCheck;
import app.messages.MessageIds;
import print.ErrorCodes;
import app.print.ReceiptPrinter;
import resources.ResourceIds;
import app.task.BackgroundTask;
import task.PrintTask;
import app.task.ImportCallback;
import app.ui.helpers.LicenseManager;
import app.util.FormatUtils;
import app.util.TimeUtils;
import app.util2.AppUtils;
import app.util2.CrashReporter;

import java.util.Iterator;

public class LoginPresenter2 extends WeakReferenceHolder<LoginActivity> {

    private final AppPreferences preferences;
    private final POSApp app;
    /**
     * Package-private because CertificateErrorListener reads the stored license's serial number
     * from it.
     */
    final LicenseManager dataStore;
    /**
     * Read once from the app when the presenter is built; punch printing uses this reference.
     */
    private final POSPrinterSetting printerSetting;
    private final ReceiptPrinter reportHelper;

    /**
     * Package-private so the listener and callback classes in this package can reach the activity
     * and finish it.
     */
    final LoginActivity activity;

    public LoginPresenter2(LoginActivity loginActivity) {
        this.activity = loginActivity;
        this.preferences = new AppPreferences(activity);
        this.dataStore = new LicenseManager(activity);
        this.app = POSApp.getInstance();
        this.printerSetting = app.getDefaultPrinterSetting();
        this.reportHelper = new ReceiptPrinter(activity);
    }

    /**
     * The check task starts first, and the listeners are then attached to the same checker. The
     * fail and mismatch listeners are always set; the pass listener is set only when the flag is
     * true, and it loads the main fragment.
     */
    public void checkLicense(boolean b) {
        LicenseCheck certificateChecker = new LicenseCheck(activity);
        new PrintTask(certificateChecker, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        if (b) {
            certificateChecker.setOnPassListener(new StartupCheck.OnPassListener() {
                @Override
                public void onPass() {
                    activity.loadMainFragment();
                }
            });
        }
        certificateChecker.setOnFailListener(new FinishOnConfirmListener(this));
        certificateChecker.setOnLicenseMismatchListener(new CertificateErrorListener(this));
    }

    /**
     * The flag picks the stricter server check in VerifyUserTask. For example, retryLogin passes
     * true, so a retry always uses verifyUserStrict.
     */
    public void verifyUser(User user, boolean isRememberMe) {
        new BackgroundTask(new VerifyUserTask(user, isRememberMe), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Runs silently, and its empty success handler means a logout leaves no visible trace on the
     * screen.
     */
    public void logoutUser(final User user) {
        new SilentTask<Void>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return new LoginService(activity).logout(user);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {}
        }, this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends the fixed code 157 with the app's version name. The dialog is dismissed only on status
     * "1", but every status is handed to setLoginMessage.
     */
    public void submitPassword(final PhoneInputDialog dialog) {
        new ProgressTask<Void>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return new DeviceFacade(activity).sendToDevice(157, AppUtils.getVersionName(activity));
            }

            @Override
            public void dispatch(ApiResponse<Void> response) {
                String status = response.getStatus();
                if ("1".equals(status)) {
                    dialog.dismiss();
                }
                activity.setLoginMessage(status);
            }
        }, this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Looks up the active work time for the code and shows the punch status on "1". Statuses "3",
     * "2", "5" and "9" each get their own toast, and any other status gets the generic failure
     * toast.
     */
    public void loadWorkTime(final String code) {
        new ProgressTask<WorkTime>(new ApiResponseHandler<WorkTime>(this.activity) {
            @Override
            public ApiResponse<WorkTime> request() {
                return new WorkTimeFacade(activity).findActiveWorkTime(code, false);
            }

            @Override
            public void dispatch(ApiResponse<WorkTime> response) {
                String status = response.getStatus();
                if ("1".equals(status)) {
                    activity.showPunchStatus(response.getData());
                } else if ("3".equals(status)) {
                    Toast.makeText(activity, ResourceIds.wrongPasswordMessage, Toast.LENGTH_LONG).show();
                } else if ("2".equals(status)) {
                    Toast.makeText(activity, ResourceIds.userNotFoundMessage, Toast.LENGTH_LONG).show();
                } else if ("5".equals(status)) {
                    Toast.makeText(activity, ResourceIds.userInactiveMessage, Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(activity, MessageIds.serverErrorMessage, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, MessageIds.requestFailedMessage, Toast.LENGTH_LONG).show();
                }
            }
        }, this.activity, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Same request and status mapping as loadWorkTime; only the success target differs, which here
     * is showPunchIn.
     */
    public void loadWorkTimeAlt(final String code) {
        new ProgressTask<WorkTime>(new ApiResponseHandler<WorkTime>(this.activity) {
            @Override
            public ApiResponse<WorkTime> request() {
                return new WorkTimeFacade(activity).findActiveWorkTime(code, false);
            }

            @Override
            public void dispatch(ApiResponse<WorkTime> response) {
                String status = response.getStatus();
                if ("1".equals(status)) {
                    activity.showPunchIn(response.getData());
                } else if ("3".equals(status)) {
                    Toast.makeText(activity, ResourceIds.wrongPasswordMessage, Toast.LENGTH_LONG).show();
                } else if ("2".equals(status)) {
                    Toast.makeText(activity, ResourceIds.userNotFoundMessage, Toast.LENGTH_LONG).show();
                } else if ("5".equals(status)) {
                    Toast.makeText(activity, ResourceIds.userInactiveMessage, Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(activity, MessageIds.serverErrorMessage, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, MessageIds.requestFailedMessage, Toast.LENGTH_LONG).show();
                }
            }
        }, this.activity, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The type chooses the PunchTask branch: 0 punches in, 1 starts a break, 2 ends a break and 3
     * punches out.
     */
    public void punch(WorkTime workTime, int type) {
        new ProgressTask<Void>(new PunchTask(workTime, type), this.activity, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Passes the given setting to the facade's delete call in a silent task, with no success
     * handling overridden.
     */
    public void savePrinterSetting(final POSPrinterSetting printerSetting) {
        new SilentTask<Void>(new ApiResponseHandler<Void>(this.activity) {
            @Override
            public ApiResponse<Void> request() {
                return new PrinterSettingFacade(activity).deletePrinterSetting(printerSetting);
            }
        }, this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Package-private entry that opens the business day; login success is reported only after that
     * request succeeds.
     */
    void beginSession(User sessionUser) {
        openBusinessDay(sessionUser);
    }

    /**
     * Login status 6 needs the user to confirm before going on, and UserCallback receives this
     * presenter and the user. Any other status completes the login at once.
     */
    private void handleLoginStatus(User userToVerify) {
        if (userToVerify.getLoginStatus() == 6) {
            AlertDialogHelper.showConfirm(this.activity, this.activity.getTitle(),
                    ResourceIds.loginConfirmMessage,
                    new UserCallback(this, userToVerify));
        } else {
            this.activity.onLoginSuccess(userToVerify);
        }
    }

    /**
     * The open time is taken at request time. For example, with the preferred short time format,
     * the toast reads the open-time message, a space, and then that time. Only after the toast is
     * onLoginSuccess called.
     */
    private void openBusinessDay(final User sessionUser) {
        new ProgressTask<Void>(new ApiResponseHandler<Void>(this.activity) {
            // Written in request on the worker thread and read in onSuccess, so it relies on
            // request having run first.
            private OperationTime operationTime;

            @Override
            public ApiResponse<Void> request() {
                operationTime = new OperationTime();
                operationTime.setOpenTime(TimeUtils.now());
                operationTime.setOpenStaff(sessionUser.getAccount());
                return new OperationTimeFacade(activity).updateOperationTime(operationTime);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                Toast.makeText(activity, activity.getString(ResourceIds.openTimeMessage)
                        + " " + FormatUtils.formatShortTime(operationTime
                        .getOpenTime(), preferences.getTimeFormat()), Toast.LENGTH_LONG).show();
                activity.onLoginSuccess(sessionUser);
            }
        }, this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    /**
     * Stamps the current time onto a work time or break according to the punch type and saves it.
     * It then optionally prints the work time on success.
     */
    private class PunchTask extends ApiResponseHandler<Void> {

        private final WorkTime workTime;
        private final WorkTimeFacade workTimeService = new WorkTimeFacade(activity);
        /**
         * A new BreakTime is made for each task, so each break start saves a new record.
         */
        final BreakTime breakTime = new BreakTime();
        private final int punchType;

        public PunchTask(WorkTime workTime, int punchType) {
            super(activity);
            this.workTime = workTime;
            this.punchType = punchType;
        }

        @Override
        public ApiResponse<Void> request() {
            switch (punchType) {
                case 0:
                    workTime.setPunchIn(TimeUtils.now());
                    workTime.setPunchStatus(1);
                    return workTimeService.addWorkTime(workTime);
                case 1:
                    breakTime.setStartBreakTime(TimeUtils.now());
                    breakTime.setWorkId(workTime.getId());
                    workTime.setPunchStatus(2);
                    return workTimeService.saveBreakTime(breakTime, workTime);
                case 2:
                    // If no break is still open, the id stays 1. For example, breaks with ids 4
                    // (ended) and 7 (no end time) give 7, because the first open break wins and
                    // the loop stops there.
                    long breakId = 1;
                    Iterator<BreakTime> iterator = workTime.getBreakTimeList().iterator();
                    while (iterator.hasNext()) {
                        BreakTime breakTime2 = iterator.next();
                        if (breakTime2.getEndBreakTime() == null) {
                            breakId = breakTime2.getId();
                            break;
                        }
                    }
                    // The status is set before getPunchStatus is read, so the saved record carries
                    // 1.
                    workTime.setPunchStatus(1);
                    return workTimeService.saveWorkTimeRecord(TimeUtils.now(), breakId, workTime.getPunchStatus(), workTime.getId());
                case 3:
                    workTime.setPunchOut(TimeUtils.now());
                    workTime.setPunchStatus(3);
                    return workTimeService.updateWorkTime(workTime);
            }
            // Any type outside 0 to 3 returns null with nothing changed.
            return null;
        }

        @Override
        public void onSuccess(ApiResponse<Void> authResponse) {
            // Printing needs both the clock-print preference and an enabled printer setting;
            // otherwise the punch finishes silently.
            if (preferences.isUseClockPrint() && printerSetting.isEnable()) {
                try {
                    final POSPrinterSetting p2 = printerSetting.clone();
                    // The drawer flag is turned off on the object returned by clone, so printing a
                    // work time does not open the drawer.
                    p2.setEnableDrawer(false);
                    reportHelper.printWorkTime(p2, workTime);
                } catch (Exception e) {
                    CrashReporter.recordException2(e);
                    Toast.makeText(activity, ErrorCodes.getErrorMessage(e), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Runs the user check off the main thread and then maps its status to a UI action on
     * completion.
     */
    class VerifyUserTask implements ImportCallback {
        private final boolean rememberUser;
        private final UserFacade authService;
        private User user;
        /**
         * Both are set in doInBackground and read in onPostExecute, which relies on the background
         * step having run first.
         */
        private ApiResponse<User> result;
        private String status;

        private VerifyUserTask(User user, boolean rememberUser) {
            this.user = user;
            this.rememberUser = rememberUser;
            this.authService = new UserFacade(activity);
        }

        /**
         * Re-runs verification for the same user with the flag set to true, so the strict verify
         * call is used.
         */
        void retryLogin() {
            verifyUser(this.user, true);
        }

        @Override
        public void onPostExecute() {
            // On "1", the user is replaced by the server's copy before its login status is
            // checked. "7" asks to force the login, "92" disables the login, and "93" and
            // "94" show the same denied message.
            if ("1".equals(this.status)) {
                this.user = result.getData();
                handleLoginStatus(this.user);
            } else if ("7".equals(this.status)) {
                AlertDialogHelper.showConfirm(activity, activity.getTitle(), ResourceIds.forceLoginMessage,
                        new ActionCallback(this));
            } else if ("3".equals(this.status)) {
                Toast.makeText(activity, ResourceIds.wrongPasswordMessage, Toast.LENGTH_LONG).show();
            } else if ("2".equals(this.status)) {
                Toast.makeText(activity, ResourceIds.userNotFoundMessage, Toast.LENGTH_LONG).show();
            } else if ("5".equals(this.status)) {
                Toast.makeText(activity, ResourceIds.userInactiveMessage, Toast.LENGTH_LONG).show();
            } else if ("92".equals(this.status)) {
                activity.disableLogin();
            } else if ("93".equals(this.status)) {
                Toast.makeText(activity, ResourceIds.loginDeniedMessage, Toast.LENGTH_LONG).show();
            } else if ("94".equals(this.status)) {
                Toast.makeText(activity, ResourceIds.loginDeniedMessage, Toast.LENGTH_LONG).show();
            } else if ("9".equals(this.status)) {
                Toast.makeText(activity, MessageIds.serverErrorMessage, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, MessageIds.requestFailedMessage, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void doInBackground() {
            if (rememberUser) {
                this.result = authService.verifyUserStrict(this.user, false);
            } else {
                this.result = authService.verifyUser(this.user, false);
            }

            // The status is cached so that onPostExecute can branch on it without going back to
            // the result.
            this.status = this.result.getStatus();

            // Sync starts only after a successful verification, and before onPostExecute continues
            // the login.
            if ("1".equals(this.result.getStatus())) {
                app.startSync();
            }
        }
    }
}
