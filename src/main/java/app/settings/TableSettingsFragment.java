/*
 * Settings screen for table defaults: default and maximum persons per table, minimum charge,
 * dine-in service fee and courses. Each clickable row opens a dialog whose result is written to
 * prefs or given to a presenter, and the row's summary is rebuilt from the new value. onResume
 * asks settingPresenter for the service fees, and onServiceFeesLoaded stores them and resolves the
 * company's dine-in fee id against them for the summary. Course editing starts loading through
 * courseManager, created in onActivityCreated, and showCourseSelector saves the list back when its
 * dialog confirms. A default person number above zero disables the maximum-person row.
 */
package app.settings;

import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import resources.ResourceIds;
import app.res.ids.StringResIds;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.ColorIds;

import app.presenter.SettingCourseTask;
import app.ui.helpers.NumberFormatter;
import app.ui.helpers.ValueParser;
import app.util.NumberUtils;

import com.dormevo.ixvovex.util.BackupAlarmScheduler;
import com.dormevo.ixvovex.util.FeatureUtil;

import java.util.Calendar;
import java.util.List;

import app.dialog2.CourseSettingsDialog;
import app.dialog2.NumberInputDialog;
import app.dialog2.QuantityDialog2;
import app.dialog2.ServiceFeeDialog3;
import app.dialog2.SimpleDialog;
import app.dialog2.ValueInputDialog;

public class TableSettingsFragment extends BaseSettingFragment {

    private CheckBoxPreference monitorCoursePref;

    private Preference minimumChargePref;
    private Preference defaultPersonPref;
    private Preference maxPersonPref;

    private Preference dineInServiceFeePref;
    private Preference editCoursePref;
    /**
     * Built in onCreatePreferences from the company's currency sign, position and decimal places,
     * so it exists before onResume formats the minimum charge.
     */
    private NumberFormatter currencyFormatter;
    private SettingCourseTask courseManager;

    /**
     * The summary starts with the included or excluded label. A fee id of 0 shows that label
     * alone. Any other id is looked up in serviceFees: a percentage fee appends its formatted
     * amount and a percent sign, a fixed fee appends the currency-formatted amount. If no fee with
     * that id is found, the summary stays as it was.
     */
    private void refreshServiceFeeSummary(){
        String summary;
        if(company.isIncludeServiceFeeDineIn()){
            summary = getString(ResourceIds.serviceFeeIncludedLabel);
        }else{
            summary = getString(ResourceIds.serviceFeeExcludedLabel);
        }
        if(company.getServiceFeeIdDineIn() == 0) {
            dineInServiceFeePref.setSummary(summary);
        }else{
            ServiceFee serviceFee = findServiceFee(company.getServiceFeeIdDineIn());
            if(serviceFee!=null){
                if(serviceFee.isPercentage()){
                    summary = summary + ", " + NumberUtils.format(serviceFee.getAmount()) + "%";
                }else{
                    summary = summary + ", " + currencyFormatter.format(serviceFee.getAmount());
                }
                dineInServiceFeePref.setSummary(summary);
            }
        }
    }

    /**
     * The mode 0 given to the dialog and to sortCompany is the same value onServiceFeeSaved checks
     * before refreshing the dine-in summary.
     */
    private void showCompanyPicker() {
        ServiceFeeDialog3 dialog = new ServiceFeeDialog3(settingActivity, company, 0, serviceFees);
        dialog.setListener(new SimpleDialog.SimpleResultListener<Company>() {
            @Override
            public void onResult(Company result) {
                settingPresenter.sortCompany(result, 0);
            }
        });
        dialog.show();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // Preferences are inflated before the base setup and before every lookup below.
        addPreferencesFromResource(ColorIds.settingColor);
        super.onCreatePreferences(bundle, rootKey);

        currencyFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(),
                company.getDecimalPlace());

        defaultPersonPref = findPreference("prefTableDefaultPersonNumber");
        defaultPersonPref.setOnPreferenceClickListener(this);

        maxPersonPref = findPreference("prefTableMaxPersonNumber");
        maxPersonPref.setOnPreferenceClickListener(this);
        // The format string is filled with the stored maximum person number.
        String summary = String.format(context.getString(ResourceIds.maxPersonSummary),
                prefs.getTableMaxPersonNumber());
        maxPersonPref.setSummary(summary);
        // The same rule is applied after the default is edited, so the row's enabled state matches
        // from the start.
        if (prefs.getTableDefaultPersonNumber() > 0) {
            maxPersonPref.setEnabled(false);
        }

        dineInServiceFeePref = findPreference("prefDineInServiceFree");
        dineInServiceFeePref.setOnPreferenceClickListener(this);

        minimumChargePref = findPreference("prefMinimumCharge");
        minimumChargePref.setOnPreferenceClickListener(this);

        monitorCoursePref = findPreference("prefMonitorCourse");

        editCoursePref = findPreference("prefEditCourse");
        editCoursePref.setOnPreferenceClickListener(this);

        monitorCoursePref = findPreference("prefMonitorCourse");
        // Checking the box schedules BackupAlarmScheduler from the current time and unchecking it
        // cancels the schedule; returning true lets the new value be stored.
        monitorCoursePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if(ValueParser.parseBoolean(newValue.toString())){
                    BackupAlarmScheduler.schedule(settingActivity, Calendar.getInstance().getTimeInMillis());
                }else{
                    BackupAlarmScheduler.cancel(settingActivity);
                }
                return true;
            }
        });

        // The row is taken off the screen after its listener has been set.
        screen.removePreference(monitorCoursePref);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Each branch handles one row, and every click is reported as handled.
        if(preference==editCoursePref){
            courseManager.loadCourses();
        }else if (preference == maxPersonPref) {
            NumberInputDialog dialog = new NumberInputDialog(settingActivity);
            dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                public void onResult(String result) {
                    int maxPersonNumber = ValueParser.parseIntOrZero(result);
                    prefs.putInt("prefTableMaxPersonNumber", maxPersonNumber);
                    // The summary is rebuilt from the value read back from prefs, not from the
                    // parsed input.
                    String summary = String.format(context.getString(ResourceIds.maxPersonSummary),
                            prefs.getTableMaxPersonNumber());
                    maxPersonPref.setSummary(summary);
                }
            });
            dialog.show();

        } else if (preference == minimumChargePref) {
            // Without the feature, only the upgrade prompt is shown.
            if(FeatureUtil.isFeatureEnabled("com.dormevo.ixvovex.feature.minimumcharge", settingActivity, null)) {
                ValueInputDialog dialog = new ValueInputDialog(settingActivity, company.getDecimalPlace());
                dialog.setTitle(ResourceIds.minimumChargeTitle);
                dialog.setOnConfirmListener(new ValueInputDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String charge, int option, boolean isAuto) {
                        // The amount, the option picked in the dialog and the auto flag are stored
                        // under separate keys. A charge of exactly 0 shows the none label and any
                        // other value the formatted amount, the same rule onResume uses.
                        float minimumCharge = ValueParser.parseFloat(charge);
                        prefs.setMinimumCharge(minimumCharge);
                        prefs.putInt("prefMinimumChargeType", option);
                        prefs.putBoolean("prefIsAutoMinimumCharge", isAuto);
                        String summary;
                        if (minimumCharge == 0) {
                            summary = getString(StringResIds.noneLabel);
                        } else {
                            summary = currencyFormatter.format(minimumCharge);
                        }
                        minimumChargePref.setSummary(summary);
                    }
                });
                dialog.show();
            }else{
                FeatureUtil.promptUpgrade(settingActivity, "com.dormevo.ixvovex.feature.minimumcharge");
            }
        } else if (preference == defaultPersonPref) {
            // The dialog is seeded with the current default as a string, for example 0 becomes
            // "0".
            QuantityDialog2 dialog = new QuantityDialog2(settingActivity, prefs.getTableDefaultPersonNumber() + "");
            dialog.setTitle(ResourceIds.defaultPersonTitle);
            dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                public void onResult(String result) {
                    int defaultPersonNumber = ValueParser.parseIntOrZero(result);
                    prefs.putInt("prefTableDefaultPersonNumber", defaultPersonNumber);
                    String summary = String.format(getString(ResourceIds.defaultPersonSummary),
                            defaultPersonNumber);
                    defaultPersonPref.setSummary(summary);
                    // A fixed default person number makes the maximum irrelevant
                    if (prefs.getTableDefaultPersonNumber() > 0) {
                        maxPersonPref.setEnabled(false);
                    } else {
                        maxPersonPref.setEnabled(true);
                    }
                }
            });
            dialog.show();
        }else if (preference == dineInServiceFeePref) {
            showCompanyPicker();
        }
        return true;
    }

    /**
     * The listener saves the same list object that was given to the dialog, once the dialog
     * confirms.
     */
    public void showCourseSelector(final List<Course> courses){
        CourseSettingsDialog dialog = new CourseSettingsDialog(settingActivity, courses);
        dialog.setListener(new SimpleDialog.SimpleResultListener<Void>() {
            @Override
            public void onResult(Void result) {
                courseManager.saveCourses(courses);
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The default person summary is set here, while the maximum summary is set in
        // onCreatePreferences.
        String summary = String.format(getString(ResourceIds.defaultPersonSummary),
                prefs.getTableDefaultPersonNumber());
        defaultPersonPref.setSummary(summary);
        // Created here, so a course edit click relies on onActivityCreated having run.
        courseManager = new SettingCourseTask(settingActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume from the stored charge.
        float minimumCharge = prefs.getMinimumCharge();
        String summary;
        if (minimumCharge == 0) {
            summary = getString(StringResIds.noneLabel);
        } else {
            summary = currencyFormatter.format(minimumCharge);
        }
        minimumChargePref.setSummary(summary);

        // The reply arrives in onServiceFeesLoaded, which refreshes the dine-in fee summary.
        settingPresenter.loadFeeTaxes();
    }

    public void onServiceFeesLoaded(ApiResponse<List<ServiceFee>> response){
        // serviceFees is also the list handed to the service fee dialog in showCompanyPicker.
        serviceFees = response.getData();
        refreshServiceFeeSummary();
    }

    public void onServiceFeeSaved(int serviceModeId){
        // Only mode 0 refreshes the dine-in summary; the company is pushed to posApp for every
        // mode.
        if(serviceModeId==0){
            refreshServiceFeeSummary();
        }
        posApp.setCompany(company);
    }
}
