/*
 * Runs the login screen. On creation it builds a bare container, asks for missing Bluetooth
 * permissions and prepares license and preference state according to whether this is a first
 * install, an upgrade or a plain start. It then mirrors the store's purchases into local license
 * records and may log the saved user in automatically. setupLicense and loadMainFragment decide
 * when the LoginFragment is put into the container. The screen's public methods (messages,
 * disabling login, punch results) work through that fragment, so it must be attached before they
 * are called. Login and punch actions go to LoginPresenter through verifyUser and punchWorkTime,
 * and a successful login ends by opening the main screen.
 */
package com.dormevo.ixvovex;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import base.AppActivity;
import com.dormevo.license.util.LicenseException;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.pos.product.bean.License;
import com.dormevo.ixvovex.async.SyncService;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.BluetoothUtils;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.LicenseState;
import com.dormevo.ixvovex.util.LicenseType;
import com.android.billingclient.api.Purchase;
import dialog.PunchDialog;
import helper.AdvertiseUtil;
import app.util.BackPressUtil;
import billing.BillingManager;
import app.util.DriveUtil;
import helper.ServiceUtil;
import app.remote.LicenseApi;
import app.ui.helpers.DeviceIdHelper;
import app.ui.helpers.LicenseManager;
import dialog.SingleButtonDialog;
import app.presenter.LoginPresenter;
import purchase.LicenseRecord;
import app.res.ids.StringResIds;
import store.PurchaseStore;
import app.util2.CrashReporter;
import app.util2.FileNameUtil;
import texts.DialogStrings;
import app.util2.DateFormatter;
import app.ui.helpers.DateUtils;
import app.settings.LoginFragment;
import webservice.WebServiceCallback;
import webservice.WebServiceString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LoginActivity extends AppActivity {

    private static final byte[] keyBytes = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0 };
    private AppSettings prefs;
    /**
     * Set only inside loadMainFragment and null until then, so setLoginMessage, disableLogin,
     * showPunchIn and showPunchOut depend on that method having run first.
     */
    private LoginFragment loginFragment;
    private POSApp app;
    private LoginPresenter loginPresenter;
    private BroadcastReceiver receiver;

    private LicenseState licenseState;
    private LicenseManager billing;

    /**
     * Builds a presenter bound to this activity. onCreate calls it once and keeps the result in
     * loginPresenter, which getPresenter and the punch dialog listeners share.
     */
    private LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    /**
     * Runs exactly one of three branches. Only the upgrade and plain-start branches attach the
     * login fragment from here; on a first install the presenter's startup checks attach it once
     * they pass.
     */
    private void setupLicense() {

        // A first install is tested before an upgrade, so only one branch ever runs, even if
        // licenseState reported both.
        if (licenseState.isFirstInstall()) {

            // Copy bundled files
            try {

                // PRINTER GUIDE
                String entryGuide = getExternalFilesDir(null) +
                        "/printer_setup_guide.pdf";

                // The guide goes to app-specific external storage and the logo to internal files.
                // Both copies share one try, so if the guide copy throws, the logo is not copied
                // either. A failure is only reported and setup carries on.
                FileNameUtil.copyRawFile(
                        this,
                        AttrIds.printer_setup_guide,
                        entryGuide
                );

                // LOGO
                String entryLogo = getFilesDir() + "/11logo.jpg";

                FileNameUtil.copyRawFile(
                        this,
                        AttrIds.logo,
                        entryLogo
                );

            } catch (IOException e) {
                CrashReporter.report(e);
            }
            // Default settings
            setDefaultPreferences();

            // Records the in-app license entry with the current function type, the same value the
            // upgrade branch writes to prefs and the purchase type.
            billing.saveLicense(
                    "com.dormevo.ixvovex.inApp",
                    LicenseType.getFunctionType(),
                    "restaurantGoogleInApp");

            loginPresenter.showStartupChecks(true);

        } else if (licenseState.isUpgrade()) {

            // Clears the saved language only when upgrading from a version code below 733. A last
            // version of 700 removes prefLang; 733 or higher keeps it.
            if (DEFAULT_LANG_VERSION > licenseState.getLastVersionCode()) {
                prefs.remove("prefLang");
            }

            // On every upgrade the device id, function type, purchase type and a fixed app version
            // string are written again, so values left by the older install are replaced before
            // the login fragment loads.
            prefs.setDeviceId(DeviceIdHelper.getOrCreateDeviceId(this));
            prefs.putInt("licenseFunctionType", LicenseType.getFunctionType());
            billing.savePurchaseType(LicenseType.getFunctionType());
            billing.saveAppVersion("16.12.2");
            
            loadMainFragment();

        } else {
            loadMainFragment();
        }
    }

    /**
     * Version code threshold read only by the upgrade branch of setupLicense.
     */
    private static final int DEFAULT_LANG_VERSION = 733;

    /**
     * Writes first-install defaults: XML defaults from eleven preference resources, then fixed
     * values for orientation, receipt advertising, six report toggles, full screen and the server
     * switch. Called only from the first-install branch of setupLicense.
     */
    private void setDefaultPreferences() {

        // ================================
        // PREFERENCE DEFAULTS
        // ================================

        PreferenceManager.setDefaultValues(this, ColorIds.h,
                true);

        // With readAgain true each resource is read again, but setDefaultValues only fills keys
        // that have no stored value, so values already present are left as they are.
        PreferenceManager.setDefaultValues(this, ColorIds.i,
                true);

        PreferenceManager.setDefaultValues(this, ColorIds.o,
                true);

        PreferenceManager.setDefaultValues(this, ColorIds.l,
                true);

        PreferenceManager.setDefaultValues(this, ColorIds.s,
                true);

        PreferenceManager.setDefaultValues(this, ColorIds.j,
                true);

        PreferenceManager.setDefaultValues(this, ColorIds.q,
                true);

        PreferenceManager.setDefaultValues(this, ColorIds.n,
                true);

        PreferenceManager.setDefaultValues(this, ColorIds.k,
                true);

        PreferenceManager.setDefaultValues(this, ColorIds.g,
                true);

        PreferenceManager.setDefaultValues(this, ColorIds.p,
                true);


        // ================================
        // ORIENTATION
        // ================================

        if (!getResources().getBoolean(
                BoolIds.isTablet)) {

            // Phones (isTablet false) get prefCategoryOrientation turned off. On tablets the key
            // keeps whatever the resource defaults gave it.
            prefs.putBoolean(
                    "prefCategoryOrientation",
                    false
            );
        }


        // ================================
        // RECEIPT ADVERTISE
        // ================================

        prefs.putBoolean(
                "prefReceiptAdvertise",
                AdvertiseUtil.isEnabled(prefs.getContext())
        );


        // ================================
        // REPORT SETTINGS
        // ================================

        prefs.putBoolean(
                "prefReportCompany_pref_report_sales",
                true);

        // Together with the sales toggle just above, these switch on the sales and payment
        // sections for company and staff reports, and the sales section for end-of-day and shift
        // reports.
        prefs.putBoolean(
                "prefReportCompany_pref_report_payment",
                true);

        prefs.putBoolean(
                "prefReportStaff_pref_report_sales",
                true);

        prefs.putBoolean(
                "prefReportStaff_pref_report_payment",
                true);

        prefs.putBoolean(
                "prefReportEndDay_pref_report_sales",
                true);

        prefs.putBoolean(
                "prefReportShift_pref_report_sales",
                true);


        // ================================
        // FULL SCREEN
        // ================================

        if (
                DriveUtil.getTargetSdk(this)
                        >= 35)
        {

            // Full screen is turned off only when both the app's target SDK and the running device
            // are at API 35 or higher. If either is lower, the value from the resource defaults
            // stands.
            if (Build.VERSION.SDK_INT >= 35)
            {
                prefs.putBoolean(
                        "prefFullScreen",
                        false
                );
            }
        }


        // ================================
        // SERVER
        // ================================

        prefs.putBoolean(
                "enableServer",
                false
        );
    }

    /**
     * Used as the exit dialog's button action.
     */
    void closeActivity() {
        finish();
    }

    /**
     * Show exit dialog.
     *
     * @return return true if dialog handled
     */
    private boolean showExitDialog() {
        // The dialog's single button calls closeActivity. true is returned at once, whatever the
        // user later picks, so every back press counts as handled.
        SingleButtonDialog
                .show(
                        this,
                        StringResIds.dialogExitGracePeriod,
                        DialogStrings.exitConfirm,
                        this::closeActivity
                );
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id 10101010 must match the container id used by the replace in loadMainFragment, or
        // the login fragment has no place to go.
        FrameLayout container = new FrameLayout(this);
        container.setId(10101010);
        setContentView(container, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // These must exist before setupLicense runs, because its branches use prefs, billing and
        // loginPresenter.
        prefs = new AppSettings(this);
        billing = new LicenseManager(this);
        app = POSApp.getInstance();
        loginPresenter = createPresenter();

        // BLUETOOTH_CONNECT and BLUETOOTH_SCAN are runtime permissions from API 31
        // (VERSION_CODES.S). Only those not yet granted are requested, under request code 200.
        // Nothing is asked when both are already granted or Bluetooth is unsupported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && BluetoothUtils.isSupported()) {
            String[] bp = {
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
            };

            List<String> p = new ArrayList<>();
            for (String s : bp) {
                if (ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
                    p.add(s);
                }
            }

            if (!p.isEmpty()) {
                ActivityCompat.requestPermissions(this, p.toArray(new String[0]), 200);
            }
        }

        // License setup runs before the purchase query and before app.loadAllSettings, so on a
        // first install the default preferences are already written when settings load.
        licenseState = new LicenseState(this);
        setupLicense();

        // Save the queried purchases as license records
        ((POSApp) getApplication()).getBillingClient().queryPurchases(new BillingManager.QueryCallback() {

            @Override
            public void onQueryResult(List<Purchase> purchases) {
                try {
                    // The store is cleared first, then gets one record per returned purchase,
                    // typed inapp, with the purchase's original JSON and signature. If building or
                    // adding a record throws, the loop stops: records added so far stay and the
                    // remaining purchases are not stored.
                    PurchaseStore.clear(LoginActivity.this);
                    for (Purchase p : purchases) {
                        LicenseRecord license = new LicenseRecord("inapp", p.getOriginalJson(), p.getSignature());
                        PurchaseStore.add(LoginActivity.this, license);
                    }
                } catch (JSONException | LicenseException e) {
                    CrashReporter.report(e);
                }
            }

            @Override
            public void onQueryError(String errorCode) {
            }
        });

        app.loadAllSettings();

        // Auto login
        if (prefs.isAutoLogin()) {
            User user = app.getCurrentUser();
            // Auto-login needs both the setting turned on and a current user whose id is not 0.
            // The false argument is passed through to verifyUser.
            if (user.getId() != 0) {
                loginPresenter.verifyUser(user, false);
            }
        }
        // Back presses on this screen go to showExitDialog, so leaving always passes through the
        // confirm dialog.
        BackPressUtil.addBackPressGuard(this, getOnBackPressedDispatcher(), this::showExitDialog);
    }

    @Override
    protected void onDestroy() {
        // Closing this screen, including through the exit dialog, also stops SyncService. The
        // receiver is unregistered only when one is set.
        super.onDestroy();

        // Stop the sync service
        ServiceUtil.stopService(this, SyncService.class,
                "com.dormevo.ixvovex.async.SyncService");

        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    public LoginPresenter getPresenter() {
        return loginPresenter;
    }

    /**
     * Save user information to preference.
     *
     * @param user user
     */
    private void saveUserPreferences(User user) {
        // The user is kept on the app object and in prefs. Account and role are always stored; the
        // password only while remember-password is on.
        app.setCurrentUser(user);
        prefs.putString("pref_user_account", user.getAccount());
        prefs.putInt("pref_user_role", user.getRole());
        if (prefs.isRememberPassword()) {
            prefs.putString("pref_user_password", user.getPassword());
        }
    }

    /**
     * Called after a successful login.
     *
     * @param user logged user
     */
    public void onLoginSuccess(User user) {
        // The user is stored first, then the settings and the user's rights are loaded, and the
        // main screen opens last.
        saveUserPreferences(user);

        app.loadAllSettings();

        app.applyDecimalPlace();

        FeatureUtil.openMainScreen(this);
    }

    /**
     * Shows a message on the login screen.
     *
     * @param msg message
     */
    public void setLoginMessage(String msg) {
        loginFragment.showServerMessage(msg);
    }

    public void disableLogin() {
        loginFragment.setLoginEnabled(false);
    }

    /**
     * The four ints are View visibility values applied in order to the login, break-in, logout and
     * break-out buttons. showPunchStatus passes 0 (VISIBLE) or 8 (GONE).
     */
    private void showPunchDialog(int login, int out, int inst, int punchIn, WorkTime p) {
        PunchDialog d = new PunchDialog(this);

        if (p.getPunchIn() == null) {
            // The greeting holds the user name and the current time, formatted with the saved date
            // format and short time format.
            String message = getString(StringResIds.reminder_greetings) + " "
                    + p.getUserName() + "\n" + getString(StringResIds.time_in)
                    + " " + DateFormatter.format(
                    DateUtils.now(), prefs.getDateFormat(), prefs.getShortTimeFormat());
            d.messageView.setText(message);
        } else {
            String message = getString(StringResIds.reminder_greetings) + " "
                    + p.getUserName() + "\n" + getString(StringResIds.time_in)
                    + " " + DateFormatter.format(
                    DateUtils.now(), prefs.getDateFormat(), prefs.getShortTimeFormat());
            d.messageView.setText(message);
        }

        d.loginButton.setText(StringResIds.lbLogin);
        d.breakInButton.setText(StringResIds.break_in);
        d.logoutButton.setText(StringResIds.logout);
        d.breakOutButton.setText(StringResIds.break_out);
        d.loginButton.setVisibility(login);
        d.breakInButton.setVisibility(out);
        d.logoutButton.setVisibility(inst);
        d.breakOutButton.setVisibility(punchIn);

        // Each of the four listeners sends the same WorkTime to punchWorkTime with an action index
        // from 0 to 3. Which button fires which listener is up to PunchDialog.
        d.setFirstListener(new PunchDialog.FirstListener() {

            @Override
            public void onClick() {
                presenterOf(LoginActivity.this).punchWorkTime(p, 0);
            }
        });
        d.setSecondListener(new PunchDialog.SecondListener() {

            @Override
            public void onClick() {
                presenterOf(LoginActivity.this).punchWorkTime(p, 1);
            }
        });
        d.setThirdListener(new PunchDialog.ThirdListener() {

            @Override
            public void onClick() {
                presenterOf(LoginActivity.this).punchWorkTime(p, 2);
            }
        });
        d.setFourthListener(new PunchDialog.FourthListener() {

            @Override
            public void onClick() {
                presenterOf(LoginActivity.this).punchWorkTime(p, 3);
            }
        });
        d.show();
    }

    public void showPunchIn(WorkTime p) {
        loginFragment.handlePunchResult(p);
    }

    public void showPunchOut(WorkTime p) {
        loginFragment.onWorkTimeSaved(p);
    }

    /**
     * Updates the license company name if needed and shows the login fragment.
     */
    public void loadMainFragment() {
        licenseState.isFirstInstall();

        POSApp app = com.dormevo.ixvovex.POSApp.getInstance();
        // The company name is taken from the default printer's header. The license is updated only
        // when the header is non-empty, differs from the saved name and contains neither the demo
        // prefix, the version prefix nor a fixed uppercase marker.
        String companyName = app.getDefaultPrinterSetting().getHeader();
        if (!TextUtils.isEmpty(companyName)
                && !companyName.equals(prefs.getCompanyName())
                && !companyName.contains(getString(StringResIds.demoPrefix))
                && !companyName.contains(getString(StringResIds.versionPrefix))
                && !companyName.contains("DORMEVO")) {

            // Update the license company name in the background.
            WebServiceString s = new WebServiceString(new WebServiceCallback() {
                @Override
                public void onFailure() {
                    // no action
                }

                @Override
                public void onSuccess() {
                    // On success the stored license is reloaded, given the new name and sent
                    // through LicenseApi. The name is then saved to prefs, so the equality check
                    // skips the update next time. A failure does nothing, so the update is tried
                    // again on the next load.
                    LicenseApi manager = new LicenseApi(LoginActivity.this);
                    License license = (new LicenseManager(LoginActivity.this)).loadLicense();
                    license.setCompanyName(companyName);
                    manager.updateCompany(license);
                    prefsOf(LoginActivity.this).saveCompanyName(companyName);
                }
            }, LoginActivity.this);
            // Runs on the shared thread pool instead of the default serial executor, so it does
            // not queue behind other AsyncTasks. No params are passed.
            s.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        }

        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.replace(
                10101010,
                (loginFragment = new LoginFragment()));
        // commitAllowingStateLoss does not throw if the activity's state was already saved. The
        // cost is that the replace can be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the punch dialog for the current punch status.
     *
     * @param p time card object
     */
    public void showPunchStatus(WorkTime p) {
        // Status 0 shows only the login button. Status 1 shows break-in and break-out. Status 2
        // shows logout and break-out. Any other status shows no dialog.
        switch (p.getPunchStatus()) {
            case 0:
                showPunchDialog(0, 8, 8, 8, p);
                break;
            case 1:
                showPunchDialog(8, 0, 8, 0, p);
                break;
            case 2:
                showPunchDialog(8, 8, 0, 0, p);
                break;
            default:
                break;
        }
    }

    /**
     * Static accessors that let code holding an instance reach its private members. shouldCloseApp
     * always shows the exit dialog and returns true.
     */
    static boolean shouldCloseApp(LoginActivity a) {
        return a.showExitDialog();
    }

    /**
     * The punch dialog listeners reach the presenter through this accessor.
     */
    static LoginPresenter presenterOf(LoginActivity a) {
        return a.loginPresenter;
    }

    static AppSettings prefsOf(LoginActivity a) {
        return a.prefs;
    }
}
