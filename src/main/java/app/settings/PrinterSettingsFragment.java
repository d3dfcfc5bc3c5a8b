/*
 * Builds the kitchen printer settings screen with two entries. onAttach casts the host to
 * SettingDeviceActivity, and onCreatePreferences sets the title, loads the XML and binds both
 * entries. onActivityCreated takes the activity's presenter, and each onResume asks it to load
 * kitchen printers, which showPrinterNames puts into the entry titles. A click opens
 * SettingPrinterActivity with a printer type and id in the extras.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import app.presenter.SettingDevicePresenter;
import com.dormevo.ixvovex.StringIds;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.ColorIds;
import com.dormevo.ixvovex.SettingDeviceActivity;
import com.dormevo.ixvovex.SettingPrinterActivity;

import java.util.List;

public class PrinterSettingsFragment extends BasePrefFragment implements Preference.OnPreferenceClickListener {


    private SettingDeviceActivity settingActivity;
    private Preference kitchen1Pref;
    private Preference kitchen2Pref;
    private SettingDevicePresenter printerPresenter;


    /**
     * Both keys must exist in the loaded XML, or setOnPreferenceClickListener is called on null
     * and throws.
     */
    private void bindPrinterPrefs() {
        // get preference
        kitchen1Pref = findPreference("prefPrinterKitchen1");
        kitchen2Pref = findPreference("prefPrinterKitchen2");
        kitchen1Pref.setOnPreferenceClickListener(this);
        kitchen2Pref.setOnPreferenceClickListener(this);
    }

    /**
     * The first list element names the first entry and the second names the second entry. A list
     * shorter than two throws IndexOutOfBoundsException, and any elements beyond two are ignored.
     */
    public void showPrinterNames(List<POSPrinterSetting> list) {
        kitchen1Pref.setTitle(list.get(0).getPrinterName());
        kitchen2Pref.setTitle(list.get(1).getPrinterName());
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == kitchen1Pref) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Both entries send printerType 9 and differ only in printerId, which is 201 for the
            // first entry and 202 for the second.
            bundle.putInt("printerType", 9);
            bundle.putInt("printerId", 201);
            intent.putExtras(bundle);
            intent.setClass(settingActivity, SettingPrinterActivity.class);
            startActivity(intent);
        } else if (preference == kitchen2Pref) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", 9);
            bundle.putInt("printerId", 202);
            intent.putExtras(bundle);
            intent.setClass(settingActivity, SettingPrinterActivity.class);
            startActivity(intent);
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        printerPresenter = settingActivity.getPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        settingActivity = (SettingDeviceActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the titles are reloaded after returning from
        // SettingPrinterActivity. It relies on onActivityCreated, which precedes onResume, having
        // set printerPresenter.
        printerPresenter.loadKitchenPrinters();
    }

    @Override
    public void onCreatePreferences(
            Bundle savedInstanceState,
            String rootKey
    ) {
        settingActivity.setTitle(StringIds.titlePrinterKitchen);
        addPreferencesFromResource(ColorIds.kitchenPrinterPreferences);
        super.onCreatePreferences(savedInstanceState, rootKey);
        // Preferences are looked up only after addPreferencesFromResource(...) and super have run.
        bindPrinterPrefs();
    }
}
