/*
 * Shows six kitchen display rows, each titled with a display's name and summarised with its
 * address, and lets the user pick a display for a row through a dialog. After the preferences are
 * inflated, bindKitchenPrefs wires every row to this click listener and takes off the screen the
 * rows hidden by function ids or missing features. onResume asks the presenter to load displays,
 * and onDisplaysLoaded stores the list and relabels the rows. A click maps its row to a list index
 * and a feature key, and a confirmed pick goes to the presenter's updateKitchenDisplay;
 * applyDisplay is the public hook that relabels one row and refreshes the app's display state.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.ixvovex.ColorIds;
import com.dormevo.ixvovex.SettingDeviceActivity;
import com.dormevo.ixvovex.util.FeatureUtil;

import resources.ResourceIds;
import app.presenter.SettingDevicePresenter;

import java.util.List;

import app.dialog2.KitchenDisplayDialog;
import app.dialog2.SimpleDialog;

public class KitchenDisplayFragment extends BasePrefFragment implements Preference.OnPreferenceClickListener {

    /**
     * Set in onAttach; used as the context for feature checks and dialogs and as the source of the
     * presenter.
     */
    private SettingDeviceActivity settingsActivity;
    /**
     * Rows 1 to 6 read indexes 0 to 5 of this list; it stays null until onDisplaysLoaded first
     * runs.
     */
    private List<KitchenDisplay> displays;
    private Preference kitchenPref1;
    private Preference kitchenPref2;
    private Preference kitchenPref3;
    private Preference kitchenPref4;
    private Preference kitchenPref5;
    private Preference kitchenPref6;
    /**
     * Taken from the activity in onActivityCreated; it loads the displays and receives each
     * confirmed pick.
     */
    private SettingDevicePresenter kdsManager;

    /**
     * Needs the preferences already inflated by onCreatePreferences, because findPreference
     * returns null for an unknown key. Every row gets its listener before any removal, so removed
     * rows keep their field references.
     */
    private void bindKitchenPrefs() {
        kitchenPref1 = findPreference("prefKitchen1");
        kitchenPref1.setOnPreferenceClickListener(this);
        kitchenPref2 = findPreference("prefKitchen2");
        kitchenPref2.setOnPreferenceClickListener(this);
        kitchenPref3 = findPreference("prefKitchen3");
        kitchenPref3.setOnPreferenceClickListener(this);
        kitchenPref4 = findPreference("prefKitchen4");
        kitchenPref4.setOnPreferenceClickListener(this);
        kitchenPref5 = findPreference("prefKitchen5");
        kitchenPref5.setOnPreferenceClickListener(this);
        kitchenPref6 = findPreference("prefKitchen6");
        kitchenPref6.setOnPreferenceClickListener(this);

        // A row leaves the screen when posApp reports its function id; rows 1 to 6 check
        // consecutive ids.
        if (posApp.hasFunctionId(10908)) {
            screen.removePreference(kitchenPref1);
        }
        if (posApp.hasFunctionId(10909)) {
            screen.removePreference(kitchenPref2);
        }
        if (posApp.hasFunctionId(10910)) {
            screen.removePreference(kitchenPref3);
        }
        if (posApp.hasFunctionId(10911)) {
            screen.removePreference(kitchenPref4);
        }
        if (posApp.hasFunctionId(10912)) {
            screen.removePreference(kitchenPref5);
        }
        if (posApp.hasFunctionId(10913)) {
            screen.removePreference(kitchenPref6);
        }

        // Only rows 4 to 6 are removed for a missing feature here; rows 1 to 3 are checked only at
        // click time in pickDisplay. A row can be hit by both the function id check and the
        // feature check.
        if(!FeatureUtil.isFeatureEnabled("com.dormevo.ixvovex.feature.kds4", settingsActivity, null)){
            screen.removePreference(kitchenPref4);
        }
        if(!FeatureUtil.isFeatureEnabled("com.dormevo.ixvovex.feature.kds5", settingsActivity, null)){
            screen.removePreference(kitchenPref5);
        }
        if(!FeatureUtil.isFeatureEnabled("com.dormevo.ixvovex.feature.kds6", settingsActivity, null)){
            screen.removePreference(kitchenPref6);
        }
    }

    /**
     * Requires at least six displays, otherwise get throws IndexOutOfBoundsException. Rows already
     * removed from the screen still get their title and summary set.
     */
    private void bindDisplayPrefs() {
        KitchenDisplay display;

        display = displays.get(0);
        kitchenPref1.setTitle(display.getName());
        kitchenPref1.setSummary(display.getAddress());

        display = displays.get(1);
        kitchenPref2.setTitle(display.getName());
        kitchenPref2.setSummary(display.getAddress());

        display = displays.get(2);
        kitchenPref3.setTitle(display.getName());
        kitchenPref3.setSummary(display.getAddress());

        display = displays.get(3);
        kitchenPref4.setTitle(display.getName());
        kitchenPref4.setSummary(display.getAddress());

        display = displays.get(4);
        kitchenPref5.setTitle(display.getName());
        kitchenPref5.setSummary(display.getAddress());

        display = displays.get(5);
        kitchenPref6.setTitle(display.getName());
        kitchenPref6.setSummary(display.getAddress());
    }

    /**
     * With the feature enabled, the picker opens seeded with the row's current display and the
     * full list; without it only the upgrade prompt is shown. pref is final so the listener can
     * hand it to the presenter along with the chosen display.
     */
    private void pickDisplay(final Preference pref, KitchenDisplay display, String feature) {
        if (FeatureUtil.isFeatureEnabled(feature, settingsActivity, null)){
            KitchenDisplayDialog dialog = new KitchenDisplayDialog(settingsActivity, display, displays);
            dialog.setTitle(getString(ResourceIds.kdsPickerTitle));
            dialog.setListener(new SimpleDialog.SimpleResultListener<KitchenDisplay>() {
                @Override
                public void onResult(KitchenDisplay result) {
                    kdsManager.updateKitchenDisplay(result, pref);
                }
            });
            dialog.show();
        }else{
            FeatureUtil.promptUpgrade(settingsActivity, feature);
        }
    }

    public void onDisplaysLoaded(List<KitchenDisplay> displays){
        this.displays = displays;
        bindDisplayPrefs();
    }

    /**
     * Relabels the row first, then reloads the app's kitchen displays and its display link;
     * enableDisplay is called only for an enabled display.
     */
    public void applyDisplay(Preference pref, KitchenDisplay display){
        pref.setTitle(display.getName());
        pref.setSummary(display.getAddress());
        posApp.reloadKitchenDisplays();
        posApp.updateKitchenDisplayLink();

        if (display.isEnable()) {
            FeatureUtil.enableDisplay(settingsActivity, display);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Row n uses index n-1 and the feature key ending in kds plus n, for example row 4 reads
        // displays.get(3) and checks the kds4 key. The click counts as handled for any preference.
        if (preference == kitchenPref1) {
            pickDisplay(kitchenPref1,displays.get(0), "com.dormevo.ixvovex.feature.kds1");
        } else if (preference == kitchenPref2) {
            pickDisplay(kitchenPref2, displays.get(1), "com.dormevo.ixvovex.feature.kds2");
        } else if (preference == kitchenPref3) {
            pickDisplay(kitchenPref3, displays.get(2), "com.dormevo.ixvovex.feature.kds3");
        } else if (preference == kitchenPref4) {
            pickDisplay(kitchenPref4, displays.get(3), "com.dormevo.ixvovex.feature.kds4");
        } else if (preference == kitchenPref5) {
            pickDisplay(kitchenPref5, displays.get(4), "com.dormevo.ixvovex.feature.kds5");
        } else if (preference == kitchenPref6) {
            pickDisplay(kitchenPref6, displays.get(5), "com.dormevo.ixvovex.feature.kds6");
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        kdsManager = settingsActivity.getPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        // A host that is not a SettingDeviceActivity throws ClassCastException here.
        this.settingsActivity = (SettingDeviceActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onActivityCreated has set kdsManager, so the rows are
        // refreshed whenever the screen returns.
        kdsManager.loadKitchenDisplays();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        settingsActivity.setTitle(ResourceIds.kdsPickerTitle);
        // Must come before bindKitchenPrefs, which looks the rows up by key.
        addPreferencesFromResource(ColorIds.kdsColor);
        super.onCreatePreferences(bundle, rootKey);
        bindKitchenPrefs();
    }
}
