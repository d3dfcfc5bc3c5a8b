/*
 * Settings screen with one reservation time entry whose summary shows the stored value. Clicking
 * it opens an input dialog prefilled with that value, and the parsed result is stored and shown.
 */
package app.ui;

import android.os.Bundle;

import androidx.preference.Preference;

import app.dialog2.PasteableInputDialog;
import app.dialog2.SimpleDialog;
import resources.ResourceIds;
import app.ui.helpers.ValueParser;

import com.dormevo.ixvovex.ThemeResourceIds;

public class ReservationTimeFragment extends SettingPreferenceFragment {

    private Preference reservationTimePref;


    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The parent handler runs first for every click; this method then returns true whatever
        // preference was clicked.
        super.onPreferenceClick(preference);
        if (preference == reservationTimePref) {
            PasteableInputDialog idlg = new PasteableInputDialog(settingActivity, "" + prefs.getReservationTime(), true);
            idlg.setTitle(ResourceIds.titleReservationTime);
            idlg.setListener(new SimpleDialog.SimpleResultListener<String>() {
                @Override
                public void onResult(String value) {
                    // The stored value is the parsed integer, and the summary shows that same
                    // value, not the text as entered.
                    prefs.putInt("prefReservationTime", ValueParser.parseIntOrZero(value));
                    // The value is parsed a second time to fill the summary format.
                    String mins = String.format(getString(ResourceIds.reservationTimeSummary), "" + ValueParser.parseIntOrZero(value));
                    reservationTimePref.setSummary(mins);
                }
            });
            idlg.show();
        }

        return true;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreatePreferences has found reservationTimePref, so the field is ready
        // here.
        String mins = String.format(getString(ResourceIds.reservationTimeSummary), "" + prefs.getReservationTime());
        reservationTimePref.setSummary(mins);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState,
                                    String rootKey) {
        // The XML is inflated before super and before the lookup; the key must exist or
        // setOnPreferenceClickListener throws.
        addPreferencesFromResource(ThemeResourceIds.prefReservation);
        super.onCreatePreferences(savedInstanceState, rootKey);

        reservationTimePref = findPreference("prefReservationTime");
        reservationTimePref.setOnPreferenceClickListener(this);
    }

}
