/*
 * Settings screen whose single handled preference, the reservation time, opens a text input dialog
 * prefilled with the stored time. The dialog saves the entered number as an int under the
 * preference key and updates the summary. The preference is looked up in onCreatePreferences, and
 * its first summary is set in onActivityCreated from the stored value.
 */
package app.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.ixvovex.R;

import app.res.ResourceIds;
import app.ui.helpers.ValueParser;

import app.dialog2.PasteableInputDialog;
import app.dialog2.SimpleDialog;

public class ReservationSettingsFragment extends BaseSettingFragment {

    private Preference reservationPref;

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        super.onPreferenceTreeClick(preference);
        if (preference == reservationPref) {
            // The stored int is turned into text to prefill the input.
            PasteableInputDialog dialog = new PasteableInputDialog(settingActivity, "" + prefs.getReservationTime(), true);
            dialog.setTitle(ResourceIds.settingReservationTime);
            dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                @Override
                public void onResult(String time) {
                    // The value is stored as an int, and the summary shows the stored value,
                    // not the text as typed.
                    int value = ValueParser.parseIntOrZero(time);
                    prefs.putInt("prefReservationTime", value);
                    String summary = String.format(getString(ResourceIds.settingReservationTimeSummary), value + "");
                    reservationPref.setSummary(summary);
                }
            });
            dialog.show();
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The summary format takes the time as a string argument.
        String summary = String.format(getString(ResourceIds.settingReservationTimeSummary), prefs.getReservationTime() + "");
        reservationPref.setSummary(summary);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The preference XML is loaded before super and before the lookup. findPreference returns
        // null if pref_reservation lacks the key, and the listener call below would then throw.
        addPreferencesFromResource(R.xml.pref_reservation);
        super.onCreatePreferences(savedInstanceState, rootKey);
        reservationPref = findPreference("prefReservationTime");
        reservationPref.setOnPreferenceClickListener(this);
    }
}
