/*
 * Shows the back-office settings screen and keeps each entry's summary text in step with its
 * stored value. onCreatePreferences loads the theme name/value arrays and binds the preference
 * fields by key. onResume rebuilds the summaries from prefs and registers a SharedPreferences
 * listener that onPause removes, so language, auto-logout and post-send changes are handled only
 * while the screen is in the foreground. Clicks on custom entries open a dialog whose listener
 * stores the result and refreshes that entry's summary. The export folder comes back through an
 * activity-result launcher registered when the fragment is constructed.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import app.contract.StartForResultContract;
import app.dialog.DialogCallbacks;
import app.dialog.SingleChoiceDialog;
import app.dialog2.OptionPickerDialog;
import app.dialog2.OptionPickerDialog2;
import app.dialog2.SimpleDialog;
import app.dialog2.SwitchNumberDialog;
import app.dialog2.TextInputDialog2;
import app.task.AppUpdateTask;
import app.util.DriveUtil;
import app.ui.helpers.ValueParser;
import app.util2.FileNameUtil;
import app.util2.LanguageUtils;
import app.util2.ValueUtils;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.async.AppUpdateChecker;
import com.dormevo.ixvovex.util.PosUtils;

public class SettingsFragment extends SettingPreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private ListPreference actionAfterSendPref;

    private Preference themePref;
    private Preference itemFontSizePref;
    private Preference tableColumnsPref;
    private Preference itemColumnsPref;
    private Preference takeOrderWeightPref;
    private Preference paymentWeightPref;
    private Preference exportFolderPref;
    private Preference invoicePathPref;
    private Preference helpTranslatePref;
    private Preference translateErrorPref;
    private Preference suggestionPref;
    private Preference updateVersionPref;
    private Preference checkVersionPref;
    private Preference receiptAdvertisePref;
    private ListPreference langPref;
    private ListPreference sessionLogoutPref;
    /**
     * themeNames[i] is the label for themeValues[i]. The theme summary lookup and the theme picker
     * both rely on the two arrays having the same length and order.
     */
    private String[] themeNames;
    private int[] themeValues;
    /**
     * The launcher is registered in a field initializer, so registration happens while the
     * fragment is being constructed, which the Activity Result API requires before the fragment
     * starts. Picked folders are delivered to applyFolderResult.
     */
    private final ActivityResultLauncher<Intent> folderLauncher =
            registerForActivityResult(new StartForResultContract(), this::applyFolderResult);

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        applyTheme(R.style.BackOfficeTheme);
        super.onCreatePreferences(savedInstanceState, rootKey);

        // These arrays are loaded here so they exist before onResume and the theme picker read
        // them.
        themeNames = resources.getStringArray(app.theme.R.array.themeNames);
        themeValues = resources.getIntArray(app.theme.R.array.themeValues);

        bindPreferences();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The stored size is turned into a string and used as the only format argument, so a size
        // of 14 fills the format with 14.
        String size = String.format(getString(app.common.R.string.fontSizeSummary), prefs.getItemFontSize() + "");
        itemFontSizePref.setSummary(size);
        // The logout summary is set once here. After that it is refreshed only by
        // onSharedPreferenceChanged when the timeout list changes.
        updateLogoutSummary();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener here pairs with the registration in onResume, so the listener
        // never outlives the visible screen. Changes made while paused are still picked up,
        // because onResume recomputes every summary.
        preferenceStore.getPrefs().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        preferenceStore.getPrefs().registerOnSharedPreferenceChangeListener(this);

        // getEntry gives the label shown for the list's current value, not the stored value
        // itself.
        actionAfterSendPref.setSummary(actionAfterSendPref.getEntry());

        // A stored count of 0 means automatic and gets the auto label. Any other count, for
        // example 4, becomes the string "4" inside columnsSummary.
        int tableColumns = prefs.getTableColumns();
        if (tableColumns == 0) {
            tableColumnsPref.setSummary(getString(app.common.R.string.columnsAuto));
        } else {
            String summary = String.format(getString(app.common.R.string.columnsSummary), tableColumns + "");
            tableColumnsPref.setSummary(summary);
        }
        int itemColumns = prefs.getItemColumns();
        if (itemColumns == 0) {
            itemColumnsPref.setSummary(getString(app.common.R.string.columnsAuto));
        } else {
            String summary = String.format(getString(app.common.R.string.columnsSummary), itemColumns + "");
            itemColumnsPref.setSummary(summary);
        }

        langPref.setSummary(LanguageUtils.getLanguageName(activity, prefs.getLanguage()));
        // weightSummary takes two arguments, so stored left/right weights of 2 and 1 fill it in
        // that order.
        takeOrderWeightPref.setSummary(String.format(getString(app.common.R.string.weightSummary),
                prefs.getTakeOrderLeftWeight(),
                prefs.getTakeOrderRightWeight()));
        paymentWeightPref.setSummary(String.format(getString(app.common.R.string.weightSummary),
                prefs.getPaymentLeftWeight(),
                prefs.getPaymentRightWeight()));
        // This is the same display text that applyFolderResult sets after a folder is picked.
        exportFolderPref.setSummary(FileNameUtil.toDisplayName(prefs.getExportFolder()));
        // Finds the label paired with the stored theme value in the parallel arrays.
        themePref.setSummary(ValueUtils.lookupString(themeNames, themeValues, prefs.getTheme()));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // For a key with no preference on this screen, findPreference returns null and instanceof
        // is false, so such changes are ignored. Only three list preferences are acted on,
        // compared by identity with the bound fields.
        Preference pref = findPreference(key);
        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;
            if (listPref == langPref) {
                settingsStore.applyLanguage();
            } else if (listPref == sessionLogoutPref) {
                // A new timeout refreshes the summary and restarts the application's idle timer;
                // the application must be a POSApp for this cast to succeed.
                updateLogoutSummary();
                ((POSApp) activity.getApplication()).resetIdleTimer();
            } else if (listPref == actionAfterSendPref) {
                actionAfterSendPref.setSummary(listPref.getEntry());
            }
        }
    }

    /**
     * A cancelled result, a missing intent or an intent without a URI leaves the summary
     * untouched.
     */
    private void applyFolderResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getData() != null) {
            // The whole result intent goes to persistUriPermission. The summary is then re-read
            // from prefs.getExportFolder rather than built from the returned URI.
            PosUtils.persistUriPermission(activity, result.getData());
            exportFolderPref.setSummary(FileNameUtil.toDisplayName(prefs.getExportFolder()));
        }
    }

    /**
     * Matches the stored timeout against sessionTimeoutValues and shows the label at the same
     * index in sessionTimeoutLabels, so the two arrays are read as parallel.
     */
    private void updateLogoutSummary() {
        int logoutHour = prefs.getSessionAutoLogout();
        String[] values = resources.getStringArray(R.array.sessionTimeoutValues);
        String[] labels = resources.getStringArray(R.array.sessionTimeoutLabels);
        // 7 stands for a value that is not in the list
        int position = 7;
        // The comparison is on strings, so a stored 2 matches the entry "2"; the first match ends
        // the loop.
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals("" + logoutHour)) {
                position = i;
                break;
            }
        }
        // Without a match the sentinel stays and the auto-logout-off text is shown. A match at
        // index i formats labels[i] into autoLogoutSummary.
        if (position == 7) {
            sessionLogoutPref.setSummary(getString(app.common.R.string.autoLogoutOff));
        } else {
            sessionLogoutPref.setSummary(String.format(getString(app.common.R.string.autoLogoutSummary), labels[position]));
        }
    }

    /**
     * Dispatches on the clicked preference by identity with the bound fields. The superclass
     * handler runs first for every click, and true is returned whether or not a branch matched.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        super.onPreferenceClick(preference);

        if (preference == itemFontSizePref) {
            // The picker starts at the stored size. Its result is saved under the key the
            // preference was found by, and the summary is built from the result itself.
            OptionPickerDialog dialog = new OptionPickerDialog(activity, prefs.getItemFontSize());
            dialog.setListener(new SimpleDialog.SimpleResultListener<Integer>() {
                @Override
                public void onResult(Integer result) {
                    prefs.put("prefItemFontSize", result);
                    String size = String.format(getString(app.common.R.string.fontSizeSummary), result + "");
                    itemFontSizePref.setSummary(size);
                }
            });
            dialog.show();
        } else if (preference == tableColumnsPref) {
            // A result of 0 is the automatic setting and gets the auto label, matching the rule in
            // onResume.
            SwitchNumberDialog dialog = new SwitchNumberDialog(context,
                    prefs.getTableColumns());
            dialog.setListener(new SimpleDialog.SimpleResultListener<Integer>() {
                @Override
                public void onResult(Integer result) {
                    prefs.put("prefDisplayTableColumns", result);
                    if (result == 0) {
                        tableColumnsPref.setSummary(getString(app.common.R.string.columnsAuto));
                    } else {
                        String summary = String.format(getString(app.common.R.string.columnsSummary), result + "");
                        tableColumnsPref.setSummary(summary);
                    }
                }
            });
            dialog.show();
        } else if (preference == itemColumnsPref) {
            SwitchNumberDialog dialog = new SwitchNumberDialog(context,
                    prefs.getItemColumns());
            dialog.setTitle(app.common.R.string.itemColumnsTitle);
            dialog.setListener(new SimpleDialog.SimpleResultListener<Integer>() {
                @Override
                public void onResult(Integer result) {
                    prefs.put("prefDisplayItemColumns", result);
                    if (result == 0) {
                        itemColumnsPref.setSummary(getString(app.common.R.string.columnsAuto));
                    } else {
                        String summary = String.format(getString(app.common.R.string.columnsSummary), result + "");
                        itemColumnsPref.setSummary(summary);
                    }
                }
            });
            dialog.show();
        } else if (preference == takeOrderWeightPref) {
            // The picker is seeded with both weights joined by a colon, for example "2:1", and its
            // result is parsed back in the same shape.
            OptionPickerDialog2 dialog = new OptionPickerDialog2(activity,
                    prefs.getTakeOrderLeftWeight() + ":" + prefs.getTakeOrderRightWeight());
            dialog.setTitle(app.common.R.string.takeOrderWeightTitle);
            dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                @Override
                public void onResult(String result) {
                    String[] split = result.split(":");
                    // Only a result that splits into exactly two parts is saved; "3" or "1:2:3" is
                    // dropped and the summary stays as it was. The summary is rebuilt from the
                    // getters, so it shows what was actually stored.
                    if (split.length == 2) {
                        prefs.put("prefDisplayTakeOrderLeftWeight", ValueParser.parseIntOrZero(split[0]));
                        prefs.put("prefDisplayTakeOrderRightWeight", ValueParser.parseIntOrZero(split[1]));
                        takeOrderWeightPref.setSummary(String.format(getString(app.common.R.string.weightSummary),
                                prefs.getTakeOrderLeftWeight(),
                                prefs.getTakeOrderRightWeight()));
                    }
                }
            });
            dialog.show();
        } else if (preference == paymentWeightPref) {
            // Same colon-separated round trip as the take-order weights, stored under the payment
            // keys.
            OptionPickerDialog2 dialog = new OptionPickerDialog2(activity,
                    prefs.getPaymentLeftWeight() + ":" + prefs.getPaymentRightWeight());
            dialog.setTitle(app.common.R.string.paymentWeightTitle);
            dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                @Override
                public void onResult(String result) {
                    String[] split = result.split(":");
                    if (split.length == 2) {
                        prefs.put("prefDisplayPaymentLeftWeight", ValueParser.parseIntOrZero(split[0]));
                        prefs.put("prefDisplayPaymentRightWeight", ValueParser.parseIntOrZero(split[1]));
                        paymentWeightPref.setSummary(String.format(getString(app.common.R.string.weightSummary),
                                prefs.getPaymentLeftWeight(),
                                prefs.getPaymentRightWeight()));
                    }
                }
            });
            dialog.show();
        } else if (preference == checkVersionPref) {
            AppUpdateChecker acProxy = new AppUpdateChecker(activity, "16.9.2",
                    "com.dormevo.ixvovex.apk");
            AppUpdateTask updateTask = new AppUpdateTask(acProxy, activity);
            // THREAD_POOL_EXECUTOR lets the update check run alongside other AsyncTasks instead of
            // queueing on the default serial executor.
            updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else if (preference == helpTranslatePref) {
            // startActivity throws ActivityNotFoundException when no installed app handles
            // ACTION_VIEW for the page.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("https://translate.example/collaboration/project?id=PROJECT_ID"));
            activity.startActivity(browserIntent);
        } else if (preference == translateErrorPref) {
            // The subject joins the app name and the translate-error subject with " - " before
            // going to DriveUtil.sendFeedback.
            String subject = getString(R.string.appName) + " - " + getString(app.core.R.string.translateErrorSubject);
            DriveUtil.sendFeedback(activity, subject);
        } else if (preference == suggestionPref) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("https://feedback.example/"));
            activity.startActivity(browserIntent);
        } else if (preference == invoicePathPref) {
            TextInputDialog2 dialog = new TextInputDialog2(activity, prefs.getInvoicePath(), false);
            dialog.setTitle(app.common.R.string.invoicePathTitle);
            dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                @Override
                public void onResult(String result) {
                    prefs.setInvoicePath(result);
                }
            });
            dialog.show();
        } else if (preference == exportFolderPref) {
            // The chosen folder comes back through folderLauncher to applyFolderResult, not to
            // this method.
            DriveUtil.pickFolder(folderLauncher, prefs.getExportFolder());
        } else if (preference == themePref) {
            // Maps the stored theme value to its index in themeValues so the dialog can preselect
            // the matching name.
            int valuePosition = ValueUtils.indexOfIntValue(themeValues, prefs.getTheme());
            SingleChoiceDialog dialog = new SingleChoiceDialog(activity, themeNames, valuePosition);
            dialog.setTitle(app.core.R.string.themeTitle);
            dialog.setCallback(new DialogCallbacks.SingleChoiceCallback<Integer>() {
                @Override
                public void onSelected(Integer result) {
                    // The dialog reports an index into themeNames, which is turned back into the
                    // paired themeValues entry. That stored value goes straight to
                    // setDefaultNightMode, so each theme value must be a valid night-mode
                    // constant.
                    prefs.put("prefTheme", themeValues[result]);
                    AppCompatDelegate.setDefaultNightMode(prefs.getTheme());
                    themePref.setSummary(ValueUtils.lookupString(themeNames, themeValues, prefs.getTheme()));
                }
            });
            dialog.show();
        }
        return true;
    }

    /**
     * Looks up each preference by key and registers this fragment as its click listener.
     * findPreference returns null for a key absent from the screen, and most results are used at
     * once, so those keys must exist.
     */
    private void bindPreferences() {
        actionAfterSendPref = findPreference("prefActionAfterSendOrder");

        // Setup the Listeners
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

        // langPref and sessionLogoutPref get no setOnPreferenceClickListener call; their changes are handled in
        // onSharedPreferenceChanged.
        langPref = findPreference("prefLang");

        sessionLogoutPref = findPreference("prefSessionAutoLogout");

        updateVersionPref = findPreference("prefUpdateVersion");
        updateVersionPref.setOnPreferenceClickListener(this);

        checkVersionPref = findPreference("prefCheckVersion");
        checkVersionPref.setOnPreferenceClickListener(this);

        // This preference gets no click listener; only its visibility and default value depend on
        // the user's role.
        receiptAdvertisePref = findPreference("prefReceiptAdvertise");

        // prefCategoryOther must be present too, or the removePreference call below throws.
        PreferenceCategory otherCategory = findPreference("prefCategoryOther");
        otherCategory.removePreference(invoicePathPref);
        // When the current user's role is not 0, the receipt-advertise entry is hidden and its
        // default set to false; role 0 shows it.
        if (userSession.getCurrentUser().getRole() != 0) {
            receiptAdvertisePref.setVisible(false);
            receiptAdvertisePref.setDefaultValue(false);
        } else {
            receiptAdvertisePref.setVisible(true);
        }
        // These entries keep their click listeners but are removed from the other category after
        // being bound.
        otherCategory.removePreference(updateVersionPref);
        otherCategory.removePreference(checkVersionPref);
        otherCategory.removePreference(themePref);
    }
}
