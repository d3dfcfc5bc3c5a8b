/*
 * Builds the receipt preferences screen. After the preference resource is loaded, bindPreferences
 * looks entries up by key, attaches click listeners and removes entries depending on function ids,
 * local users and SDK levels. onResume refreshes summaries and the inventory-minus visibility from
 * stored prefs. onSharedPreferenceChanged reacts to list and kitchen-sort changes, and
 * onPreferenceClick opens dialogs for inventory-minus and for the credit card receipt count.
 * Anything not handled here goes to GeneralPreferenceFragment.
 */
package app.ui;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.TwoStatePreference;

import app.dialog.AlertDialogHelper;
import app.dialog2.ConfirmDialog;
import app.dialog.MessageDialog;
import app.dialog2.SimpleDialog;
import app.dialog2.TextInputDialog6;
import resources.ResourceIds;
import app.util.DriveUtil;
import app.ui.helpers.ValueParser;
import app.facade.UserListFacade;

import com.dormevo.ixvovex.ThemeResourceIds;

public class ReceiptPreferenceFragment extends GeneralPreferenceFragment {


    private CheckBoxPreference kitchenSortPref;
    private CheckBoxPreference  inventoryMinusPref;
    private CheckBoxPreference showKdsHistoryPref;
    private CheckBoxPreference useInventoryPrintPref;
    private ListPreference inventoryModule;
    private ListPreference printReceiptOption;
    private Preference creditCardReceiptPref;
    private Preference partialPayPref;
    private PreferenceCategory othersCategory;
    private PreferenceCategory takingOrderCategory;
    private PreferenceCategory paymentCategory;

    /**
     * Shows the inventory-minus box again. It is hidden while the inventory module is 2.
     */
    void applyInventoryMinus() {
        inventoryMinusPref.setVisible(true);
    }

    /**
     * Must run after addPreferencesFromResource, since every findPreference call here needs the
     * loaded preference tree.
     */
    private void bindPreferences() {
        othersCategory = (PreferenceCategory) findPreference("categoryOthers");
        takingOrderCategory = (PreferenceCategory) findPreference("categoryTakingOrder");
        paymentCategory = (PreferenceCategory) findPreference("categoryPayment");
        printReceiptOption = (ListPreference) findPreference("prefPrintReceiptOption");
        inventoryModule = (ListPreference) findPreference("prefInventoryManageModule");
        inventoryMinusPref = (CheckBoxPreference) findPreference("prefUseInventoryMinus");
        useInventoryPrintPref = (CheckBoxPreference) findPreference("prefUseInventoryPrint");
        kitchenSortPref = (CheckBoxPreference) findPreference("prefKitchenItemSortCategory");
        partialPayPref = findPreference("prefPartialPayPrint");
        creditCardReceiptPref = findPreference("prefPrintCreditCardReceiptNum");
        creditCardReceiptPref.setOnPreferenceClickListener(this);
        inventoryModule.setOnPreferenceClickListener(this);
        inventoryMinusPref.setOnPreferenceClickListener(this);
        showKdsHistoryPref = (CheckBoxPreference) findPreference("prefShowKDSHistory");
        // Each function-id check removes the listed entries from the Others category when app
        // reports that id.
        if(app.hasFunctionId(10501)) {
            othersCategory.removePreference(inventoryModule);
            othersCategory.removePreference(inventoryMinusPref);
            othersCategory.removePreference(useInventoryPrintPref);
        }
        if(app.hasFunctionId(10401)) {
            othersCategory.removePreference(findPreference("prefIsOpenPunch"));
            othersCategory.removePreference(findPreference("prefAutoClockOut"));
        }
        if(app.hasFunctionId(10301)) {
            othersCategory.removePreference(findPreference("prefUseCashInOutPrint"));
        }
        if(app.hasFunctionId(10201)) {
            othersCategory.removePreference(findPreference("prefUseExpensePrint"));
        }
        if(app.hasFunctionId(10401)) {
            othersCategory.removePreference(findPreference("prefUseClockPrint"));
        }
        // Both branches remove prefUseDeliveryCallId, so it is left out whatever the id check
        // returns.
        if(app.hasFunctionId(10101)) {
            othersCategory.removePreference(findPreference("prefUseDeliveryCallId"));
        } else {
            othersCategory.removePreference(findPreference("prefUseDeliveryCallId"));
        }
        // Drops the whole Others category from the screen once every entry in it has been removed.
        if (othersCategory.getPreferenceCount() == 0) {
            preferenceScreen.removePreference(othersCategory);
        }

        // KDS history, credit card receipt count and partial pay are removed from the screen
        // unconditionally. Their listeners and the onResume summary still act on the detached
        // preference objects.
        takingOrderCategory.removePreference(showKdsHistoryPref);

        // The staff salary entry is removed when there are no local users.
        if (new UserListFacade(context).listLocalUsers().isEmpty()) {
            othersCategory.removePreference(findPreference("prefUseStaffSalary"));
        }


        paymentCategory.removePreference(creditCardReceiptPref);
        paymentCategory.removePreference(partialPayPref);

        // True when DriveUtil reports target SDK 34 or when the device runs API level 34 or
        // lower.
        if(DriveUtil.getTargetSdk(context) == Build.VERSION_CODES.UPSIDE_DOWN_CAKE ||
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // fullScreenPref is a superclass field.
            othersCategory.removePreference(fullScreenPref);
        }
        // The connection drawer entry is always removed.
        othersCategory.removePreference(findPreference("prefConnectionDrawer"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getEntry gives the display text of the current value, which is used as the summary.
        printReceiptOption.setSummary(printReceiptOption.getEntry());
        inventoryModule.setSummary(inventoryModule.getEntry());
        // Module 2 has a branch of its own. For any other value the check state is also restored
        // from prefs.isUseInventoryMinus().
        if(prefs.getInventoryManageModule() == 2) {
            inventoryMinusPref.setVisible(false);
        } else {
            inventoryMinusPref.setVisible(true);
            inventoryMinusPref.setChecked(prefs.isUseInventoryMinus());
        }
        // Concatenating with an empty string turns the int count into the summary text.
        creditCardReceiptPref.setSummary(prefs.getPrintCreditCardReceiptNum() + "");
        updateKitchenSortSummary();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // findPreference returns null for keys not on this screen. Null is not an instance of
        // ListPreference and does not equal kitchenSortPref, so such keys go to super.
        Preference pref = findPreference(key);
        // While the activity reports sync paused, list changes skip this branch and also reach
        // super.
        if (pref instanceof ListPreference && !settingActivity.isPreferenceSyncPaused()) {
            final ListPreference listPref = (ListPreference) pref;
            if (listPref == printReceiptOption) {
                printReceiptOption.setSummary(printReceiptOption.getEntry());
            } else if (listPref == inventoryModule) {
                // Chooses by module value: 0 shows the minus box, 1 opens an alert with a
                // FragmentCallback, 2 hides the box, and any other value changes only the summary.
                int value = ValueParser.parseIntOrZero(inventoryModule.getValue());
                if(value == 0) {
                    inventoryMinusPref.setVisible(true);
                } else if(value == 1) {
                    AlertDialogHelper.show(settingActivity, ResourceIds.inventoryForceMinusTitle,
                            ResourceIds.inventoryForceMinusMessage, new FragmentCallback(this));
                } else if(value == 2) {
                    inventoryMinusPref.setVisible(false);
                }
                // Runs for every module value, including values outside 0 to 2.
                inventoryModule.setSummary(inventoryModule.getEntry());
            }
        }  else if(pref == kitchenSortPref) {
            updateKitchenSortSummary();
        } else {
            super.onSharedPreferenceChanged(sharedPreferences, key);
        }
    }

    /**
     * Changes nothing when prefs.isKitchenItemSort() is false. Otherwise it sets only the summary
     * for the box's current state, leaving the other state's summary as it was.
     */
    private void updateKitchenSortSummary() {
        if(prefs.isKitchenItemSort()) {
            if(kitchenSortPref.isChecked()) {
                // The on-state summary is two resource strings joined by a newline.
                String summary = resources.getString(ResourceIds.kitchenSortSummaryOn) +
                        "\n" + resources.getString(ResourceIds.kitchenSortSummaryOnNote);
                kitchenSortPref.setSummaryOn(summary);
            } else {
                String summary = resources.getString(ResourceIds.kitchenSortSummaryOff);
                kitchenSortPref.setSummaryOff(summary);
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        TwoStatePreference minusPref = inventoryMinusPref;
        if (preference == minusPref) {
            // The click listener runs after the two-state preference has toggled, so isChecked
            // holds the new state and this branch means the user just turned the option on.
            if (minusPref.isChecked()) {
                MessageDialog.showResources(context, ResourceIds.inventoryMinusTitle,
                        ResourceIds.inventoryMinusEnabledMessage);
            } else if(prefs.getInventoryManageModule() != 2) {
                ConfirmDialog.showConfirm(settingActivity, ResourceIds.inventoryMinusTitle,
                        ResourceIds.inventoryMinusDisableConfirm, false,
                        new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                settingsStore.syncData();
                            }

                            @Override
                            public void onCancel() {
                                // Cancel calls setChecked(true) on the preference, the same call onResume
                                // makes with the stored value.
                                inventoryMinusPref.setChecked(true);
                            }
                        });
            }
        } else if(preference == creditCardReceiptPref) {
            // The input dialog starts with the current count as text.
            TextInputDialog6 dialog = new TextInputDialog6(settingActivity, prefs.getPrintCreditCardReceiptNum() + "");
            dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                @Override
                public void onResult(String result) {
                    // The parsed number is stored, and the summary is then read back from prefs
                    // rather than taken from the input.
                    prefs.putInt("prefPrintCreditCardReceiptNum",
                            ValueParser.parseIntOrZero(result));
                    creditCardReceiptPref.setSummary(prefs.getPrintCreditCardReceiptNum() + "");
                }
            });
            dialog.show();
        } else {
            super.onPreferenceClick(preference);
        }
        // Returns true in every branch, so the click counts as handled even when super dealt with
        // it.
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The resource is loaded before super.onCreatePreferences and bindPreferences, so both
        // find the loaded preferences.
        addPreferencesFromResource(ThemeResourceIds.receiptPreferences);
        super.onCreatePreferences(savedInstanceState, rootKey);
        bindPreferences();
    }

}
