/*
 * Builds the table and dine-in settings screen. It loads preferences from a resource, looks each
 * one up by key, shows stored values as summaries, and on click opens an input dialog whose result
 * is written back to prefs and reflected in the summary. prefs, company, activity, context,
 * serviceFees, settingsStore and app are not declared here and are inherited. showCourseDialog,
 * onServiceFeesLoaded and onServiceFeeChanged are public entry points that receive loaded course
 * and service-fee data.
 */
package app.ui;

import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.ThemeResourceIds;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.BackupAlarmHelper;

import java.util.Calendar;
import java.util.List;

import app.messages.MessageIds;
import app.dialog2.CourseSettingsDialog;
import app.dialog2.NumberInputDialog;
import app.dialog2.QuantityDialog2;
import app.dialog2.ServiceFeeDialog3;
import app.dialog2.SimpleDialog;
import app.dialog2.ValueInputDialog;
import app.presenter.SettingCourseTask;
import com.dormevo.ixvovex.StringIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberFormatter;
import app.ui.helpers.ValueParser;

public class PosSettingsFragment extends SettingPreferenceFragment {

    private Preference tableDefaultPersonPref;
    private Preference maxPersonPref;
    private Preference minimumChargePref;
    private Preference dineInServiceFeePref;
    private Preference editCoursePref;
    private CheckBoxPreference monitorCoursePref;
    private NumberFormatter currencyFormatter;
    private SettingCourseTask courseService;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreatePreferences, so tableDefaultPersonPref is already bound; its summary
        // is the format string filled with the stored count.
        String personDefault = String.format(getString(StringIds.formatDefaultPerson),
                prefs.getTableDefaultPersonNumber());
        tableDefaultPersonPref.setSummary(personDefault);

        // Created here, after the preferences are bound; onPreferenceClick and showCourseDialog
        // use it.
        courseService = new SettingCourseTask(activity);

    }

    @Override
    public void onResume() {
        super.onResume();

        // A stored charge of exactly 0 shows the none text; any other value is formatted with the
        // company's currency sign, position and decimal places.
        float minimumCharge = prefs.getMinimumCharge();
        if (minimumCharge == 0) {
            minimumChargePref.setSummary(getString(MessageIds.textNone));
        } else {
            minimumChargePref.setSummary(currencyFormatter.format2(minimumCharge));
        }
        settingsStore.refresh();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The resource is added first so that every findPreference call below can resolve its key.
        addPreferencesFromResource(ThemeResourceIds.preferenceTable);
        super.onCreatePreferences(savedInstanceState, rootKey);
        // Built from company settings and reused for the minimum-charge and fixed service-fee
        // summaries.
        currencyFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace());
        tableDefaultPersonPref = findPreference("prefTableDefaultPersonNumber");
        tableDefaultPersonPref.setOnPreferenceClickListener(this);

        maxPersonPref = findPreference("prefTableMaxPersonNumber");

        maxPersonPref.setOnPreferenceClickListener(this);

        String personMax = String.format(context.getString(StringIds.formatMaxPerson),
                prefs.getTableMaxPersonNumber());
        maxPersonPref.setSummary(personMax);

        // The max-person preference gets setEnabled(false) whenever a stored default person count is above
        // 0. The default-person handler in h re-applies this both ways.
        if (prefs.getTableDefaultPersonNumber() > 0) {
            maxPersonPref.setEnabled(false);
        }

        dineInServiceFeePref = findPreference("prefDineInServiceFree");
        dineInServiceFeePref.setOnPreferenceClickListener(this);

        minimumChargePref = findPreference("prefMinimumCharge");
        minimumChargePref.setOnPreferenceClickListener(this);

        monitorCoursePref = (CheckBoxPreference) findPreference("prefMonitorCourse");
        editCoursePref = findPreference("prefEditCourse");
        editCoursePref.setOnPreferenceClickListener(this);

        monitorCoursePref = (CheckBoxPreference) findPreference("prefMonitorCourse");
        // The new value is parsed from its string form. Turning it on schedules the backup alarm
        // from the current time, turning it off cancels it, and returning true lets the checkbox
        // keep the new state.
        monitorCoursePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean monitor = ValueParser.parseBoolean(newValue.toString());
                if (monitor) {
                    BackupAlarmHelper.schedule(
                            activity, Calendar.getInstance().getTimeInMillis());
                } else {
                    BackupAlarmHelper.cancel(activity);
                }
                return true;
            }
        });
        // Removed from the screen right after its listener is attached, so this preference is not
        // shown.
        preferenceScreen.removePreference(monitorCoursePref);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        if (preference == editCoursePref) {
            courseService.loadCourses();
        } else if (preference == maxPersonPref) {
            final NumberInputDialog maxPersonDialog = new NumberInputDialog(activity);
            maxPersonDialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                @Override
                public void onResult(String text) {
                    // The summary is rebuilt from the value read back from prefs, not directly
                    // from the parsed number.
                    int max = ValueParser.parseIntOrZero(text);
                    prefs.putInt("prefTableMaxPersonNumber", max);
                    String personMax = String.format(context.getString(StringIds.formatMaxPerson),
                            prefs.getTableMaxPersonNumber());
                    maxPersonPref.setSummary(personMax);
                }
            });
            maxPersonDialog.show();
        } else if (preference == minimumChargePref) {
            // The minimum-charge dialog opens only when the feature check passes; otherwise an
            // upgrade prompt is shown for the same feature key.
            if (ActivityUtils.isFeatureEnabled("com.dormevo.ixvovex.feature.minimumcharge", activity, null)) {
                final ValueInputDialog minimumChargeDialog =
                        new ValueInputDialog(activity, company.getDecimalPlace());
                minimumChargeDialog.setTitle(StringIds.titleMinimumCharge);
                minimumChargeDialog.setOnConfirmListener(
                        new ValueInputDialog.OnConfirmListener() {
                            public void onConfirm(String value, int radioId, boolean isCheck) {
                                float charge = ValueParser.parseFloat(value);
                                prefs.setMinimumCharge(charge);
                                // The selected radio id is stored as the charge type and the
                                // checkbox state as the auto flag, alongside the amount.
                                prefs.putInt("prefMinimumChargeType", radioId);
                                prefs.putBoolean("prefIsAutoMinimumCharge", isCheck);
                                if (charge == 0) {
                                    minimumChargePref.setSummary(getString(MessageIds.textNone));
                                } else {
                                    minimumChargePref.setSummary(currencyFormatter.format2(charge));
                                }
                            }
                        });
                minimumChargeDialog.show();
            } else {
                ActivityUtils.showFeatureUpgrade(activity, "com.dormevo.ixvovex.feature.minimumcharge");
            }

        } else if (preference == tableDefaultPersonPref) {

            final QuantityDialog2 tableDefaultPersonDialog =
                    new QuantityDialog2(activity, "" + prefs.getTableDefaultPersonNumber());
            tableDefaultPersonDialog.setTitle(StringIds.titleDefaultPerson);
            tableDefaultPersonDialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                public void onResult(String text) {
                    int tablePerson = ValueParser.parseIntOrZero(text);
                    prefs.putInt("prefTableDefaultPersonNumber", tablePerson);
                    String personDef = String.format(getString(StringIds.formatDefaultPerson), tablePerson);
                    tableDefaultPersonPref.setSummary(personDef);
                    // Re-reads the stored count so the max-person state follows the value just
                    // saved: above 0 gives setEnabled(false), 0 or less gives setEnabled(true).
                    if (prefs.getTableDefaultPersonNumber() > 0) {
                        maxPersonPref.setEnabled(false);
                    } else {
                        maxPersonPref.setEnabled(true);
                    }
                }
            });
            tableDefaultPersonDialog.show();
        } else if (preference == dineInServiceFeePref) {
            showCompanyDialog();
        }
        return true;
    }

    /**
     * The summary starts with the included or excluded text, and a service fee id of 0 shows that
     * text alone. Otherwise the fee is looked up: a percentage fee appends text such as ", 10%", a
     * fixed fee appends the currency-formatted amount, and an id that is not found leaves the
     * summary unchanged.
     */
    private void updateServiceFeeSummary() {
        String dineIn;
        if (company.isIncludeServiceFeeDineIn()) {
            dineIn = getString(StringIds.serviceFeeIncluded);
        } else {
            dineIn = getString(StringIds.serviceFeeExcluded);
        }
        if (company.getServiceFeeIdDineIn() == 0) {
            dineInServiceFeePref.setSummary(dineIn);
        } else {
            ServiceFee fee = findServiceFee(company.getServiceFeeIdDineIn());
            if (fee != null) {
                if (fee.isPercentage()) {
                    dineInServiceFeePref.setSummary(dineIn + ", " + FormatUtils.formatNumberDefault(fee.getAmount()) + "%");
                } else {
                    dineInServiceFeePref.setSummary(dineIn + ", " +
                            currencyFormatter.format2(fee.getAmount()));
                }

            }
        }
    }

    private void showCompanyDialog() {
        // The same 0 is passed as the second argument to updateCompany, and it is the only type
        // for which onServiceFeeChanged rebuilds the summary.
        ServiceFeeDialog3 dlg = new ServiceFeeDialog3(activity, company, 0, serviceFees);
        dlg.setListener(new SimpleDialog.SimpleResultListener<Company>() {
            @Override
            public void onResult(Company company) {
                settingsStore.updateCompany(company, 0);
            }
        });
        dlg.show();
    }

    public void showCourseDialog(final List<Course> courseList) {
        // On result, the same list object passed into the dialog is handed to saveCourses; no
        // separate copy is kept here.
        final CourseSettingsDialog dialog = new CourseSettingsDialog(activity, courseList);
        dialog.setListener(new SimpleDialog.SimpleResultListener<Void>() {
            @Override
            public void onResult(Void result) {
                courseService.saveCourses(courseList);
            }
        });
        dialog.show();
    }

    public void onServiceFeesLoaded(ApiResponse<List<ServiceFee>> response) {
        // Replaces the cached fee list that the service-fee dialog is opened with, then rebuilds
        // the summary from it.
        serviceFees = response.getData();
        updateServiceFeeSummary();
    }

    public void onServiceFeeChanged(int type) {
        // Only type 0 refreshes this screen's summary; the company is saved for every type.
        if (type == 0) {
            updateServiceFeeSummary();
        }
        app.saveCompany(company);
    }
}
