/*
 * Runs the settings screen in either a single-pane or a two-pane layout, chosen by whether a
 * visible settingsDetail view exists. A SettingMenuFragment goes into the main pane and onto the
 * back stack. Each show method places a page in the detail pane without a back-stack entry
 * (two-pane) or in the main pane with one (single pane). Several pages are kept as long-lived
 * instances so the presenter's results, passed through the update, on and save methods, reach the
 * objects on screen. While resumed, changes to preference keys known to AppSettings are forwarded
 * to SettingPresenter.
 */
package com.dormevo.ixvovex;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.presenter.SettingPresenter;
import app.res.ids.StringResIds;
import app.settings.BarTabSettingsFragment;
import app.settings.BaseSettingFragment;
import app.settings.CloudSettingFragment;
import app.settings.DeliverySettingsFragment;
import app.ui.DeviceInfoFragment;
import app.settings.KioskSettingsFragment;
import app.ui.SettingMenuFragment;
import app.settings.ManagementSettingsFragment;
import app.settings.NumberSettingsFragment;
import app.ui.PrinterSettingFragment2;
import app.ui.PurchaseTypeFragment;
import app.ui.UserManagementFragment;
import app.settings.PosSettingsFragment;
import app.settings.PrinterSettingsFragment2;
import app.ui.ReceiptPreferenceFragment;
import app.settings.ReservationSettingsFragment;
import app.settings.ServiceFeePrefFragment;
import app.settings.SettingsFragment;
import app.settings.SyncSettingFragment;
import app.settings.SystemInfoFragment;
import app.settings.TableSettingsFragment;

import reports.ReportSettingsFragment;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.fragment.MailSettingFragment;
import com.dormevo.ixvovex.util.AppSettings;

import androidx.activity.result.contract.ActivityResultContracts;

import app.common.CommonStrings;

import java.util.List;
import java.util.Map;

import app.ui.helpers.BackPressRegistrar;
import ui.ViewUtil;

public class SettingActivity extends BaseMvpActivity<SettingActivity, SettingPresenter>
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Declared as NumberSettingsFragment but holds a ManagementSettingsFragment. It is shown by
     * showNumberSettings and receives the invoice and order number calls.
     */
    private NumberSettingsFragment settingsFragment;
    /**
     * An app.ui.PrinterSettingFragment2, a different class from the
     * app.settings.PrinterSettingsFragment2 held in printerSettingFragment. showPaymentSettings
     * shows it, and it receives the gateway, method and printer chooser updates.
     */
    private PrinterSettingFragment2 paymentSettingsFragment;
    private ServiceFeePrefFragment serviceFeeFragment;
    private TableSettingsFragment tableSettingsFragment;
    private BarTabSettingsFragment barTabSettingsFragment;
    private DeliverySettingsFragment settingDeliveryFragment;
    private ReportSettingsFragment reportSettingsFragment;
    private SettingsFragment settingsTextFragment;
    /**
     * Holds the app.settings.PrinterSettingsFragment2 that showPrinterSettings shows.
     */
    private BaseSettingFragment printerSettingFragment;
    private POSApp posApp;
    private androidx.fragment.app.FragmentManager fragmentManager;
    /**
     * The starting intent's extras, possibly null, handed as arguments to the menu fragment.
     */
    private Bundle bundle;
    private AppSettings preferenceHelper;
    /**
     * Computed once in onCreate. It decides which container every show method and
     * onPermissionResult use, and how back is handled.
     */
    private boolean twoPane;

    // When true, preference changes are not forwarded to the presenter.
    private boolean preferenceSyncPaused;

    /**
     * Both back paths that leave the screen come through here, so POSApp reloads its settings
     * before the activity finishes.
     */
    private void exitSettings() {
        posApp.loadAllSettings();
        finish();
    }

    /**
     * Registered in a field initializer, so registration happens during construction, before the
     * activity starts, as the result API requires. requestLocationPermission launches it.
     */
    private final androidx.activity.result.ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new SettingPermissionResultCallback(this));

    /**
     * Success means the fine-location entry is present and true. The fragment is then looked up in
     * the same pane the show methods use: detail for two-pane, main otherwise. Only a
     * SystemInfoFragment found there reloads its Wi-Fi name; if any other page is showing, nothing
     * happens. Denial or a missing entry shows a toast.
     */
    void onPermissionResult(Map<String, Boolean> result) {
        Boolean fine = result.get(Manifest.permission.ACCESS_FINE_LOCATION);
        if (fine != null && fine){
            Fragment systemInfoFragment;
            if (twoPane) {
                systemInfoFragment = fragmentManager.findFragmentById(ViewIds.settingsDetail);
            } else {
                systemInfoFragment = fragmentManager.findFragmentById(ViewIds.settingsMain);
            }
            if (systemInfoFragment instanceof SystemInfoFragment){
                ((SystemInfoFragment)systemInfoFragment).loadWifiName();
            }

        } else {
            Toast.makeText(this, CommonStrings.permissionDenied, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * In single-pane mode the back stack holds the menu plus the pages opened on top of it. For
     * example, a count of 1 is the menu alone, so back leaves the screen. A count of 2 is the menu
     * plus one page, so back pops to the menu and restores the settings title. Deeper stacks just
     * pop. In two-pane mode detail pages are never added to the back stack, so back always exits.
     * It always reports the back press as handled.
     */
    boolean handleBack() {
        if (twoPane) {
            exitSettings();
        } else {
            int position = fragmentManager.getBackStackEntryCount();
            if (position == 1) {
                exitSettings();
            } else if (position == 2) {
                fragmentManager.popBackStack();
                setTitle(StringResIds.settingsTitle);
            } else {
                fragmentManager.popBackStack();
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activitySetting);
        setTitle(StringResIds.settingsTitle);
        ViewUtil.initView(findViewById(ViewIds.rootLayout));

        bundle = getIntent().getExtras();

        this.posApp = POSApp.getInstance();
        this.preferenceHelper = new AppSettings(this);

        // These instances are built on every creation and kept for reuse, so each keeps its fields
        // between visits; after recreation the restored ones take their place, so the update and
        // result methods below reach the objects on screen.
        settingsFragment = new ManagementSettingsFragment();
        printerSettingFragment = new PrinterSettingsFragment2();
        settingsTextFragment = new SettingsFragment();
        tableSettingsFragment = new TableSettingsFragment();
        barTabSettingsFragment = new BarTabSettingsFragment();
        serviceFeeFragment = new ServiceFeePrefFragment();
        settingDeliveryFragment = new DeliverySettingsFragment();
        reportSettingsFragment = new ReportSettingsFragment();
        syncSettingsFragment = new SyncSettingFragment();
        deviceSettingsFragment = new DeviceInfoFragment();
        cloudSettingsFragment = new CloudSettingFragment();
        paymentSettingsFragment = new PrinterSettingFragment2();

        View settingsDetail = findViewById(ViewIds.settingsDetail);
        // Two-pane mode is chosen only when the inflated layout has a settingsDetail view and that
        // view is visible.
        twoPane = settingsDetail != null && settingsDetail.getVisibility() == View.VISIBLE;

        fragmentManager = getSupportFragmentManager();

        // The menu is added only on first creation. After recreation the fragment manager restores
        // the pages, and the restored instances replace the new ones built above.
        if (savedInstanceState == null) {
            showDefaultFragment();
        } else {
            adoptRestoredFragments();
        }
        // The handler is built with this activity; handleBack is package-private and returns the
        // value the back handling uses.
        BackPressRegistrar.registerBackHandler(this, getOnBackPressedDispatcher(),
                new SettingBackHandler(this));
    }


    @Override
    public void onPause() {
        // Removing the listener in onPause and adding it again in onResume means preference
        // changes are forwarded only while the screen is in the foreground.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceManager
                .getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        if (preferenceSyncPaused) {
            return;
        } else if (preferenceHelper.getSettingKeys().contains(key)) {
            presenter.updateKey(key, preferenceHelper.getSettingValue(key));
        }

    }

    /**
     * Matches each restored fragment by exact class, not instanceof, so subclasses are not adopted
     * and the two printer fragment classes stay apart. A page that was not restored keeps the new
     * instance from onCreate. If two fragments share a class, the later one in the list wins.
     */
    private void adoptRestoredFragments() {
        for (Fragment f : fragmentManager.getFragments()) {
            Class<?> c = f.getClass();
            if (c == ManagementSettingsFragment.class) {
                settingsFragment = (ManagementSettingsFragment) f;
            } else if (c == PrinterSettingsFragment2.class) {
                printerSettingFragment = (PrinterSettingsFragment2) f;
            } else if (c == SettingsFragment.class) {
                settingsTextFragment = (SettingsFragment) f;
            } else if (c == TableSettingsFragment.class) {
                tableSettingsFragment = (TableSettingsFragment) f;
            } else if (c == BarTabSettingsFragment.class) {
                barTabSettingsFragment = (BarTabSettingsFragment) f;
            } else if (c == ServiceFeePrefFragment.class) {
                serviceFeeFragment = (ServiceFeePrefFragment) f;
            } else if (c == DeliverySettingsFragment.class) {
                settingDeliveryFragment = (DeliverySettingsFragment) f;
            } else if (c == ReportSettingsFragment.class) {
                reportSettingsFragment = (ReportSettingsFragment) f;
            } else if (c == SyncSettingFragment.class) {
                syncSettingsFragment = (SyncSettingFragment) f;
            } else if (c == DeviceInfoFragment.class) {
                deviceSettingsFragment = (DeviceInfoFragment) f;
            } else if (c == CloudSettingFragment.class) {
                cloudSettingsFragment = (CloudSettingFragment) f;
            } else if (c == PrinterSettingFragment2.class) {
                paymentSettingsFragment = (PrinterSettingFragment2) f;
            }
        }
    }

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter(this);
    }

    /**
     * The menu is pushed onto the back stack, which is why handleBack treats a count of 1 as the
     * menu alone.
     */
    private void showDefaultFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment mainSettingsFragment = new SettingMenuFragment();
        mainSettingsFragment.setArguments(bundle);
        ft.replace(ViewIds.settingsMain, mainSettingsFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public boolean isTwoPane() {
        return twoPane;
    }

    public boolean isPreferenceSyncPaused() {
        return preferenceSyncPaused;
    }

    public void requestLocationPermission() {
        permissionLauncher.launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
    }

    /**
     * Shows the pattern all show methods follow. Two-pane mode replaces the detail pane with no
     * back-stack entry; single-pane mode replaces the main pane and pushes an entry so back
     * returns to the menu. This page is built new on each call, so none of its fields carry over
     * between visits.
     */
    public void showPosSettings() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, new PosSettingsFragment());
        } else {
            ft.replace(ViewIds.settingsMain, new PosSettingsFragment());
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showReceiptSettings() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ReceiptPreferenceFragment receiptSettingsFragment = new ReceiptPreferenceFragment();
        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, receiptSettingsFragment);
        } else {
            ft.replace(ViewIds.settingsMain, receiptSettingsFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * Reuses the kept instance rather than making a new one, so its fields carry over between
     * visits.
     */
    public void showPrinterSettings() {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, printerSettingFragment);
        } else {
            ft.replace(ViewIds.settingsMain, printerSettingFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showMailSettings() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        MailSettingFragment mailSettingFragment = new MailSettingFragment();
        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, mailSettingFragment);
        } else {
            ft.replace(ViewIds.settingsMain, mailSettingFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * Shows settingsFragment, the same object that saveInvoiceNumber, saveOrderNumber,
     * saveSettings and saveSettingsMap call into.
     */
    public void showNumberSettings() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, settingsFragment);
        } else {
            ft.replace(ViewIds.settingsMain, settingsFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * Shows settingsTextFragment, the kept SettingsFragment instance.
     */
    public void showPaymentGatewaySettings() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, settingsTextFragment);
        } else {
            ft.replace(ViewIds.settingsMain, settingsTextFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showSystemInfo() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, new SystemInfoFragment());
        } else {
            ft.replace(ViewIds.settingsMain, new SystemInfoFragment());
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * Shows tableSettingsFragment, the object fed by updateCourseFragment, onServiceFeeSaved and
     * updateCourses.
     */
    public void showServiceFeeFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, tableSettingsFragment);
        } else {
            ft.replace(ViewIds.settingsMain, tableSettingsFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }


    /**
     * Shows settingDeliveryFragment, the object fed by updateTaxFragment and
     * onServiceFeeSettingsChanged.
     */
    public void showTaxFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, settingDeliveryFragment);
        } else {
            ft.replace(ViewIds.settingsMain, settingDeliveryFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * Shows barTabSettingsFragment, the object fed by updateServiceFeeFragment and
     * onServiceFeeListSettingsChanged.
     */
    public void showServiceFeeListFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, barTabSettingsFragment);
        } else {
            ft.replace(ViewIds.settingsMain, barTabSettingsFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * Shows serviceFeeFragment, the object fed by updatePaymentFragment and
     * onServiceFeeDialogResult.
     */
    public void showTakeoutServiceFeeFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, serviceFeeFragment);
        } else {
            ft.replace(ViewIds.settingsMain, serviceFeeFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showKioskSettings() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, new KioskSettingsFragment());
        } else {
            ft.replace(ViewIds.settingsMain, new KioskSettingsFragment());
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showReservationSettings() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, new ReservationSettingsFragment());
        } else {
            ft.replace(ViewIds.settingsMain, new ReservationSettingsFragment());
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    // Sync setting fragment
    private SyncSettingFragment syncSettingsFragment;

    /**
     * Reuses syncSettingsFragment, which is built in onCreate and may be swapped for a restored
     * instance by adoptRestoredFragments.
     */
    public void showSyncSettings() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, syncSettingsFragment);
        } else {
            ft.replace(ViewIds.settingsMain, syncSettingsFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    // Device setting fragment
    private DeviceInfoFragment deviceSettingsFragment;

    /**
     * Reuses the kept DeviceInfoFragment, so its fields carry over between visits.
     */
    public void showDeviceSettings() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, deviceSettingsFragment);
        } else {
            ft.replace(ViewIds.settingsMain, deviceSettingsFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    // Cloud setting fragment
    private CloudSettingFragment cloudSettingsFragment;

    /**
     * Reuses the kept CloudSettingFragment, so its fields carry over between visits.
     */
    public void showCloudSettings() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, cloudSettingsFragment);
        } else {
            ft.replace(ViewIds.settingsMain, cloudSettingsFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * The licence and purchase type page; SettingMenuFragment opens it first when asked for
     * "app.ui.PurchaseTypeFragment".
     */
    public void showPurchaseTypeSettings() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, new PurchaseTypeFragment());
        } else {
            ft.replace(ViewIds.settingsMain, new PurchaseTypeFragment());
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * Company, users, user types and role permissions.
     */
    public void showUserSettings() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, new UserManagementFragment());
        } else {
            ft.replace(ViewIds.settingsMain, new UserManagementFragment());
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * Shows paymentSettingsFragment, the object that the three chooser updates below are sent to.
     */
    public void showPaymentSettings() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (twoPane) {
            ft.replace(ViewIds.settingsDetail, paymentSettingsFragment);
        } else {
            ft.replace(ViewIds.settingsMain, paymentSettingsFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * Each update and result method calls straight into one kept instance. The pairings follow the
     * fields, not the method names; here the service fee list goes to barTabSettingsFragment.
     */
    public void updateServiceFeeFragment(ApiResponse<List<ServiceFee>> response) {
        barTabSettingsFragment.onServiceFeesLoaded(response);
    }

    /**
     * Service fee responses for this call go to settingDeliveryFragment.
     */
    public void updateTaxFragment(ApiResponse<List<ServiceFee>> response) {
        settingDeliveryFragment.onServiceFeesLoaded(response);
    }

    /**
     * Service fee responses for this call go to tableSettingsFragment.
     */
    public void updateCourseFragment(ApiResponse<List<ServiceFee>> response) {
        tableSettingsFragment.onServiceFeesLoaded(response);
    }

    /**
     * Service fee responses for this call go to serviceFeeFragment.
     */
    public void updatePaymentFragment(ApiResponse<List<ServiceFee>> response) {
        serviceFeeFragment.onServiceFeesLoaded(response);
    }

    public void onServiceFeeListSettingsChanged(int returnPref) {
        barTabSettingsFragment.onSettingsChanged(returnPref);
    }

    public void onServiceFeeSettingsChanged(int returnPref) {
        settingDeliveryFragment.onServiceFeeDialogResult(returnPref);
    }

    public void onServiceFeeSaved(int returnPref) {
        tableSettingsFragment.onServiceFeeSaved(returnPref);
    }

    public void saveInvoiceNumber(String itemName, String worldNo, String number) {
        settingsFragment.saveInvoiceNumber(itemName, worldNo, number);
    }

    public void saveOrderNumber(String number) {
        settingsFragment.saveOrderNumber(number);
    }

    public void onServiceFeeDialogResult(int returnPref) {
        serviceFeeFragment.onServiceFeeDialogResult(returnPref);
    }

    /**
     * Opens the invoice-number dialog on settingsFragment with the given map; nothing is stored by
     * this method itself.
     */
    public void saveSettings(Map<String, String> settings) {
        settingsFragment.showInvoiceNumberDialog(settings);
    }

    /**
     * Opens the order-number dialog on settingsFragment with the given map.
     */
    public void saveSettingsMap(Map<String, String> settings) {
        settingsFragment.showOrderNumberDialog(settings);
    }


    public void updatePaymentGateways(List<PaymentGateway> paymentGateways) {
        paymentSettingsFragment.showPaymentGatewayChooser(paymentGateways);
    }

    public void updatePaymentMethods(List<PaymentMethod> paymentMethods) {
        paymentSettingsFragment.showPaymentMethodChooser(paymentMethods);
    }

    /**
     * Printer settings and their printer type are delivered to paymentSettingsFragment.
     */
    public void updatePrinterSettings(List<POSPrinterSetting> printerSettings, int printerType) {
        paymentSettingsFragment.showPrinterChooser(printerSettings, printerType);
    }

    /**
     * Courses go to tableSettingsFragment, the page shown by showServiceFeeFragment.
     */
    public void updateCourses(List<Course> courses) {
        tableSettingsFragment.showCourseSelector(courses);
    }

}
