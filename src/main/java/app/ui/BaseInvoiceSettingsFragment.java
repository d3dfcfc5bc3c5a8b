/*
 * Shows dialogs for editing invoice and order numbering and writes numbering values into
 * preferences. Each dialog title is the "next number" string built from the values map: a
 * non-empty stored template is used as is, otherwise the initial value is used, and for invoices
 * the prefix and suffix are placed around it. Dialog results go to settingsStore, while the two
 * save methods write preferences directly and blank the template keys, so a later title built from
 * those values falls back to the initial value.
 */
package app.ui;

import android.text.TextUtils;

import app.common.R;
import app.dialog2.SimpleDialog;
import app.dialog2.SwitchInputDialog;
import app.dialog2.TextInputDialog;

import java.util.Map;

public abstract class BaseInvoiceSettingsFragment extends SettingPreferenceFragment {

    public void showInvoiceNumDialog(Map<String, String> values) {
        String invoiceTemplate = values.get("prefInvoiceNum");
        String invoicePrefix = values.get("prefInvoiceNumPrefix");
        String invoiceInitial = values.get("prefInvoiceNumInitial");
        String invoiceSuffix = values.get("prefInvoiceNumSuffix");
        String title;
        // An empty or null template selects the initial value. For example, prefix "INV-", initial
        // "100", suffix "/A" and an empty template give a title built from "INV-100/A"; a template
        // "0042" would give "INV-0042/A".
        if (TextUtils.isEmpty(invoiceTemplate)) {
            title = String.format(getString(R.string.nextNumber),
                    invoicePrefix + invoiceInitial + invoiceSuffix);
        } else {
            title = String.format(getString(R.string.nextNumber),
                    invoicePrefix + invoiceTemplate + invoiceSuffix);
        }
        // The dialog is seeded with the separate prefix, initial and suffix values, never the
        // template, so editing starts from the initial number even when the title shows the
        // template.
        TextInputDialog dialog = new TextInputDialog(settingActivity,
                invoicePrefix, invoiceInitial, invoiceSuffix, title);
        // Reuses the title of the "prefInvoiceNum" preference, which must exist in this screen or
        // findPreference returns null.
        dialog.setTitle(findPreference("prefInvoiceNum").getTitle());
        dialog.setListener(new TextInputDialog.ValuesListener() {
            @Override
            public void onValues(String prefix, String initial, String suffix) {
                // The three edited parts go to settingsStore; this listener writes nothing to
                // prefs itself.
                settingsStore.applyLicense(prefix, initial, suffix);
            }
        });
        dialog.show();
    }

    /**
     * Order numbers have no prefix or suffix: the title uses the template when it is non-empty,
     * otherwise the initial value.
     */
    public void showOrderNumDialog(Map<String, String> values) {
        String orderTemplate = values.get("prefOrderNum");
        String orderInitial = values.get("prefOrderNumInitial");
        String title;
        if (TextUtils.isEmpty(orderTemplate)) {
            title = String.format(getString(R.string.nextNumber), orderInitial);
        } else {
            title = String.format(getString(R.string.nextNumber), orderTemplate);
        }

        SwitchInputDialog dialog = new SwitchInputDialog(settingActivity, orderInitial, title);
        dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
            @Override
            public void onResult(String initial) {
                // The single value from the dialog is passed to settingsStore.removeCode.
                settingsStore.removeCode(initial);
            }
        });
        dialog.show();
    }

    public void saveInvoiceNum(String prefix, String initial, String suffix) {
        // Blanking the template makes the initial value the one the numbering dialogs show next.
        prefs.putString("prefInvoiceNum", "");
        prefs.putString("prefInvoiceNumPrefix", prefix);
        prefs.putString("prefInvoiceNumInitial", initial);
        prefs.putString("prefInvoiceNumSuffix", suffix);
    }

    public void saveOrderNum(String initial) {
        // Same as for invoices: the template is blanked so the new initial value takes effect.
        prefs.putString("prefOrderNum", "");
        prefs.putString("prefOrderNumInitial", initial);
    }
}
