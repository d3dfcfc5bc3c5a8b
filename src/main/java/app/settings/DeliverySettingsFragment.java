/*
 * Delivery settings screen that shows the delivery service fee as a summary and opens a dialog to
 * change it, opens the delivery address manager, and keeps the default-name checkbox in line with
 * the search-name checkbox. onCreatePreferences inflates the screen, builds the currency formatter
 * from the company and wires the click listeners. onResume registers for shared-preference changes
 * and asks the presenter to load fee rates. A fee list handed to onServiceFeesLoaded is stored in
 * serviceFees and the summary is rebuilt from it. company, serviceFees, context and the presenter
 * come from the base class and are shared by the methods here.
 */
package app.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrZipCodeActivity;
import com.dormevo.ixvovex.ColorIds;

import app.dialog2.ServiceFeeDialog3;
import app.dialog2.SimpleDialog;
import app.res.ResourceIds;
import app.ui.helpers.NumberFormatter;
import app.util.NumberUtils;

import java.util.List;

public class DeliverySettingsFragment extends BaseSettingFragment
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	private Preference serviceFeePref;
	private Preference deliveryAddressPref;
	private CheckBoxPreference searchNamePref;
	private CheckBoxPreference defaultNamePref;
	private NumberFormatter currencyFormatter;

	/**
	 * Opens ServiceFeeDialog3 over the current company and the loaded fee list. The Company the
	 * dialog returns goes to the presenter's updateCompany with the same 2 that was passed to the
	 * dialog; the summary is redrawn later, in onServiceFeeDialogResult.
	 */
	private void showServiceFeeDialog() {
		ServiceFeeDialog3 dialog = new ServiceFeeDialog3(settingActivity,
				company, 2, serviceFees);
		dialog.setListener(new SimpleDialog.SimpleResultListener<Company>() {
            @Override
            public void onResult(Company value) {
                settingPresenter.updateCompany(value, 2);
            }
        });
		dialog.show();
	}
	
	/**
	 * Replaces serviceFees with the response data and redraws the summary, so the fee id stored in
	 * company can be resolved to an amount.
	 */
	public void onServiceFeesLoaded(ApiResponse<List<ServiceFee>> response) {
		serviceFees = response.getData();
		updateServiceFeeSummary();
	}

	/**
	 * Only result 2 redraws the summary, but the company is pushed to posApp on every result.
	 */
	public void onServiceFeeDialogResult(int result) {
		if (result == 2) {
			updateServiceFeeSummary();
		}
		posApp.setCompany(company);
	}

	/**
	 * Update the delivery service fee summary.
	 */
	private void updateServiceFeeSummary() {
		String includeTaxStr;
		if (company.isIncludeServiceFeeDelivery()) {
			includeTaxStr = context.getString(ResourceIds.serviceFeeIncluded);
		} else {
			includeTaxStr = context.getString(ResourceIds.serviceFeeExcluded);
		}

		// With fee id 0 the summary is only the included or excluded text; any other id is looked
		// up in serviceFees.
		if (company.getServiceFeeIdDelivery() == 0) {
			serviceFeePref.setSummary(includeTaxStr);
		} else {
			ServiceFee serviceFee = findServiceFee(company.getServiceFeeIdDelivery());
			// If the id is not found, for example before the fee list has loaded, the summary is
			// left unchanged. A percentage fee shows as the included or excluded text, then ", ",
			// the amount formatted by NumberUtils and "%"; a fixed fee goes through
			// currencyFormatter, which uses the company's sign, position and decimal places.
			if (serviceFee != null) {
				if (serviceFee.isPercentage()) {
					serviceFeePref.setSummary(
							includeTaxStr
									+ ", "
									+ NumberUtils.format(serviceFee
											.getAmount()) + "%");
				} else {
					serviceFeePref
							.setSummary(includeTaxStr
									+ ", "
									+ currencyFormatter.format(serviceFee
											.getAmount()));
				}
			}
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Always returns true, so every click counts as handled after the base class has seen it.
		super.onPreferenceClick(preference);

		if (preference == serviceFeePref) {
			showServiceFeeDialog();
		} else if (preference == deliveryAddressPref) {
			Intent intent = new Intent();
			intent.setClass(settingActivity, MgrZipCodeActivity.class);
			startActivity(intent);
		}

		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the change listener only runs while the
		// fragment is resumed.
		screen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		screen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		// Fees are reloaded on every resume, so fees changed on another screen reach the summary
		// when the user returns.
		settingPresenter.loadFeeRates();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
										  String key) {
		if ("prefDeliverySearchName".equals(key)) {
			updateSearchNameState();
		}
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// The resource is added before the base call and before the lookups below, which rely on
		// its keys.
		this.addPreferencesFromResource(ColorIds.deliverySettings);

		super.onCreatePreferences(savedInstanceState, rootKey);

		// Built once from the company's currency settings; updateServiceFeeSummary needs it for
		// fixed-amount fees.
		currencyFormatter = new NumberFormatter(company.getCurrencySign(),
				company.getCurrencyPosition(), company.getDecimalPlace());

		serviceFeePref = findPreference("prefDeliveryServiceFree");
		serviceFeePref.setOnPreferenceClickListener(this);
		deliveryAddressPref = findPreference("prefManageDeliveryAddress");
		deliveryAddressPref.setOnPreferenceClickListener(this);
		searchNamePref = (CheckBoxPreference) findPreference(
				"prefDeliverySearchName");
		defaultNamePref = (CheckBoxPreference) findPreference(
				"prefDeliveryDefaultName");

		// Applies the search-name rule once at creation, because the change listener is only
		// registered in onResume.
		updateSearchNameState();
	}
	
	/**
	 * While the search name option is checked, the default name option is
	 * unchecked and disabled; otherwise it is enabled.
	 */
	private void updateSearchNameState() {
		if (searchNamePref.isChecked()) {
			defaultNamePref.setChecked(false);
			defaultNamePref.setEnabled(false);
		} else {
			defaultNamePref.setEnabled(true);
		}
	}

}
