/*
 * Shows the takeout preferences: the takeout name and the takeout service fee. onCreatePreferences
 * loads the resource, builds a currency formatter from the company and hooks both click listeners.
 * onResume asks settingsStore to load fee charges and refreshes the name summary.
 * onServiceFeesLoaded stores the fee list and rebuilds the fee summary. A result from the fee
 * dialog is saved through settingsStore with request type 1, after which onServiceFeeSaved
 * refreshes the summary and hands the company to app.
 */
package app.ui;

import android.os.Bundle;

import androidx.preference.Preference;

import app.dialog2.BaseDialog2;
import app.dialog2.ServiceFeeDialog3;
import app.dialog2.SimpleDialog;
import app.dialog2.SimpleDialog;
import app.dialog2.TextInputDialog2;
import resources.ResourceIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberFormatter;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.ThemeResourceIds;

import java.util.List;

public class TakeoutPreferenceFragment extends SettingPreferenceFragment {


    private NumberFormatter currencyFormatter;
    private Preference takeOutServicePref;
    private Preference takeoutNamePref;

    /**
     * Builds the summary from the included or excluded label, followed by the fee when a fee id is
     * set. For example, a percentage fee with amount 10 gives the label, a comma, the formatted
     * number and a percent sign.
     */
    private void updateServiceFeeSummary() {
        String defaultStr, serviceText;
        if (company.isIncludeServiceFeeTakeOut()) {
            defaultStr = settingActivity.getString(ResourceIds.serviceFeeIncluded);
        } else {
            defaultStr = settingActivity.getString(ResourceIds.serviceFeeExcluded);
        }
        if (company.getServiceFeeIdTakeOut() == 0) {
            // no service fee selected
            takeOutServicePref.setSummary(defaultStr);
        } else {
            ServiceFee serviceFee = findServiceFee(company.getServiceFeeIdTakeOut());
            // A non-zero id that is not in the loaded list leaves the previous summary unchanged.
            if (serviceFee != null) {
                if (serviceFee.isPercentage()) {
                    serviceText = defaultStr + ", " + FormatUtils.formatNumberDefault(serviceFee.getAmount()) + "%";
                    takeOutServicePref.setSummary(serviceText);
                } else {
                    serviceText = defaultStr + ", "
                            + currencyFormatter.format2(serviceFee.getAmount());
                    takeOutServicePref.setSummary(serviceText);
                }
            }
        }
    }

    private void showServiceFeeDialog() {
        // Type 1 here matches the request type passed to saveCompany and checked in
        // onServiceFeeSaved.
        ServiceFeeDialog3 dialog = new ServiceFeeDialog3(settingActivity, company, 1, serviceFees);
        dialog.setListener(new SimpleDialog.SimpleResultListener<Company>() {
            @Override
            public void onResult(Company result) {
                // Request type 1 is the only type for which onServiceFeeSaved rebuilds the
                // summary.
                settingsStore.saveCompany(result, 1);
            }
        });
        dialog.show();
    }

    public void onServiceFeesLoaded(ApiResponse<List<ServiceFee>> response) {
        serviceFees = response.getData();
        updateServiceFeeSummary();
    }

    public void onServiceFeeSaved(int requestType) {
        if (requestType == 1) {
            updateServiceFeeSummary();
        }
        // Runs for every request type and hands this fragment's company field to app.
        app.setCompany(company);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // super runs first for every click. This method then returns true whatever super did.
        super.onPreferenceClick(preference);
        if (preference == takeoutNamePref) {
            TextInputDialog2 dialog = new TextInputDialog2(settingActivity, prefs.getTakeoutName(), true);
            dialog.setTitle(ResourceIds.takeoutNameTitle);
            dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                @Override
                public void onResult(String result) {
                    // Stored under the same key as the preference, and the summary is taken
                    // straight from the result.
                    prefs.putString("prefTakeoutName", result);
                    takeoutNamePref.setSummary(result);
                }
            });
            dialog.show();
        } else if (preference == takeOutServicePref) {
            showServiceFeeDialog();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fees are reloaded on every resume. The fee summary is rebuilt only when
        // onServiceFeesLoaded is called.
        settingsStore.loadFeeCharges();
        takeoutNamePref.setSummary(prefs.getTakeoutName());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(ThemeResourceIds.takeoutPreferences);
        super.onCreatePreferences(savedInstanceState, rootKey);
        // Built once from the company's currency sign, position and decimal places. Later currency
        // changes are not picked up until the preferences are created again.
        currencyFormatter = new NumberFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());
        takeoutNamePref = findPreference("prefTakeoutName");
        takeoutNamePref.setOnPreferenceClickListener(this);
        takeOutServicePref = findPreference("prefTakeOutServiceFree");
        takeOutServicePref.setOnPreferenceClickListener(this);
    }
}
