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
import app.dialog.ConfirmDialog;
import app.dialog.MessageDialog;
import app.dialog2.SimpleDialog;
import app.dialog2.TextInputDialog6;
import app.resources.ResourceIds;
import app.ui.helpers.AddressPrinter;
import app.ui.helpers.ValueParser;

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
     * Runs only after the user accepts the dialog shown when the inventory module changes to 1.
     */
    private void applyInventoryMinus() {
        inventoryMinusPref.J0(true);
    }

    /**
     * The casts assume each key maps to the named preference type; a mismatch throws
     * ClassCastException.
     */
    private void bindPreferences() {
        othersCategory = (PreferenceCategory) d("categoryOthers");
        takingOrderCategory = (PreferenceCategory) d("categoryTakingOrder");
        paymentCategory = (PreferenceCategory) d("categoryPayment");
        printReceiptOption = (ListPreference) d("prefPrintReceiptOption");
        inventoryModule = (ListPreference) d("prefInventoryManageModule");
        inventoryMinusPref = (CheckBoxPreference) d("prefUseInventoryMinus");
        useInventoryPrintPref = (CheckBoxPreference) d("prefUseInventoryPrint");
        kitchenSortPref = (CheckBoxPreference) d("prefKitchenItemSortCategory");
        partialPayPref = d("prefPartialPayPrint");
        creditCardReceiptPref = d("prefPrintCreditCardReceiptNum");
        creditCardReceiptPref.C0(this);
        inventoryModule.C0(this);
        inventoryMinusPref.C0(this);
        showKdsHistoryPref = (CheckBoxPreference) d("prefShowKDSHistory");
        // Each package value is checked on its own. Two checks use 10401, and each acts on
        // different keys.
        if(app.isPackageDisabled(10501)) {
            othersCategory.Y0(inventoryModule);
            othersCategory.Y0(inventoryMinusPref);
            othersCategory.Y0(useInventoryPrintPref);
        }
        if(app.isPackageDisabled(10401)) {
            othersCategory.Y0(d("prefIsOpenPunch"));
            othersCategory.Y0(d("prefAutoClockOut"));
        }
        if(app.isPackageDisabled(10301)) {
            othersCategory.Y0(d("prefUseCashInOutPrint"));
        }
        if(app.isPackageDisabled(10201)) {
            othersCategory.Y0(d("prefUseExpensePrint"));
        }
        if(app.isPackageDisabled(10401)) {
            othersCategory.Y0(d("prefUseClockPrint"));
        }
        if(app.isPackageDisabled(10101)) {
            othersCategory.Y0(d("prefUseDeliveryCallId"));
        } else {
            othersCategory.Y0(d("prefUseDeliveryCallId"));
        }
        // This test comes after all the package checks, so entries handled further down do not
        // affect it.
        if (othersCategory.V0() == 0) {
            preferenceScreen.Y0(othersCategory);
        }

        takingOrderCategory.Y0(showKdsHistoryPref);

        if (helper.getStaffSalaryMode() == 0) {
            othersCategory.Y0(d("prefUseStaffSalary"));
        }


        paymentCategory.Y0(creditCardReceiptPref);
        paymentCategory.Y0(partialPayPref);

        // True when AddressPrinter reports target SDK 34 or when the device runs API level 34 or
        // lower.
        if(AddressPrinter.getTargetSdk(context) == 34 ||
                Build.VERSION.SDK_INT <= 34) {
            othersCategory.Y0(fullScreenPref);
        }
        othersCategory.Y0(d("prefConnectionDrawer"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Summaries and the check state are read again from prefs on every resume.
        printReceiptOption.F0(printReceiptOption.X0());
        inventoryModule.F0(inventoryModule.X0());
        // Module 2 has a branch of its own. For any other value the check state is also restored
        // from prefs.isInventoryMinus().
        if(prefs.getInventoryModule() == 2) {
            inventoryMinusPref.J0(false);
        } else {
            inventoryMinusPref.J0(true);
            inventoryMinusPref.Q0(prefs.isInventoryMinus());
        }
        // The stored int is joined with "" to make the summary string.
        creditCardReceiptPref.F0(prefs.getCreditCardReceiptNum() + "");
        updateKitchenSortSummary();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference pref = d(key);
        // While the activity is updating preferences, list changes skip this block and go to the
        // superclass handler instead.
        if (pref instanceof ListPreference && !activity.isUpdatingPreferences()) {
            final ListPreference listPref = (ListPreference) pref;
            if (listPref == printReceiptOption) {
                printReceiptOption.F0(printReceiptOption.X0());
            } else if (listPref == inventoryModule) {
                // Values 0, 1 and 2 each have a branch. Any other value only refreshes the summary
                // below.
                int value = ValueParser.parseIntOrZero(inventoryModule.Z0());
                if(value == 0) {
                    inventoryMinusPref.J0(true);
                } else if(value == 1) {
                    // For 1 nothing changes until the user accepts; applyInventoryMinus then runs
                    // from the dialog callback.
                    AlertDialogHelper.show(activity, ResourceIds.inventoryForceMinusTitle,
                            ResourceIds.inventoryForceMinusMessage, () -> applyInventoryMinus());
                } else if(value == 2) {
                    inventoryMinusPref.J0(false);
                }
                inventoryModule.F0(inventoryModule.X0());
            }
        }  else if(pref == kitchenSortPref) {
            updateKitchenSortSummary();
        } else {
            super.onSharedPreferenceChanged(sharedPreferences, key);
        }
    }

    private void updateKitchenSortSummary() {
        // With this flag off, the summary is left as it is.
        if(prefs.showKitchenSortSummary()) {
            if(kitchenSortPref.P0()) {
                // The "on" summary has two lines: the main text, a newline, then the note.
                String summary = resources.getString(ResourceIds.kitchenSortSummaryOn) +
                        "\n" + resources.getString(ResourceIds.kitchenSortSummaryOnNote);
                kitchenSortPref.T0(summary);
            } else {
                String summary = resources.getString(ResourceIds.kitchenSortSummaryOff);
                kitchenSortPref.S0(summary);
            }
        }
    }

    @Override
    public boolean h(Preference preference) {
        TwoStatePreference minusPref = inventoryMinusPref;
        if (preference == minusPref) {
            // A checked box only shows a message. An unchecked box with module 2 shows nothing.
            if (minusPref.P0()) {
                MessageDialog.showResources(context, ResourceIds.inventoryMinusTitle,
                        ResourceIds.inventoryMinusEnabledMessage);
            } else if(prefs.getInventoryModule() != 2) {
                ConfirmDialog.showConfirm(activity, ResourceIds.inventoryMinusTitle,
                        ResourceIds.inventoryMinusDisableConfirm, false,
                        new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                settingsStore.updateInventoryMinus();
                            }

                            @Override
                            public void onCancel() {
                                // Cancel calls Q0(true) on the preference, the same call onResume
                                // makes with the stored value.
                                inventoryMinusPref.Q0(true);
                            }
                        });
            }
        } else if(preference == creditCardReceiptPref) {
            TextInputDialog6 dialog = new TextInputDialog6(activity, prefs.getCreditCardReceiptNum() + "");
            dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                @Override
                public void onResult(String result) {
                    // The summary is read back from prefs afterwards, so it shows the stored value
                    // rather than the raw input.
                    prefs.putInt("prefPrintCreditCardReceiptNum",
                            ValueParser.parseIntOrZero(result));
                    creditCardReceiptPref.F0(prefs.getCreditCardReceiptNum() + "");
                }
            });
            dialog.show();
        } else {
            super.h(preference);
        }
        return true;
    }

    @Override
    public void v(Bundle savedInstanceState, String rootKey) {
        n(ThemeResourceIds.receiptPreferences);
        super.v(savedInstanceState, rootKey);
        bindPreferences();
    }

}
