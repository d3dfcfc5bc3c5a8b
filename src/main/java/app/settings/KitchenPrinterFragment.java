/*
 * Preference page with six kitchen printer rows, each of which opens SettingPrinterActivity for
 * one printer. onAttach stores the host SettingDeviceActivity. onCreatePreferences sets the title,
 * loads the XML and binds the rows, and onActivityCreated takes the presenter from the host. On
 * every resume the presenter's loadPrinters runs, and updatePrinterNames sets the row titles from
 * a printer list.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import app.presenter.SettingDevicePresenter;
import app.res.ResourceIds;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.ColorIds;
import com.dormevo.ixvovex.SettingDeviceActivity;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.dormevo.ixvovex.util.FeatureUtil;

import java.util.List;

/**
 * Settings for kitchen printer.
 */
public class KitchenPrinterFragment extends BasePrefFragment implements Preference.OnPreferenceClickListener {



    /**
     * Taken from the host in onActivityCreated, which the fragment lifecycle runs before onResume
     * uses it.
     */
    private SettingDevicePresenter printerPresenter;
    private Preference kitchenPrinter1;
    private Preference kitchenPrinter2;
    private Preference kitchenPrinter3;
    private Preference kitchenPrinter4;
    private Preference kitchenPrinter5;
    private Preference kitchenPrinter6;

    private SettingDeviceActivity settingDeviceActivity;


    /**
     * All six rows get the click listener first. The permission and feature checks below then
     * decide which rows are passed to screen.removePreference.
     */
    private void bindKitchenPrinters() {
        // The findPreference results are used without a null check, so the XML must define all six
        // keys.
        kitchenPrinter1 = findPreference("prefPrinterKitchen1");
        kitchenPrinter1.setOnPreferenceClickListener(this);
        kitchenPrinter2 = findPreference("prefPrinterKitchen2");
        kitchenPrinter2.setOnPreferenceClickListener(this);
        kitchenPrinter3 = findPreference("prefPrinterKitchen3");
        kitchenPrinter3.setOnPreferenceClickListener(this);
        kitchenPrinter4 = findPreference("prefPrinterKitchen4");
        kitchenPrinter4.setOnPreferenceClickListener(this);
        kitchenPrinter5 = findPreference("prefPrinterKitchen5");
        kitchenPrinter5.setOnPreferenceClickListener(this);
        kitchenPrinter6 = findPreference("prefPrinterKitchen6");
        kitchenPrinter6.setOnPreferenceClickListener(this);

        // Rows 2 to 6 are each removed when posApp reports the function id checked for that row.
        // Row 1 has no such check and always stays on screen.
        if (posApp.hasFunctionId(10903)) {
            screen.removePreference(kitchenPrinter2);
        }
        if (posApp.hasFunctionId(10904)) {
            screen.removePreference(kitchenPrinter3);
        }
        if (posApp.hasFunctionId(10905)) {
            screen.removePreference(kitchenPrinter4);
        }
        if (posApp.hasFunctionId(10906)) {
            screen.removePreference(kitchenPrinter5);
        }
        if (posApp.hasFunctionId(10907)) {
            screen.removePreference(kitchenPrinter6);
        }

        // hide preference if feature is off
        if (!FeatureUtil.isFeatureEnabled("com.dormevo.ixvovex.feature.kitchen4", settingDeviceActivity, null)) {
            screen.removePreference(kitchenPrinter4);
        }
        if (!FeatureUtil.isFeatureEnabled("com.dormevo.ixvovex.feature.kitchen5", settingDeviceActivity, null)) {
            screen.removePreference(kitchenPrinter5);
        }
        if (!FeatureUtil.isFeatureEnabled("com.dormevo.ixvovex.feature.bar", settingDeviceActivity, null)) {
            screen.removePreference(kitchenPrinter6);
        }

    }

    /**
     * Update printer names.
     *
     * @param printers
     *            printers
     */
    public void updatePrinterNames(List<POSPrinterSetting> printers) {
        // printers must hold at least six entries, with index i giving the title of row i + 1.
        // Rows already removed from the screen still get their titles set through these fields.
        kitchenPrinter1.setTitle(printers.get(0).getPrinterName());
        kitchenPrinter2.setTitle(printers.get(1).getPrinterName());
        kitchenPrinter3.setTitle(printers.get(2).getPrinterName());
        kitchenPrinter4.setTitle(printers.get(3).getPrinterName());
        kitchenPrinter5.setTitle(printers.get(4).getPrinterName());
        kitchenPrinter6.setTitle(printers.get(5).getPrinterName());
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Each row starts the same activity with printerType 2 and printerId 21 to 26 in row
        // order; for example, row 3 sends 23.
        if (preference == kitchenPrinter1) {
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putInt("printerType", 2);
            b.putInt("printerId", 21);
            i.putExtras(b);
            i.setClass(settingDeviceActivity, SettingPrinterActivity.class);
            startActivity(i);
        } else if (preference == kitchenPrinter2) {
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putInt("printerType", 2);
            b.putInt("printerId", 22);
            i.putExtras(b);
            i.setClass(settingDeviceActivity, SettingPrinterActivity.class);
            startActivity(i);
        } else if (preference == kitchenPrinter3) {
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putInt("printerType", 2);
            b.putInt("printerId", 23);
            i.putExtras(b);
            i.setClass(settingDeviceActivity, SettingPrinterActivity.class);
            startActivity(i);
        } else if (preference == kitchenPrinter4) {
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putInt("printerType", 2);
            b.putInt("printerId", 24);
            i.putExtras(b);
            i.setClass(settingDeviceActivity, SettingPrinterActivity.class);
            startActivity(i);
        } else if (preference == kitchenPrinter5) {
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putInt("printerType", 2);
            b.putInt("printerId", 25);
            i.putExtras(b);
            i.setClass(settingDeviceActivity, SettingPrinterActivity.class);
            startActivity(i);
        } else if (preference == kitchenPrinter6) {
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putInt("printerType", 2);
            b.putInt("printerId", 26);
            i.putExtras(b);
            i.setClass(settingDeviceActivity, SettingPrinterActivity.class);
            startActivity(i);
        }

        // Returns true for every preference, marking the click as handled whether or not it
        // matched a row.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        printerPresenter = settingDeviceActivity.getPresenter();

    }

    @Override
    public void onAttach(Activity activity) {
        // The host is stored before super.onAttach and must be a SettingDeviceActivity;
        // onCreatePreferences and the feature checks read it.
        settingDeviceActivity = (SettingDeviceActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the printers on each resume, including the return from SettingPrinterActivity
        // after a row was opened.
        printerPresenter.loadPrinters();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        settingDeviceActivity.setTitle(ResourceIds.kitchenPrinterTitle);
        // The XML must be added before bindKitchenPrinters runs, because its findPreference calls
        // need those keys to exist.
        addPreferencesFromResource(ColorIds.prefKitchenPrinter);
        super.onCreatePreferences(savedInstanceState, rootKey);
        bindKitchenPrinters();
    }


}
