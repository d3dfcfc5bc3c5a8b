/*
 * Settings screen listing up to six kitchen printer entries, each opening the printer editor for
 * its own printer id. onCreatePreferences inflates the preference XML and then wires and prunes
 * the entries, so initPreferences depends on that inflation. On every resume, the presenter taken
 * from the host activity reloads printers. setPrinterNames retitles the entries from a list in
 * fixed order. Entries are removed by function-id flags and by missing device features.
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
import com.dormevo.ixvovex.util.ActivityUtils;

import app.presenter.SettingDevicePresenter;
import resources.ResourceIds;

import java.util.List;

public class KitchenPrinterFragment extends PreferenceBaseFragment implements Preference.OnPreferenceClickListener {

    private SettingDeviceActivity activity;

    /**
     * Kept as fields even after removal from the screen, so setPrinterNames and onPreferenceClick
     * can still refer to them.
     */
    private Preference kitchenPrinter1;
    private Preference kitchenPrinter2;
    private Preference kitchenPrinter3;

    private Preference kitchenPrinter4;
    private Preference kitchenPrinter5;

    private Preference kitchenPrinter6;

    /**
     * Obtained in onActivityCreated, before onResume first uses it.
     */
    private SettingDevicePresenter resumeTask;


    private void initPreferences() {
        kitchenPrinter1 = findPreference("prefPrinterKitchen1");
        // Every entry gets this fragment as its click listener before any removal, so each of the
        // six keys must exist in the inflated XML, or the listener call throws.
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

        // Function ids 10903 to 10907 each remove one entry, printers 2 to 6 in order; printer 1
        // is never removed here.
        if (app.hasFunctionId(10903)) {
            preferenceScreen.removePreference(kitchenPrinter2);
        }
        if (app.hasFunctionId(10904)) {
            preferenceScreen.removePreference(kitchenPrinter3);
        }
        if (app.hasFunctionId(10905)) {
            preferenceScreen.removePreference(kitchenPrinter4);
        }
        if (app.hasFunctionId(10906)) {
            preferenceScreen.removePreference(kitchenPrinter5);
        }
        if (app.hasFunctionId(10907)) {
            preferenceScreen.removePreference(kitchenPrinter6);
        }

        // Printers 4, 5 and 6 also need a device feature each; such an entry is removed when its
        // function id is set or when its feature is absent.
        if (!ActivityUtils.hasFeature("com.dormevo.ixvovex.feature.kitchen4", activity, null)) {
            preferenceScreen.removePreference(kitchenPrinter4);
        }

        if (!ActivityUtils.hasFeature("com.dormevo.ixvovex.feature.kitchen5", activity, null)) {
            preferenceScreen.removePreference(kitchenPrinter5);
        }

        if (!ActivityUtils.hasFeature("com.dormevo.ixvovex.feature.bar", activity, null)) {
            preferenceScreen.removePreference(kitchenPrinter6);
        }
    }

    /**
     * Index 0 titles printer 1 through index 5 for printer 6, so the list needs at least six
     * entries or get throws IndexOutOfBoundsException.
     */
    public void setPrinterNames(List<POSPrinterSetting> printerList) {
        kitchenPrinter1.setTitle(printerList.get(0).getPrinterName());
        kitchenPrinter2.setTitle(printerList.get(1).getPrinterName());
        kitchenPrinter3.setTitle(printerList.get(2).getPrinterName());
        kitchenPrinter4.setTitle(printerList.get(3).getPrinterName());
        kitchenPrinter5.setTitle(printerList.get(4).getPrinterName());
        kitchenPrinter6.setTitle(printerList.get(5).getPrinterName());
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Every branch launches SettingPrinterActivity with printerType 2 and a printerId of 20
        // plus the entry number, e.g. kitchenPrinter4 sends 24.
        if (preference == kitchenPrinter1) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", 2);
            bundle.putInt("printerId", 21);
            intent.putExtras(bundle);
            intent.setClass(activity, SettingPrinterActivity.class);
            startActivity(intent);
        } else if (preference == kitchenPrinter2) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", 2);
            bundle.putInt("printerId", 22);
            intent.putExtras(bundle);
            intent.setClass(activity, SettingPrinterActivity.class);
            startActivity(intent);
        } else if (preference == kitchenPrinter3) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", 2);
            bundle.putInt("printerId", 23);
            intent.putExtras(bundle);
            intent.setClass(activity, SettingPrinterActivity.class);
            startActivity(intent);
        } else if (preference == kitchenPrinter4) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", 2);
            bundle.putInt("printerId", 24);
            intent.putExtras(bundle);
            intent.setClass(activity, SettingPrinterActivity.class);
            startActivity(intent);
        } else if (preference == kitchenPrinter5) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", 2);
            bundle.putInt("printerId", 25);
            intent.putExtras(bundle);
            intent.setClass(activity, SettingPrinterActivity.class);
            startActivity(intent);
        } else if (preference == kitchenPrinter6) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", 2);
            bundle.putInt("printerId", 26);
            intent.putExtras(bundle);
            intent.setClass(activity, SettingPrinterActivity.class);
            startActivity(intent);
        }
        // Returns true for any preference, marking the click handled even when no entry matched.
        return true;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resumeTask = activity.getPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity is stored before super.onAttach; it must be a SettingDeviceActivity,
        // or the cast throws.
        this.activity = (SettingDeviceActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including on return from the printer editor started by a click.
        resumeTask.loadPrinters();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState,
                                    String rootKey) {
        // The title is set and the XML inflated before super, and initPreferences runs last
        // because it looks up the inflated entries.
        activity.setTitle(ResourceIds.titleKitchenPrinter);
        addPreferencesFromResource(ThemeResourceIds.prefKitchenPrinter);
        super.onCreatePreferences(savedInstanceState, rootKey);
        initPreferences();
    }

}
