/*
 * General settings screen. It binds preferences from pref_settings and opens a dialog for each
 * editable entry; each dialog writes its result to prefs and refreshes that entry's summary. Other
 * entries open a link, a feedback message, an update check or a folder picker. Summaries are set
 * when the screen is created and again on each resume. A shared-preference listener is registered
 * in onResume and removed in onPause; it resets the database on a language change and refreshes
 * the summary and idle timer on a logout change. Some entries are removed from the Other category,
 * and the receipt advertisement entry is visible only for role 0.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.async.AppUpdateChecker;
import app.util2.AppUtils;

import app.res.ResourceIds;
import app.res.ids.StringResIds;
import app.util.CurrencyUtil;
import app.util.DriveUtil;
import app.util2.ValueUtils;
import app.util2.FileNameUtil;
import app.util2.LanguageUtils;
import app.ui.helpers.ValueParser;

import dialog.GenericDialogBase;
import app.dialog2.SingleChoiceDialog;
import app.dialog.ItemPickerDialog;

import dialog.BaseDialog;
import app.dialog2.OptionPickerDialog;
import app.dialog2.OptionPickerDialog2;
import app.dialog2.SimpleDialog;
import app.dialog2.SwitchNumberDialog;
import app.dialog2.TextInputDialog2;

import task.PrintTask;

import com.dormevo.ixvovex.ArrayIds;

public class SettingsFragment extends BaseSettingFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private Preference checkVersionPref;
    private Preference updateVersionPref;
    private Preference receiptAdvertisePref;
    private Preference invoicePathPref;
    private Preference itemFontSizePref;
    private ListPreference langPref;
    private Preference exportFolderPref;
    private Preference helpTranslatePref;
    private Preference translateErrorPref;
    private Preference suggestionPref;
    private Preference themePref;
    private Preference tableColumnsPref;
    private Preference itemColumnsPref;
    private Preference takeOrderWeightPref;
    private Preference paymentWeightPref;
    private ListPreference actionAfterSendPref;
    private ListPreference sessionLogoutPref;

    /**
     * Parallel arrays read from resources: index i of themeNames is the label for index i of
     * themeValues, and the value is what is stored and used as the night mode.
     */
    private String[] themeNames;
    private int[] themeValues;

    /**
     * Started by DriveUtil.pickFolder when the export folder entry is clicked, and registered
     * while the fragment is constructed.
     */
    private final ActivityResultLauncher<Intent> exportLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new app.ui.ActivityResultRelay(this));

    /**
     * Looks for the stored value among logoutValues. A match at an index other than 7 formats that
     * index's name into the summary. A match at 7, or no match at all, shows the never-logout
     * text.
     */
    private void updateLogoutSummary() {
        int value = prefs.getSessionAutoLogout();
        String[] logoutValues = resources.getStringArray(R.array.sessionLogoutValues);
        String[] logoutNames = resources.getStringArray(R.array.sessionLogoutNames);
        // 7 marks "never log out", also used when the value is not listed
        int valueIndex = 7;
        for (int i = 0; i < logoutValues.length; i++) {
            // Compared as text, because the resource array holds the values as strings.
            if (logoutValues[i].equals("" + value)) {
                valueIndex = i;
                break;
            }
        }
        if (valueIndex == 7) {
            sessionLogoutPref.setSummary(getString(ResourceIds.neverLogout));
        } else {
            sessionLogoutPref.setSummary(String.format(getString(ResourceIds.sessionAutoLogout), logoutNames[valueIndex]));
        }
    }

    /**
     * Only an OK result carrying a non-null Uri saves the folder. The summary is then read back
     * from prefs, so it shows what was actually saved.
     */
    public void onExportFolderPicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null && result.getData().getData() != null) {
                AppUtils.saveExportFolder(settingActivity, result.getData());
                exportFolderPref.setSummary(FileNameUtil.getDisplayPath(prefs.getExportFolder()));
            }
        }
    }

    /**
     * Every key must exist in pref_settings, because findPreference returns null for an unknown
     * key and the following listener call would throw. Clickable entries get this fragment as
     * their click listener.
     */
    private void bindPreferences() {
        actionAfterSendPref = (ListPreference) findPreference("prefActionAfterSendOrder");

        themePref = findPreference("prefTheme");
        themePref.setOnPreferenceClickListener(this);
        itemFontSizePref = findPreference("prefItemFontSize");
        itemFontSizePref.setOnPreferenceClickListener(this);
        tableColumnsPref = findPreference("prefDisplayTableColumns");
        tableColumnsPref.setOnPreferenceClickListener(this);
        itemColumnsPref = findPreference("prefDisplayItemColumns");
        itemColumnsPref.setOnPreferenceClickListener(this);
        takeOrderWeightPref = findPreference("prefDisplayTakeOrderWeight");
        takeOrderWeightPref.setOnPreferenceClickListener(this);
        paymentWeightPref = findPreference("prefDisplayPaymentWeight");
        paymentWeightPref.setOnPreferenceClickListener(this);

        exportFolderPref = findPreference("prefExportFolder");
        exportFolderPref.setOnPreferenceClickListener(this);

        invoicePathPref = findPreference("prefInvoicePath");
        invoicePathPref.setOnPreferenceClickListener(this);

        helpTranslatePref = findPreference("prefHelpTranslate");
        helpTranslatePref.setOnPreferenceClickListener(this);

        translateErrorPref = findPreference("prefTranslateError");
        translateErrorPref.setOnPreferenceClickListener(this);
        suggestionPref = findPreference("prefSuggestion");
        suggestionPref.setOnPreferenceClickListener(this);

        langPref = (ListPreference) findPreference("prefLang");
        sessionLogoutPref = (ListPreference) findPreference("prefSessionAutoLogout");

        updateVersionPref = findPreference("prefUpdateVersion");
        updateVersionPref.setOnPreferenceClickListener(this);
        checkVersionPref = findPreference("prefCheckVersion");
        checkVersionPref.setOnPreferenceClickListener(this);

        receiptAdvertisePref = findPreference("prefReceiptAdvertise");

        // invoicePath, updateVersion, checkVersion and theme are removed only after they are
        // bound, so their fields stay non-null; onResume still sets themePref's summary.
        final PreferenceGroup otherCategory = (PreferenceCategory) findPreference("prefCategoryOther");
        otherCategory.removePreference(invoicePathPref);

        int role = posApp.getCurrentUser().getRole();
        // Role 0 sees the receipt advertisement entry; any other role has it hidden and its
        // default set to false.
        if (role == 0) {
            receiptAdvertisePref.setVisible(true);
        } else {
            receiptAdvertisePref.setVisible(false);
            receiptAdvertisePref.setDefaultValue(false);
        }

        otherCategory.removePreference(updateVersionPref);
        otherCategory.removePreference(checkVersionPref);
        otherCategory.removePreference(themePref);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        super.onPreferenceTreeClick(preference);
        if (preference == itemFontSizePref) {
            OptionPickerDialog dialog = new OptionPickerDialog(settingActivity, prefs.getItemFontSize());
            dialog.setListener(new SimpleDialog.SimpleResultListener<Integer>() {
                @Override
                public void onResult(Integer fontSize) {
                    prefs.putInt("prefItemFontSize", fontSize);
                    String summary = String.format(getString(ResourceIds.fontSizeSummary), fontSize + "");
                    itemFontSizePref.setSummary(summary);
                }
            });
            dialog.show();
        } else if (preference == tableColumnsPref) {
            SwitchNumberDialog dialog = new SwitchNumberDialog(context, prefs.getDisplayTableColumns());
            dialog.setListener(new SimpleDialog.SimpleResultListener<Integer>() {
                @Override
                public void onResult(Integer columns) {
                    prefs.putInt("prefDisplayTableColumns", columns);
                    // 0 is stored to mean auto and is shown as the auto text; any other count is
                    // formatted into the columns text.
                    if (columns == 0) {
                        tableColumnsPref.setSummary(getString(ResourceIds.valueAuto));
                    } else {
                        String summary = String.format(getString(ResourceIds.valueColumns), "" + columns);
                        tableColumnsPref.setSummary(summary);
                    }
                }
            });
            dialog.show();
        } else if (preference == itemColumnsPref) {
            SwitchNumberDialog dialog = new SwitchNumberDialog(context, prefs.getDisplayItemColumns());
            dialog.setTitle(ResourceIds.settingDisplayItemColumns);
            dialog.setListener(new SimpleDialog.SimpleResultListener<Integer>() {
                @Override
                public void onResult(Integer columns) {
                    prefs.putInt("prefDisplayItemColumns", columns);
                    if (columns == 0) {
                        itemColumnsPref.setSummary(getString(ResourceIds.valueAuto));
                    } else {
                        String summary = String.format(getString(ResourceIds.valueColumns), "" + columns);
                        itemColumnsPref.setSummary(summary);
                    }
                }
            });
            dialog.show();
        } else if (preference == takeOrderWeightPref) {
            // The weights are passed as left:right text, for example 1:2. The result is split on
            // the colon, and any result that does not give exactly two parts is ignored.
            final OptionPickerDialog2 dialog = new OptionPickerDialog2(settingActivity, prefs.getDisplayTakeOrderLeftWeight() + ":" + prefs.getDisplayTakeOrderRightWeight());
            dialog.setTitle(ResourceIds.settingDisplayWeightTakeOrderTitle);
            dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                @Override
                public void onResult(String weight) {
                    String w[] = weight.split(":");
                    if (w.length == 2) {
                        prefs.putInt("prefDisplayTakeOrderLeftWeight", CurrencyUtil.toInt(w[0]));
                        prefs.putInt("prefDisplayTakeOrderRightWeight", CurrencyUtil.toInt(w[1]));
                        // The weights are read back from prefs, so the summary shows the stored
                        // values.
                        takeOrderWeightPref.setSummary(String.format(getString(ResourceIds.settingWeightSummary), prefs.getDisplayTakeOrderLeftWeight(), prefs.getDisplayTakeOrderRightWeight()));
                    }
                }
            });
            dialog.show();
        } else if (preference == paymentWeightPref) {
            // Same left:right handling as the take-order weights, but stored under the payment
            // keys.
            final OptionPickerDialog2 dialog = new OptionPickerDialog2(settingActivity, prefs.getDisplayPaymentLeftWeight() + ":" + prefs.getDisplayPaymentRightWeight());
            dialog.setTitle(ResourceIds.settingDisplayWeightPaymentTitle);
            dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                @Override
                public void onResult(String weight) {
                    String w[] = weight.split(":");
                    if (w.length == 2) {
                        prefs.putInt("prefDisplayPaymentLeftWeight", CurrencyUtil.toInt(w[0]));
                        prefs.putInt("prefDisplayPaymentRightWeight", CurrencyUtil.toInt(w[1]));
                        paymentWeightPref.setSummary(String.format(getString(ResourceIds.settingWeightSummary), prefs.getDisplayPaymentLeftWeight(), prefs.getDisplayPaymentRightWeight()));
                    }
                }
            });
            dialog.show();
        } else if (preference == checkVersionPref) {
            // Runs on the thread-pool executor, so the check does not queue behind other
            // AsyncTasks on the serial executor.
            new PrintTask(new AppUpdateChecker(settingActivity, "16.12.2", "com.dormevo.ixvovex.apk"),
                    settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else if (preference == helpTranslatePref) {
            // Opens the link in whatever app handles ACTION_VIEW for it.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("https://translate.example/collaboration/project?id=PROJECT_ID"));
            settingActivity.startActivity(browserIntent);
        } else if (preference == translateErrorPref) {
            // The subject is the app name, a dash, and the translate-error label.
            String subject = getString(R.string.appName) + " - " + getString(StringResIds.translateError);
            DriveUtil.sendFeedback(settingActivity, subject);
        } else if (preference == suggestionPref) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("https://feedback.example/"));
            settingActivity.startActivity(browserIntent);
        } else if (preference == invoicePathPref) {
            TextInputDialog2 dialog = new TextInputDialog2(settingActivity, prefs.getInvoicePath(), false);
            dialog.setTitle(ResourceIds.settingInvoicePlugin);
            dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                @Override
                public void onResult(String command) {
                    // Saved as typed; this entry's summary is not changed.
                    prefs.saveInvoicePath(command);
                }
            });
            dialog.show();
        } else if (preference == exportFolderPref) {
            DriveUtil.pickFolder(exportLauncher, prefs.getExportFolder());
        } else if (preference == themePref) {
            // The stored theme's position in themeValues preselects the dialog row. The picked
            // index maps back through themeValues, so both arrays must line up.
            int position = ValueUtils.indexOfIntValue(themeValues, prefs.getThemeIndex());
            final SingleChoiceDialog dialog = new SingleChoiceDialog(settingActivity, themeNames, position);
            dialog.setTitle(StringResIds.theme);
            dialog.setListener(new ItemPickerDialog.ItemPickCallback<Integer>() {
                @Override
                public void onPicked(Integer choice) {
                    prefs.putInt("prefTheme", themeValues[choice]);
                    // The new value is applied as the night mode straight away.
                    AppCompatDelegate.setDefaultNightMode(prefs.getThemeIndex());
                    themePref.setSummary(ValueUtils.lookupString(themeNames, themeValues, prefs.getThemeIndex()));
                }
            });
            dialog.show();
        }
        return true;
    }

    /**
     * Font size and logout summaries are set here once; the other summaries are refreshed in
     * onResume.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String summary = String.format(getString(ResourceIds.fontSizeSummary), prefs.getItemFontSize() + "");
        itemFontSizePref.setSummary(summary);
        updateLogoutSummary();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no change callbacks arrive while the screen
        // is paused.
        screen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        screen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // getEntry gives the label of the current value.
        actionAfterSendPref.setSummary(actionAfterSendPref.getEntry());

        int columns = prefs.getDisplayTableColumns();
        if (columns == 0) {
            tableColumnsPref.setSummary(getString(ResourceIds.valueAuto));
        } else {
            String summary = String.format(getString(ResourceIds.valueColumns), "" + columns);
            tableColumnsPref.setSummary(summary);
        }
        columns = prefs.getDisplayItemColumns();
        if (columns == 0) {
            itemColumnsPref.setSummary(getString(ResourceIds.valueAuto));
        } else {
            String summary = String.format(getString(ResourceIds.valueColumns), "" + columns);
            itemColumnsPref.setSummary(summary);
        }
        // The stored language is text and is parsed to an int code before its name is looked up.
        langPref.setSummary(LanguageUtils.getLanguageName(settingActivity, ValueParser.parseIntOrZero(prefs.getLanguage())));
        takeOrderWeightPref.setSummary(String.format(getString(ResourceIds.settingWeightSummary), prefs.getDisplayTakeOrderLeftWeight(), prefs.getDisplayTakeOrderRightWeight()));
        paymentWeightPref.setSummary(String.format(getString(ResourceIds.settingWeightSummary), prefs.getDisplayPaymentLeftWeight(), prefs.getDisplayPaymentRightWeight()));
        exportFolderPref.setSummary(FileNameUtil.getDisplayPath(prefs.getExportFolder()));
        themePref.setSummary(ValueUtils.lookupString(themeNames, themeValues, prefs.getThemeIndex()));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Called for any key in the preference file. findPreference returns null for a key that is
        // not on this screen, and null fails the instanceof check, so only list preferences here
        // are handled.
        Preference pref = findPreference(key);
        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;
            if (listPref == langPref) {
                // A language change resets the database through the settings presenter.
                settingPresenter.resetDatabase();
            } else if (listPref == sessionLogoutPref) {
                updateLogoutSummary();
                POSApp shell = (POSApp) settingActivity.getApplication();
                // Restarts the application's idle timer after the logout setting changes.
                shell.resetIdleTimer();
            } else if (listPref == actionAfterSendPref) {
                actionAfterSendPref.setSummary(listPref.getEntry());
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML is loaded and the theme arrays are read before bindPreferences, because the
        // dialogs and summaries index into those arrays.
        addPreferencesFromResource(R.xml.pref_settings);
        super.onCreatePreferences(savedInstanceState, rootKey);
        themeNames = resources.getStringArray(ArrayIds.themeNames);
        themeValues = resources.getIntArray(ArrayIds.themeValues);
        bindPreferences();
    }
}
