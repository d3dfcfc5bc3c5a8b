/*
 * Base for preference screens that keeps two summaries current and reacts to preference changes.
 * onCreatePreferences looks up the date format, full screen and auto clock out entries. onResume
 * starts listening to the shared preferences and refreshes both summaries, and onPause stops
 * listening, so changes made while paused reach no handler. Clicking the auto clock out entry
 * opens a number dialog whose result is stored in prefs and shown in the summary.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.bluetooth.BluetoothRes;
import app.dialog2.AmountInputDialog3;
import app.dialog2.SimpleDialog;
import app.ui.helpers.LicenseManager;
import app.util.NumberFormatter;
import com.dormevo.ixvovex.util.ActivityUtils;

public abstract class GeneralPreferenceFragment extends SettingPreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    protected CheckBoxPreference fullScreenPref;
    private ListPreference dateFormatPref;
    private Preference autoClockOutPref;
    protected LicenseManager helper;

    /**
     * Static entry point used by the dialog listeners to reach the private summary update.
     */
    static void refreshAutoClockSummary(GeneralPreferenceFragment fragment) {
        fragment.updateAutoClockSummary();
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        super.onPreferenceClick(preference);

        if (preference == autoClockOutPref) {
            AmountInputDialog3 dialog = new AmountInputDialog3(settingActivity);
            dialog.setListener(new SimpleDialog.SimpleResultListener<Float>() {
                @Override
                public void onResult(Float value) {
                    prefs.setAutoClockOut(value);
                    refreshAutoClockSummary(GeneralPreferenceFragment.this);
                }
            });
            // Dismissal also refreshes the summary, so it matches prefs even when the dialog
            // closes without a result.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    refreshAutoClockSummary(GeneralPreferenceFragment.this);
                }
            });
            dialog.show();
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        preferenceScreen.getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        preferenceScreen.getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
        // ListPreference.getEntry gives the label of the stored value, or null when the value
        // matches no entry.
        dateFormatPref.setSummary(dateFormatPref.getEntry());
        updateAutoClockSummary();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference pref = findPreference(key);
        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;
            if (listPref == dateFormatPref) {
                dateFormatPref.setSummary(listPref.getEntry());
            }
        } else if (pref == fullScreenPref) {
            // A change to the full screen key restarts settingActivity. Keys that are neither this
            // nor the date format list are ignored.
            ActivityUtils.restartActivity(settingActivity);
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        super.onCreatePreferences(bundle, rootKey);
        helper = new LicenseManager(context);
        // The casts throw ClassCastException if these keys are bound to other preference types.
        // onResume dereferences dateFormatPref and autoClockOutPref without null checks.
        dateFormatPref = (ListPreference) findPreference("prefDateFormat");
        fullScreenPref = (CheckBoxPreference) findPreference("prefFullScreen");

        autoClockOutPref = findPreference("prefAutoClockOut");
        autoClockOutPref.setOnPreferenceClickListener(this);
    }

    private void updateAutoClockSummary() {
        float auto = prefs.getAutoClockOut();
        String summary = getString(BluetoothRes.autoClockOutNone);
        // Only a positive value gets the formatted text; 0, for example, keeps the none string.
        if(auto > 0){
            summary = String.format(getString(BluetoothRes.autoClockOutFormat), NumberFormatter.formatDecimal(auto));
        }
        autoClockOutPref.setSummary(summary);
    }
}
