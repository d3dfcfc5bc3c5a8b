/*
 * Bar tab settings screen with two clickable preferences. The tab name is edited in a text dialog
 * and stored under the same "prefTabName" key that the preference is found by. The service fee is
 * chosen in ServiceFeeDialog3 and saved through the presenter. The fee summary is rebuilt from the
 * company and from the fee list in serviceFees, which onServiceFeesLoaded replaces;
 * onSettingsChanged rebuilds it only for state 3, the same value passed when the company is saved.
 * onCreatePreferences must run before onResume or any click, because it sets the formatter and
 * preference fields they use.
 */
package app.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.ColorIds;

import app.res.ResourceIds;
import app.ui.helpers.NumberFormatter;
import app.util.NumberUtils;

import app.dialog2.ServiceFeeDialog3;
import app.dialog2.SimpleDialog;
import dialog.DialogBase;
import app.dialog2.TextInputDialog2;

import java.util.List;

public class BarTabSettingsFragment extends BaseSettingFragment {

    private Preference tabNamePref;
    private Preference serviceFeePref;
    /**
     * Formats fixed fee amounts using the company's currency sign, sign position and decimal
     * places, read once in onCreatePreferences.
     */
    private NumberFormatter amountFormatter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks for the fee list again and rereads the tab name from prefs, so values
        // changed elsewhere show up on return.
        settingPresenter.loadFeeList();
        tabNamePref.setSummary(prefs.getTabName());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(ColorIds.barTabPreferences);
        super.onCreatePreferences(savedInstanceState, rootKey);
        amountFormatter = new NumberFormatter(company.getCurrencySign()
                , company.getCurrencyPosition()
                , company.getDecimalPlace());
        tabNamePref = findPreference("prefTabName");
        tabNamePref.setOnPreferenceClickListener(this);
        serviceFeePref = findPreference("prefBarTabServiceFree");
        serviceFeePref.setOnPreferenceClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        super.onPreferenceClick(preference);
        if (preference == tabNamePref) {
            TextInputDialog2 dialog = new TextInputDialog2(settingActivity, prefs.getTabName(), true);
            dialog.setTitle(ResourceIds.tabNameTitle);
            dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                @Override
                public void onResult(String tabName) {
                    // The new name is saved and shown at once, without waiting for the next
                    // onResume to reread it.
                    prefs.putString("prefTabName", tabName);
                    tabNamePref.setSummary(tabName);
                }
            });
            dialog.show();

        } else if (preference == serviceFeePref) {
            showServiceFeeDialog();
        }

        // Returns true for every preference, including ones this method does not handle.
        return true;
    }

    /**
     * Bar tab service fee summary.
     */
    private void updateServiceFeeSummary() {
        String summary;
        String indicator;

        // show description
        if (company.isIncludeServiceFeeBarTab()) {
            indicator = getString(ResourceIds.serviceFeeIncluded);
        } else {
            indicator = getString(ResourceIds.serviceFeeExcluded);
        }

        // With a fee id of 0 the summary is just the included or excluded text, with no amount.
        if (company.getServiceFeeIdBarTab() == 0) {
            summary = indicator;
        } else {
            ServiceFee serviceFee = findServiceFee(company.getServiceFeeIdBarTab());
            // If the id is not in the loaded list, the method returns and the previous summary
            // stays as it was.
            if (serviceFee == null) {
                return;
            }
            // Percentage fees use NumberUtils with a literal "%" and no currency: an amount of 10
            // gives the indicator, ", " and the formatted 10 followed by "%". Fixed fees go
            // through amountFormatter instead.
            if (serviceFee.isPercentage()) {
                summary = indicator + ", ";
                summary += NumberUtils.formatAmount(serviceFee.getAmount()) + "%";
            } else {
                summary = indicator + ", ";
                summary += amountFormatter.format(serviceFee.getAmount());
            }
        }
        serviceFeePref.setSummary(summary);
    }

    private void showServiceFeeDialog() {
        // The dialog gets the current company, the value 3 and the loaded fee list; its result is
        // saved with the same 3, which onSettingsChanged checks for.
        ServiceFeeDialog3 dialog = new ServiceFeeDialog3(settingActivity, company, 3, serviceFees);
        dialog.setListener(new SimpleDialog.SimpleResultListener<Company>() {
            @Override
            public void onResult(Company item) {
                settingPresenter.saveCompany(item, 3);
            }
        });
        dialog.show();
    }

    public void onServiceFeesLoaded(ApiResponse<List<ServiceFee>> response) {
        // Replaces the list that findServiceFee searches and that the fee dialog is given, then
        // refreshes the summary.
        serviceFees = response.getData();
        updateServiceFeeSummary();
    }

    public void onSettingsChanged(int state) {
        if (state == 3) {
            updateServiceFeeSummary();
        }
        // The application-wide company is updated for every state, not only 3.
        posApp.setCompany(company);
    }
}
