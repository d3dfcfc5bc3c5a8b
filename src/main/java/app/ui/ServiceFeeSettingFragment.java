/*
 * Settings screen for the bar tab: a tab name kept in prefs and a bar tab service fee kept on
 * company. The tab name is edited in a text dialog and saved at once, while the fee is chosen in
 * ServiceFeeDialog3 and saved through settingsStore. The fee summary needs the serviceFees list,
 * so it is refreshed when onServiceFeesLoaded receives fees and when onSettingChanged gets code 3.
 * Each resume reloads the fee list.
 */
package app.ui;

import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.R;

import app.dialog2.BaseDialog2;
import app.dialog2.ServiceFeeDialog3;
import app.dialog2.SimpleDialog;
import app.dialog2.TextInputDialog2;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberFormatter;
import resources.ResourceIds;

import java.util.List;

public class ServiceFeeSettingFragment extends SettingPreferenceFragment {


    private Preference tabNamePref;
    private Preference barTabServiceFeePref;

    private NumberFormatter currencyFormatter;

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
        // The fee summary is updated only when onServiceFeesLoaded later receives the list.
        settingsStore.loadFeeList();
        tabNamePref.setSummary(prefs.getTabName());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Preferences are added from XML before findPreference is used, because findPreference
        // returns null for keys not yet added.
        addPreferencesFromResource(R.xml.preference_bar_tab);
        super.onCreatePreferences(savedInstanceState, rootKey);

        currencyFormatter = new NumberFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());

        tabNamePref = findPreference("prefTabName");
        tabNamePref.setOnPreferenceClickListener(this);
        barTabServiceFeePref = findPreference("prefBarTabServiceFree");
        barTabServiceFeePref.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        super.onPreferenceClick(preference);
        if (preference == tabNamePref) {
            // The dialog opens with the current tab name, and its result is stored under
            // prefTabName and shown as the summary straight away.
            TextInputDialog2 nameDialog = new TextInputDialog2(settingActivity, prefs.getTabName(), true);
            nameDialog.setTitle(ResourceIds.titleTabName);
            nameDialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                @Override
                public void onResult(String s) {

                    prefs.putString("prefTabName", s);
                    tabNamePref.setSummary(s);
                }
            });
            nameDialog.show();
        } else if (preference == barTabServiceFeePref) {
            showServiceFeePicker();
        }
        // Returning true marks every click as handled.
        return true;
    }

    /**
     * The summary starts with the include or exclude label, and with fee id 0 the label is shown
     * alone. Otherwise the fee amount is added: a percentage fee of 10 gives the label, a comma
     * and 10%, while a fixed fee uses the company currency format. If the id matches no loaded
     * fee, the summary is left unchanged.
     */
    private void updateServiceFeeSummary() {
        String desc = null;
        if (company.isIncludeServiceFeeBarTab()) {
            desc = getString(ResourceIds.lbIncludeServiceFee);
        } else {
            desc = getString(ResourceIds.lbExcludeServiceFee);
        }
        if (company.getServiceFeeIdBarTab() == 0) {
            barTabServiceFeePref.setSummary(desc);
        } else {
            ServiceFee sf = findServiceFee(company.getServiceFeeIdBarTab());
            if (sf != null) {
                if (sf.isPercentage()) {
                    desc = desc + ", " + FormatUtils.formatNumberDefault(sf.getAmount()) + "%";
                } else {
                    desc = desc + ", " + currencyFormatter.format2(sf.getAmount());
                }
                barTabServiceFeePref.setSummary(desc);
            }
        }
    }

    private void showServiceFeePicker() {
        ServiceFeeDialog3 dialog = new ServiceFeeDialog3(settingActivity,
                company, 3, serviceFees);
        dialog.setListener(new SimpleDialog.SimpleResultListener<Company>() {
            @Override
            public void onResult(Company result) {
                // The same code 3 given to the dialog goes with the save, and onSettingChanged
                // checks for it to refresh the summary.
                settingsStore.saveCompany(result, 3);
            }
        });

        dialog.show();
    }

    public void onServiceFeesLoaded(ApiResponse<List<ServiceFee>> response) {
        // Replaces the fee list that both the picker and the summary read.
        serviceFees = response.getData();
        updateServiceFeeSummary();
    }

    public void onSettingChanged(int controlId) {

        if (controlId == 3) {
            updateServiceFeeSummary();
        }


        // The application's company is updated after every change, whatever the control id.
        app.setCompany(company);
    }

}
