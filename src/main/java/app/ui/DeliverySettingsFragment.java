/*
 * Runs the delivery settings screen. It loads the delivery preference layout, builds a currency
 * formatter from the company's settings, and handles clicks on the service fee and delivery
 * address entries. The search-name and default-name checkboxes cannot both be on. This rule is
 * applied once at creation and then through a shared preference listener that is registered only
 * between onResume and onPause. Service fees arrive through onServiceFeesLoaded and go into the
 * inherited serviceFees list, which both the fee dialog and the summary text read. The value 2 is
 * passed to the dialog and to saveCompany, and onServiceFeeSelected refreshes the summary only for
 * that value.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrZipCodeActivity;
import com.dormevo.ixvovex.ThemeResourceIds;

import app.dialog2.ServiceFeeDialog3;
import app.dialog2.SimpleDialog;
import resources.ResourceIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberFormatter;

import java.util.List;

public class DeliverySettingsFragment extends SettingPreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private NumberFormatter currencyFormatter;
    private Preference deliveryAddressPref;
    private CheckBoxPreference searchNamePref;
    private CheckBoxPreference defaultNamePref;
    private Preference serviceFeePref;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(ThemeResourceIds.deliveryPreferences);
        super.onCreatePreferences(bundle, s);
        // Used only for fixed-amount fees in updateServiceFeeSummary.
        currencyFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace());

        serviceFeePref = findPreference("prefDeliveryServiceFree");
        serviceFeePref.setOnPreferenceClickListener(this);

        deliveryAddressPref = (Preference) findPreference("prefManageDeliveryAddress");
        deliveryAddressPref.setOnPreferenceClickListener(this);

        searchNamePref = (CheckBoxPreference) findPreference("prefDeliverySearchName");
        defaultNamePref = (CheckBoxPreference) findPreference("prefDeliveryDefaultName");
        // The change listener is not registered until onResume, so the rule is applied here to the
        // checkbox state already stored.
        updateDefaultNameEnabled();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so preference changes are only handled while the
        // screen is resumed.
        prefHolder.getPreferences().registerOnSharedPreferenceChangeListener(this);
        settingsStore.reload();

    }

    @Override
    public void onPause() {
        super.onPause();
        prefHolder.getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the search-name key triggers the rule; changes to the default-name key are ignored.
        if ("prefDeliverySearchName".equals(key)) {
            updateDefaultNameEnabled();
        }
    }

    /**
     * Checking search-name unchecks and disables default-name. Unchecking search-name only
     * re-enables default-name and leaves it unchecked.
     */
    private void updateDefaultNameEnabled() {
        if (searchNamePref.isChecked()) {
            // CheckBoxPreference.setChecked persists the value, which fires the listener for the
            // default-name key; that key is ignored, so this does not loop.
            defaultNamePref.setChecked(false);
            defaultNamePref.setEnabled(false);
        } else {
            defaultNamePref.setEnabled(true);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The return value of super is ignored.
        super.onPreferenceClick(preference);
        if (preference == serviceFeePref) {
            showServiceFeeDialog();
        } else if (preference == deliveryAddressPref) {
            Intent intent = new Intent();
            intent.setClass(activity, MgrZipCodeActivity.class);
            startActivity(intent);
        }
        // Every click is reported as handled, whichever preference was clicked.
        return true;
    }

    private void showServiceFeeDialog() {
        // The dialog gets the current company, the cached fee list, and the same value 2 that
        // onServiceFeeSelected checks.
        ServiceFeeDialog3 serviceFeeDialog = new ServiceFeeDialog3(activity, company, 2, serviceFees);
        serviceFeeDialog.setListener(new SimpleDialog.SimpleResultListener<Company>() {
            @Override
            public void onResult(Company company) {
                // The parameter shadows the field, so the company returned by the dialog is what
                // gets saved, again with the value 2.
                settingsStore.saveCompany(company, 2);
            }
        });
        serviceFeeDialog.show();
    }

    /**
     * Caches the loaded service fees and updates the service fee summary display.
     */
    public void onServiceFeesLoaded(ApiResponse<List<ServiceFee>> response) {
        serviceFees = response.getData();
        updateServiceFeeSummary();
    }

    /**
     * Updates the service fee summary for delivery and the shared App state.
     */
    public void onServiceFeeSelected(int openFor) {
        if (openFor == 2) {
            updateServiceFeeSummary();
        }
        // Runs for every openFor value, not only 2.
        app.setCompany(company);
    }

    /**
     * Starts from the included or excluded label. If a fee id is set and the fee is found, it
     * appends ", " and the amount: a percentage fee gets its number formatted by FormatUtils
     * followed by "%", and a fixed fee goes through currencyFormatter.
     */
    private void updateServiceFeeSummary() {
        String showText;
        if (company.isIncludeServiceFeeDelivery()) {
            showText = context.getString(ResourceIds.includedServiceFee);
        } else {
            showText = context.getString(ResourceIds.excludedServiceFee);
        }

        int serviceFeeId = company.getServiceFeeIdDelivery();
        // Id 0 means no fee is chosen, so only the label is shown.
        if (serviceFeeId == 0) {
            serviceFeePref.setSummary(showText);
        } else {
            ServiceFee serviceFee = findServiceFee(serviceFeeId);
            // When findServiceFee returns null, for example before the fees have loaded, the
            // summary keeps its previous text.
            if (serviceFee != null) {
                if (serviceFee.isPercentage()) {
                    showText += ", " + FormatUtils.formatNumberDefault(serviceFee.getAmount()) + "%";
                } else {
                    showText += ", " + currencyFormatter.format2(serviceFee.getAmount());
                }
                serviceFeePref.setSummary(showText);
            }
        }
    }
}
