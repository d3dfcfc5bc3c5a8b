/*
 * Shows takeout settings: a takeout name stored in prefs and a summary of the takeout service fee
 * taken from company. onResume asks the presenter to load fee charges, and onServiceFeesLoaded
 * rebuilds the summary once they arrive. Clicking the fee preference opens a dialog whose
 * resulting company goes to the presenter for saving. onServiceFeeDialogResult refreshes the
 * summary for tag 1 and stores company on posApp.
 */
package app.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import resources.ResourceIds;
import app.ui.helpers.NumberFormatter;
import app.util.NumberUtils;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.ColorIds;
import app.dialog2.ServiceFeeDialog3;
import app.dialog2.SimpleDialog;
import dialog.DialogBase;
import app.dialog2.TextInputDialog2;

import java.util.List;

public class ServiceFeePrefFragment extends BaseSettingFragment {

    private NumberFormatter currencyFormatter;
    private Preference takeoutNamePref;

    private Preference takeOutServiceFeePref;

    /**
     * The summary starts with the included or excluded text. A non-zero fee id appends ", " and
     * the amount, either formatted with a trailing "%" or as currency. If no loaded fee has that
     * id, the summary is left as it was.
     */
    private void updateServiceFeeSummary() {
        String title = null;
        if (company.isIncludeServiceFeeTakeOut()) {
            title = settingActivity.getString(ResourceIds.serviceFeeIncluded);
        } else {
            title = settingActivity.getString(ResourceIds.serviceFeeExcluded);
        }
        if (company.getServiceFeeIdTakeOut() == 0) {
            takeOutServiceFeePref.setSummary(title);
        } else {
            ServiceFee serviceFee = findServiceFee(company.getServiceFeeIdTakeOut());
            if (serviceFee != null) {
                if (serviceFee.isPercentage()) {
                    title += ", " + NumberUtils.format(serviceFee.getAmount()) + "%";
                } else {
                    title += ", " + currencyFormatter.format(serviceFee.getAmount());
                }
                takeOutServiceFeePref.setSummary(title);
            }
        }

    }


    private void showServiceFeeDialog() {
        // The dialog works on company and the loaded serviceFees, and the company it returns goes
        // to the presenter with level 1.
        ServiceFeeDialog3 dialog = new ServiceFeeDialog3(settingActivity, company, 1, serviceFees);
        dialog.setListener(new SimpleDialog.SimpleResultListener<Company>() {
            @Override
            public void onResult(Company newCompany) {
                settingPresenter.saveCompanyLevel(newCompany, 1);
            }
        });
        dialog.show();
    }

    public void onServiceFeesLoaded(ApiResponse<List<ServiceFee>> response) {
        serviceFees = response.getData();
        updateServiceFeeSummary();
    }

    public void onServiceFeeDialogResult(int tag) {
        if (tag == 1) {
            updateServiceFeeSummary();
        }
        posApp.setCompany(company);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The base handler runs first for every click, and true is returned for every click.
        super.onPreferenceClick(preference);
        if (preference == takeoutNamePref) {
            TextInputDialog2 dialog = new TextInputDialog2(settingActivity, prefs.getTakeoutName(), true);
            dialog.setTitle(ResourceIds.takeoutName);

            dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                @Override
                public void onResult(String data) {
                    // The entered text is stored unchanged and shown as the summary.
                    prefs.putString("prefTakeoutName", data);
                    takeoutNamePref.setSummary(data);
                }
            });
            dialog.show();

        } else if (preference == takeOutServiceFeePref) {
            showServiceFeeDialog();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fee charges are requested on every resume; the fee summary is set only after they load.
        settingPresenter.loadFeeCharges();
        takeoutNamePref.setSummary(prefs.getTakeoutName());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(ColorIds.preferenceTakeout);
        super.onCreatePreferences(savedInstanceState, rootKey);
        // The formatter is built once, when preferences are created, from the company's currency
        // sign, position and decimal places.
        currencyFormatter = new NumberFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());
        takeoutNamePref = findPreference("prefTakeoutName");
        takeoutNamePref.setOnPreferenceClickListener(this);
        takeOutServiceFeePref = findPreference("prefTakeOutServiceFree");
        takeOutServiceFeePref.setOnPreferenceClickListener(this);

    }


}
