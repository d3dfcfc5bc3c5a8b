/*
 * Device settings screen that lists printers, kitchen display, customer display, scale, cash
 * drawer, payment gateway and a further settings dialog. onCreatePreferences inflates the entries
 * and makes this fragment the click listener of each. It then removes the entries the app's rights
 * do not allow, removes some entries in every case, and removes the scale when the device lacks
 * the scale feature. onPreferenceClick matches the clicked entry by identity and either starts the
 * matching activity with printer extras or opens a dialog. The customer display is edited in a
 * dialog rather than an activity, and its summary shows the address stored in prefs.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.ixvovex.MgrPaymentGatewayActivity;
import com.dormevo.ixvovex.SettingCashDrawerActivity;
import com.dormevo.ixvovex.SettingDeviceActivity;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.dormevo.ixvovex.SettingScaleBluetoothActivity;
import com.dormevo.ixvovex.ColorIds;
import com.dormevo.ixvovex.util.FeatureUtil;

import app.dialog2.CustomerDisplayDialog;
import app.dialog2.SettingsDialog;
import app.dialog2.SimpleDialog;
import app.res.ResourceIds;

public class PrinterSettingsFragment2 extends BaseSettingFragment {

	private Preference printerCashierPref;
	private Preference printerReportPref;
	private Preference printerOrderPref;
	private Preference printerPickUpPref;
	private Preference printerKitchenPref;
	private Preference printerLabelPref;
	private Preference kitchenDisplayPref;
	private Preference customerDisplayPref;
	private Preference scalePref;
	private Preference cashDrawerPref;
	private Preference paymentGatewayPref;
	private Preference kooxlPref;

	/**
	 * The dialog is given the same prefs object this screen reads, which is why the summary can be
	 * taken from prefs once the dialog reports back.
	 */
	private void showCustomerDisplayDialog() {
		final CustomerDisplayDialog customerDisplayDialog = new CustomerDisplayDialog(settingActivity,
				prefs);
		customerDisplayDialog.setTitle(getString(ResourceIds.titleCustomerDisplay));
		customerDisplayDialog
				.setListener(new SimpleDialog.SimpleResultListener<Void>() {
                    @Override
                    public void onResult(Void value) {
                        // Once the dialog reports a selection, the entry text is re-read from
                        // prefs.getCustomerDisplayIp().
                        customerDisplayPref.setSummary(prefs.getCustomerDisplayIp());
                    }
                });
		customerDisplayDialog.show();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		super.onPreferenceClick(preference);
		Intent intent;
		// Cashier, order, pick-up, label and report entries go to SettingPrinterActivity with both
		// printerType and printerId in a Bundle. The kitchen printer and kitchen display go to
		// SettingDeviceActivity with only printerType, set directly as an extra. For example, the
		// cashier entry opens SettingPrinterActivity with printerType 1 and printerId 11.
		if (preference == printerCashierPref) {
			intent = new Intent();
			Bundle bundlePrinterType = new Bundle();
			bundlePrinterType.putInt("printerType", 1);
			bundlePrinterType.putInt("printerId", 11);
			intent.putExtras(bundlePrinterType);
			intent.setClass(settingActivity, SettingPrinterActivity.class);
			startActivity(intent);
		} else if (preference == printerOrderPref) {
			intent = new Intent();
			Bundle bundlePrinterType = new Bundle();
			bundlePrinterType.putInt("printerType", 7);
			bundlePrinterType.putInt("printerId", 32);
			intent.putExtras(bundlePrinterType);
			intent.setClass(settingActivity, SettingPrinterActivity.class);
			startActivity(intent);
		} else if (preference == printerPickUpPref) {
			intent = new Intent();
			Bundle bundlePrinterType = new Bundle();
			bundlePrinterType.putInt("printerType", 8);
			bundlePrinterType.putInt("printerId", 31);
			intent.putExtras(bundlePrinterType);
			intent.setClass(settingActivity, SettingPrinterActivity.class);
			startActivity(intent);
		} else if (preference == printerKitchenPref) {
			intent = new Intent();
			intent.putExtra("printerType", 2);
			intent.setClass(settingActivity, SettingDeviceActivity.class);
			startActivity(intent);
		} else if (preference == printerLabelPref) {
			intent = new Intent();
			Bundle bundlePrinterType = new Bundle();
			// Label uses printerType 2 like the kitchen entry, but it opens SettingPrinterActivity
			// with its own printerId 41, while kitchen opens SettingDeviceActivity.
			bundlePrinterType.putInt("printerType", 2);
			bundlePrinterType.putInt("printerId", 41);
			intent.putExtras(bundlePrinterType);
			intent.setClass(settingActivity,
					SettingPrinterActivity.class);
			startActivity(intent);
		} else if (preference == kitchenDisplayPref) {
			intent = new Intent();
			intent.putExtra("printerType", 4);
			intent.setClass(settingActivity, SettingDeviceActivity.class);
			startActivity(intent);
		} else if (preference == cashDrawerPref) {

			intent = new Intent();
			intent.setClass(settingActivity, SettingCashDrawerActivity.class);
			startActivity(intent);
		} else if (preference == printerReportPref) {
			intent = new Intent();
			Bundle bundlePrinterType = new Bundle();
			bundlePrinterType.putInt("printerType", 3);
			bundlePrinterType.putInt("printerId", 30);
			intent.putExtras(bundlePrinterType);
			intent.setClass(settingActivity, SettingPrinterActivity.class);
			startActivity(intent);
		} else if (preference == customerDisplayPref) {
			showCustomerDisplayDialog();
		} else if (preference == scalePref) {
			intent = new Intent();
			intent.setClass(settingActivity, SettingScaleBluetoothActivity.class);
			startActivity(intent);
		} else if (preference == paymentGatewayPref) {
			intent = new Intent();
			intent.setClass(settingActivity, MgrPaymentGatewayActivity.class);
			startActivity(intent);
		} else if (preference == kooxlPref) {
			SettingsDialog kooxlDialog = new SettingsDialog(settingActivity);
			kooxlDialog.show();
		}
		// Returns true for every click, including clicks that match no entry.
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// The resource is added before the base call and before the findPreference lookups, which
		// depend on its keys.
		this.addPreferencesFromResource(ColorIds.printerSettings);
		super.onCreatePreferences(savedInstanceState, rootKey);

		// Each lookup expects its key to exist in the resource; a missing key leaves the field
		// null, and setOnPreferenceClickListener then throws.
		printerCashierPref = findPreference("prefPrinterCashier");
		printerCashierPref.setOnPreferenceClickListener(this);

		printerReportPref = findPreference("prefPrinterReport");
		printerReportPref.setOnPreferenceClickListener(this);

		printerOrderPref = findPreference("prefPrinterOrder");
		printerOrderPref.setOnPreferenceClickListener(this);

		printerPickUpPref = findPreference("prefPrinterPickUp");
		printerPickUpPref.setOnPreferenceClickListener(this);

		printerKitchenPref = findPreference("prefPrinterKitchen");
		printerKitchenPref.setOnPreferenceClickListener(this);

		printerLabelPref = findPreference("prefPrinterLabel");
		printerLabelPref.setOnPreferenceClickListener(this);

		kitchenDisplayPref = findPreference("prefKitchenDisplay");
		kitchenDisplayPref.setOnPreferenceClickListener(this);

		customerDisplayPref = findPreference("prefCustomerDisplay");
		customerDisplayPref.setOnPreferenceClickListener(this);

		scalePref = findPreference("prefScale");
		scalePref.setOnPreferenceClickListener(this);

		cashDrawerPref = findPreference("prefCashDrawer");
		cashDrawerPref.setOnPreferenceClickListener(this);

		paymentGatewayPref = findPreference("prefPaymentGateway");
		paymentGatewayPref.setOnPreferenceClickListener(this);

		kooxlPref = findPreference("prefKooxl");
		kooxlPref.setOnPreferenceClickListener(this);

		// Each entry is kept only if posApp.hasRight grants right 1019 with that entry's own
		// second argument: 1, 2, 256, 4, 128, 8, 16, 32 and 64 in this order. A denied check takes
		// the entry off the screen.
		if (!posApp.hasRight(1019, 1)) {
			screen.removePreference(printerCashierPref);
		}
		if (!posApp.hasRight(1019, 2)) {
			screen.removePreference(printerKitchenPref);
		}
		if (!posApp.hasRight(1019, 256)) {
			screen.removePreference(printerLabelPref);
		}
		if (!posApp.hasRight(1019, 4)) {
			screen.removePreference(printerOrderPref);
		}
		if (!posApp.hasRight(1019, 128)) {
			screen.removePreference(printerPickUpPref);
		}
		if (!posApp.hasRight(1019, 8)) {
			screen.removePreference(printerReportPref);
		}
		if (!posApp.hasRight(1019, 16)) {
			screen.removePreference(kitchenDisplayPref);
		}
		if (!posApp.hasRight(1019, 32)) {
			screen.removePreference(customerDisplayPref);
		}

		if (!posApp.hasRight(1019, 64)) {
			screen.removePreference(scalePref);
		}

		// These four entries are removed whatever the rights say, so the label entry is gone even
		// when its check above passed.
		screen.removePreference(cashDrawerPref);
		screen.removePreference(printerLabelPref);
		screen.removePreference(paymentGatewayPref);
		screen.removePreference(kooxlPref);

		// The scale entry also requires the "com.dormevo.ixvovex.feature.scale" feature, on top of
		// bit 64.
		if (!FeatureUtil.hasFeature("com.dormevo.ixvovex.feature.scale", settingActivity, null)) {
			screen.removePreference(scalePref);
		}

	}

	
}
