/*
 * Shows six kitchen display entries on a preference screen and lets the user edit each one in a
 * dialog. bindPreferences looks up the entries, routes their clicks here and removes entries
 * hidden by function IDs or missing features. On each resume the presenter taken from the host
 * activity is asked to load displays. setDisplays fills entry titles and summaries from a list by
 * position. A confirmed dialog result goes to the presenter with the clicked entry, and
 * applyDisplay writes a display back to an entry and refreshes app-wide display state.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.ixvovex.SettingDeviceActivity;
import com.dormevo.ixvovex.ThemeResourceIds;
import com.dormevo.ixvovex.util.ActivityUtils;

import app.dialog2.KitchenDisplayDialog;
import app.dialog2.SimpleDialog;
import app.presenter.SettingDevicePresenter;
import com.dormevo.ixvovex.StringIds;

import java.util.List;

public class KitchenDisplaySettingsFragment extends PreferenceBaseFragment implements Preference.OnPreferenceClickListener {

    /**
     * Taken from the host activity in onActivityCreated and null until then; onResume and dialog
     * results both use it.
     */
    private SettingDevicePresenter displayManager;
    private SettingDeviceActivity activity;
    /**
     * Indexed by position: entry N uses element N-1, so once set the list needs at least six
     * elements.
     */
    private List<KitchenDisplay> displays;
    private Preference kitchen1Pref;
    private Preference kitchen2Pref;
    private Preference kitchen3Pref;
    private Preference kitchen4Pref;
    private Preference kitchen5Pref;
    private Preference kitchen6Pref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // activity is already set here because onAttach runs before preference creation.
        activity.setTitle(StringIds.kitchenDisplay);
        addPreferencesFromResource(ThemeResourceIds.preferenceKitchenDisplay);
        super.onCreatePreferences(savedInstanceState, rootKey);
        bindPreferences();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before onResume, which runs afterwards and uses it to load displays.
        displayManager = activity.getPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen reloads the entry titles.
        displayManager.loadKitchenDisplays();
    }

    private void bindPreferences() {
        kitchen1Pref = findPreference("prefKitchen1");
        kitchen1Pref.setOnPreferenceClickListener(this);
        kitchen2Pref = findPreference("prefKitchen2");
        kitchen2Pref.setOnPreferenceClickListener(this);
        kitchen3Pref = findPreference("prefKitchen3");
        kitchen3Pref.setOnPreferenceClickListener(this);
        kitchen4Pref = findPreference("prefKitchen4");
        kitchen4Pref.setOnPreferenceClickListener(this);
        kitchen5Pref = findPreference("prefKitchen5");
        kitchen5Pref.setOnPreferenceClickListener(this);
        kitchen6Pref = findPreference("prefKitchen6");
        kitchen6Pref.setOnPreferenceClickListener(this);

        // Each function ID check removes its matching entry when it returns true; the entry stays
        // bound and keeps its click listener.
        if (app.hasFunctionId(10908)) {
            preferenceScreen.removePreference(kitchen1Pref);
        }
        if (app.hasFunctionId(10909)) {
            preferenceScreen.removePreference(kitchen2Pref);
        }
        if (app.hasFunctionId(10910)) {
            preferenceScreen.removePreference(kitchen3Pref);
        }
        if (app.hasFunctionId(10911)) {
            preferenceScreen.removePreference(kitchen4Pref);
        }
        if (app.hasFunctionId(10912)) {
            preferenceScreen.removePreference(kitchen5Pref);
        }
        if (app.hasFunctionId(10913)) {
            preferenceScreen.removePreference(kitchen6Pref);
        }

        // Entries four to six also need their feature; the first three stay on screen here and
        // have their feature checked only when clicked.
        String feature = "com.dormevo.ixvovex.feature.kds4";
        if (!ActivityUtils.hasFeature(feature, activity, null)) {
            preferenceScreen.removePreference(kitchen4Pref);
        }

        feature = "com.dormevo.ixvovex.feature.kds5";
        if (!ActivityUtils.hasFeature(feature, activity, null)) {
            preferenceScreen.removePreference(kitchen5Pref);
        }

        feature = "com.dormevo.ixvovex.feature.kds6";
        if (!ActivityUtils.hasFeature(feature, activity, null)) {
            preferenceScreen.removePreference(kitchen6Pref);
        }
    }

    public void setDisplays(List<KitchenDisplay> displays) {
        this.displays = displays;
        showDisplays();
    }

    private void showDisplays() {
        // Fills entries by position without a size check, so a list shorter than six throws
        // IndexOutOfBoundsException; entries removed from the screen are still updated.
        KitchenDisplay kitchenDisplay = displays.get(0);
        kitchen1Pref.setTitle(kitchenDisplay.getName());
        kitchen1Pref.setSummary(kitchenDisplay.getAddress());

        kitchenDisplay = displays.get(1);
        kitchen2Pref.setTitle(kitchenDisplay.getName());
        kitchen2Pref.setSummary(kitchenDisplay.getAddress());

        kitchenDisplay = displays.get(2);
        kitchen3Pref.setTitle(kitchenDisplay.getName());
        kitchen3Pref.setSummary(kitchenDisplay.getAddress());

        kitchenDisplay = displays.get(3);
        kitchen4Pref.setTitle(kitchenDisplay.getName());
        kitchen4Pref.setSummary(kitchenDisplay.getAddress());

        kitchenDisplay = displays.get(4);
        kitchen5Pref.setTitle(kitchenDisplay.getName());
        kitchen5Pref.setSummary(kitchenDisplay.getAddress());

        kitchenDisplay = displays.get(5);
        kitchen6Pref.setTitle(kitchenDisplay.getName());
        kitchen6Pref.setSummary(kitchenDisplay.getAddress());
    }

    /**
     * Writes the display's name and address to the given entry, then has the app reload its
     * display list and update the display link.
     */
    public void applyDisplay(final Preference preference, KitchenDisplay display) {
        preference.setTitle(display.getName());
        preference.setSummary(display.getAddress());

        app.reloadKitchenDisplays();
        app.updateKitchenDisplayLink();

        // Only enabled displays trigger a notification; a disabled one just gets its entry
        // updated.
        if (display.isEnable()) {
            ActivityUtils.notifyKitchenDisplay(activity, display);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach; the host must be a SettingDeviceActivity or the cast
        // throws.
        this.activity = (SettingDeviceActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Entries are matched by identity; entry N maps to displays.get(N - 1) and feature kdsN,
        // so the third entry edits element 2 under kds3. setDisplays must already have run.
        if (preference == kitchen1Pref) {
            String feature = "com.dormevo.ixvovex.feature.kds1";
            editDisplay(preference, displays.get(0), feature);
        } else if (preference == kitchen2Pref) {
            String feature = "com.dormevo.ixvovex.feature.kds2";
            editDisplay(preference, displays.get(1), feature);
        } else if (preference == kitchen3Pref) {
            String feature = "com.dormevo.ixvovex.feature.kds3";
            editDisplay(preference, displays.get(2), feature);
        } else if (preference == kitchen4Pref) {
            String feature = "com.dormevo.ixvovex.feature.kds4";
            editDisplay(preference, displays.get(3), feature);
        } else if (preference == kitchen5Pref) {
            String feature = "com.dormevo.ixvovex.feature.kds5";
            editDisplay(preference, displays.get(4), feature);
        } else if (preference == kitchen6Pref) {
            String feature = "com.dormevo.ixvovex.feature.kds6";
            editDisplay(preference, displays.get(5), feature);
        }
        // Returns true for every click, marking it handled even when it matched no entry.
        return true;
    }

    private void editDisplay(final Preference preference, KitchenDisplay kitchenDisplay,
                             String feature) {

        // With the feature, the dialog edits the display and also receives the full list; without
        // it, the user is prompted about the feature instead.
        if (ActivityUtils.hasFeature(feature, activity, null)) {
            KitchenDisplayDialog kitchenDisplayDialog = new KitchenDisplayDialog(
                    activity, kitchenDisplay, displays);
            kitchenDisplayDialog.setTitle(getString(StringIds.kitchenDisplay));
            kitchenDisplayDialog.setListener(new SimpleDialog.SimpleResultListener<KitchenDisplay>() {
                @Override
                public void onResult(KitchenDisplay result) {
                    // The clicked entry goes to the presenter together with the edited display.
                    displayManager.updateKitchenDisplay(result, preference);
                }
            });
            kitchenDisplayDialog.show();
        } else {
            ActivityUtils.promptFeature(activity, feature);
        }
    }

}
