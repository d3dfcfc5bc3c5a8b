/*
 * Builds the general POS settings screen from a preference resource, then prunes it. Entries are
 * removed according to function ids reported by posApp, whether local users exist and the SDK
 * levels, and some are removed unconditionally. onResume and onSharedPreferenceChanged keep list
 * summaries, and the visibility of the negative-inventory box, in step with stored values;
 * inventory module 2 hides that box. Clicks on the negative-inventory box and on the credit card
 * receipt count open dialogs that can sync data or store a new count.
 */
package app.settings;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import resources.ResourceIds;
import app.util.CurrencyUtil;
import app.util.DriveUtil;
import com.dormevo.ixvovex.ColorIds;
import dialog.ButtonDialog;
import dialog.CancelableDialog;
import dialog.MessageDialog;
import app.dialog2.SimpleDialog;
import app.dialog2.TextInputDialog6;
import app.facade.UserListFacade;

public class PosSettingsFragment extends BaseSettingFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private ListPreference printReceiptOptionPref;
    private Preference partialPayPref;
    private CheckBoxPreference kdsHistoryPref;
    private CheckBoxPreference kitchenSortPref;
    private ListPreference inventoryModulePref;
    private CheckBoxPreference useInventoryMinusPref;
    private CheckBoxPreference useInventoryPrintPref;
    private Preference creditCardReceiptPref;
    private CheckBoxPreference printerPref;

    private PreferenceCategory othersCategory;
    private PreferenceCategory takingOrderCategory;
    private PreferenceCategory paymentCategory;

    /**
     * Callback of the message shown when the inventory module is set to 1.
     */
    private void enableInventoryMinus() {
        useInventoryMinusPref.setVisible(true);
    }

    /**
     * The category lookups come first because the removals below act on them.
     */
    private void initPreferences() {
        othersCategory = (PreferenceCategory) findPreference("categoryOthers");
        takingOrderCategory = (PreferenceCategory) findPreference("categoryTakingOrder");
        paymentCategory = (PreferenceCategory) findPreference("categoryPayment");

        printReceiptOptionPref = (ListPreference) findPreference("prefPrintReceiptOption");
        inventoryModulePref = (ListPreference) findPreference("prefInventoryManageModule");
        useInventoryMinusPref = (CheckBoxPreference) findPreference("prefUseInventoryMinus");
        useInventoryPrintPref = (CheckBoxPreference) findPreference("prefUseInventoryPrint");
        kitchenSortPref = (CheckBoxPreference) findPreference("prefKitchenItemSortCategory");
        partialPayPref = findPreference("prefPartialPayPrint");
        creditCardReceiptPref = findPreference("prefPrintCreditCardReceiptNum");

        // The field keeps its Preference object after it is removed from paymentCategory below, so
        // onResume can still set its summary.
        creditCardReceiptPref.setOnPreferenceClickListener(this);
        inventoryModulePref.setOnPreferenceClickListener(this);
        useInventoryMinusPref.setOnPreferenceClickListener(this);
        kdsHistoryPref = (CheckBoxPreference) findPreference("prefShowKDSHistory");
        printerPref = (CheckBoxPreference) findPreference("prefFullScreen");

        // Each hasFunctionId check removes the options tied to that id; 10401 removes three
        // entries across two checks.
        if (posApp.hasFunctionId(10501)) {
            othersCategory.removePreference(inventoryModulePref);
            othersCategory.removePreference(useInventoryMinusPref);
            othersCategory.removePreference(useInventoryPrintPref);
        }
        if (posApp.hasFunctionId(10401)) {
            othersCategory.removePreference(findPreference("prefIsOpenPunch"));
            othersCategory.removePreference(findPreference("prefAutoClockOut"));
        }
        if (posApp.hasFunctionId(10301)) {
            othersCategory.removePreference(findPreference("prefUseCashInOutPrint"));
        }
        if (posApp.hasFunctionId(10201)) {
            othersCategory.removePreference(findPreference("prefUseExpensePrint"));
        }
        if (posApp.hasFunctionId(10401)) {
            othersCategory.removePreference(findPreference("prefUseClockPrint"));
        }
        boolean useCallId = posApp.hasFunctionId(10101);
        if (useCallId) {
            othersCategory.removePreference(findPreference("prefUseDeliveryCallId"));
        } else {
            othersCategory.removePreference(findPreference("prefUseDeliveryCallId"));
        }
        // An empty category is dropped from the screen so no bare header remains.
        if (othersCategory.getPreferenceCount() == 0) {
            screen.removePreference(othersCategory);
        }

        takingOrderCategory.removePreference(kdsHistoryPref);
        // The staff salary option is hidden when there are no local users.
        if (new UserListFacade(context).listLocalUsers().isEmpty()) {
            othersCategory.removePreference(findPreference("prefUseStaffSalary"));
        }

        paymentCategory.removePreference(creditCardReceiptPref);
        paymentCategory.removePreference(partialPayPref);
        // The full-screen option stays only when the target SDK is not UPSIDE_DOWN_CAKE and the
        // device runs API 35 or higher; for example, API 34 always removes it.
        int currentAPI = Build.VERSION.SDK_INT;
        if (DriveUtil.getTargetSdk(context) == Build.VERSION_CODES.UPSIDE_DOWN_CAKE||currentAPI<=34) {
            othersCategory.removePreference(printerPref);
        }
        othersCategory.removePreference(findPreference("prefConnectionDrawer"));

    }

    /**
     * Sets only the summary for the box's current state, and only while prefs reports kitchen
     * sorting; the on summary joins two strings with a line break.
     */
    private void updateKitchenSortSummary() {
        if (prefs.isKitchenItemSort()) {
            if (kitchenSortPref.isChecked()) {
                String allTxt = resources.getString(ResourceIds.kitchenSortOn);
                String txt2 = resources.getString(ResourceIds.kitchenSortNote);
                kitchenSortPref.setSummaryOn(allTxt + "\n" + txt2);
            } else {
                String txt = resources.getString(ResourceIds.kitchenSortOff);
                kitchenSortPref.setSummaryOff(txt);
            }
        }
    }

    /**
     * Returns true for every click, after the branch that matches.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A check box's state has already toggled when the click listener runs, so checked here
        // means it was just turned on, and only a notice is shown.
        if (preference == useInventoryMinusPref) {
            if (useInventoryMinusPref.isChecked()) {
                CancelableDialog.showResources(context, ResourceIds.inventoryMinus, ResourceIds.inventoryMinusMsg);
            } else {
                // Turning it off asks for confirmation unless the module is 2. Confirm syncs data,
                // and cancel checks the box again.
                if (prefs.getInventoryManageModule() != 2) {
                    ButtonDialog.ButtonListener listener = new ButtonDialog.ButtonListener() {
                        @Override
                        public void onConfirm() {
                            settingPresenter.syncData();
                        }

                        @Override
                        public void onCancel() {
                            useInventoryMinusPref.setChecked(true);

                        }
                    };
                    ButtonDialog.showResourcesCancelable(settingActivity, ResourceIds.inventoryMinus,
                            ResourceIds.inventoryMinusConfirm, false, listener);
                }
            }
        } else if (preference == creditCardReceiptPref) {
            // The current count is shown as text and the reply is parsed with CurrencyUtil.toInt.
            // The summary is then read back from prefs, so it shows what was stored.
            TextInputDialog6 dialog = new TextInputDialog6(settingActivity, prefs.getPrintCreditCardReceiptNum() + "");
            dialog.setTitle(creditCardReceiptPref.getTitle());
            dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                @Override
                public void onResult(String number) {
                    prefs.putInt("prefPrintCreditCardReceiptNum", CurrencyUtil.toInt(number));
                    creditCardReceiptPref.setSummary(prefs.getPrintCreditCardReceiptNum() + "");
                }
            });
            dialog.show();

        } else {
            super.onPreferenceClick(preference);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Summaries show the selected entry's text. Module 2 hides the negative-inventory box, and
        // any other value shows it with its stored state.
        printReceiptOptionPref.setSummary(printReceiptOptionPref.getEntry());
        inventoryModulePref.setSummary(inventoryModulePref.getEntry());
        if (prefs.getInventoryManageModule() == 2) {
            useInventoryMinusPref.setVisible(false);
        } else {
            useInventoryMinusPref.setVisible(true);
            useInventoryMinusPref.setChecked(prefs.isUseInventoryMinus());
        }
        creditCardReceiptPref.setSummary(prefs.getPrintCreditCardReceiptNum() + "");
        updateKitchenSortSummary();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Only list preferences react, and only while the setting activity has not paused
        // preference sync; the kitchen sort box updates its summary in any case.
        Preference pref = findPreference(key);
        if (pref instanceof ListPreference && !settingActivity.isPreferenceSyncPaused()) {
            ListPreference listPref = (ListPreference) pref;
            if (listPref == printReceiptOptionPref) {
                printReceiptOptionPref.setSummary(printReceiptOptionPref.getEntry());
            } else if (listPref == inventoryModulePref) {
                // The list value is a string. Only 0, 1 and 2 change useInventoryMinusPref; any
                // other value reaches only the setSummary call below.
                int value = CurrencyUtil.toInt(inventoryModulePref.getValue());
                if (value == 0) {
                    useInventoryMinusPref.setVisible(true);
                } else if (value == 1) {
                    // Value 1 shows a message first, and the box becomes visible only when that
                    // message's listener runs.
                    MessageDialog.showMessageWithListener(settingActivity, ResourceIds.inventoryModule,
                            ResourceIds.inventoryModuleMsg,
                            () -> enableInventoryMinus());
                } else if (value == 2) {
                    useInventoryMinusPref.setVisible(false);
                }
                inventoryModulePref.setSummary(inventoryModulePref.getEntry());
            }
        } else if (pref == kitchenSortPref) {
            updateKitchenSortSummary();
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // The resource must be loaded before initPreferences, because every findPreference there
        // looks up its keys.
        addPreferencesFromResource(ColorIds.preferenceGeneral);
        super.onCreatePreferences(bundle, s);
        initPreferences();
    }
}
