/*
 * Shows two kitchen printer entries and opens SettingPrinterActivity for the tapped one,
 * identified by a printer id in the intent extras. The host must be a SettingDeviceActivity:
 * onAttach stores it, onCreatePreferences sets its title and inflates the entries,
 * onActivityCreated takes its presenter, and each onResume asks that presenter to load kitchen
 * printers. setPrinterNames relabels the two entries from a printer list.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.SettingDeviceActivity;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.dormevo.ixvovex.ThemeResourceIds;
import app.presenter.SettingDevicePresenter;
import resources.ResourceIds;

import java.util.List;

public class PrinterSettingsFragment3 extends PreferenceBaseFragment implements Preference.OnPreferenceClickListener {

    private Preference kitchen1Pref;
    private Preference kitchen2Pref;
    private SettingDeviceActivity activity;
    private SettingDevicePresenter presenter;

    public void setPrinterNames(List<POSPrinterSetting> printers) {
        // The list must hold at least two printers: element 0 titles the first kitchen entry and
        // element 1 the second, and a shorter list throws IndexOutOfBoundsException.
        kitchen1Pref.setTitle(printers.get(0).getPrinterName());
        kitchen2Pref.setTitle(printers.get(1).getPrinterName());
    }

    private void initPrinterPrefs() {
        kitchen1Pref = findPreference("prefPrinterKitchen1");
        kitchen1Pref.setOnPreferenceClickListener(this);

        kitchen2Pref = findPreference("prefPrinterKitchen2");
        kitchen2Pref.setOnPreferenceClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        presenter = activity.getPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException for any other host activity.
        this.activity = (SettingDeviceActivity) activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onActivityCreated has set presenter.
        presenter.loadKitchenPrinters();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        activity.setTitle(ResourceIds.titleKitchenPrinter);
        addPreferencesFromResource(ThemeResourceIds.prefKitchenPrinter);
        super.onCreatePreferences(bundle, rootKey);
        initPrinterPrefs();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == kitchen1Pref) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Both entries send printerType 9; only printerId differs, 201 here and 202 for the
            // second entry.
            bundle.putInt("printerType", 9);
            bundle.putInt("printerId", 201);
            intent.putExtras(bundle);
            intent.setClass(activity, SettingPrinterActivity.class);
            startActivity(intent);
        } else if (preference == kitchen2Pref) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", 9);
            bundle.putInt("printerId", 202);
            intent.putExtras(bundle);
            intent.setClass(activity, SettingPrinterActivity.class);
            startActivity(intent);
        }
        return true;
    }

}
