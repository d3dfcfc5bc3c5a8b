/*
 * Holds number-settings logic shared by subclasses. The two show methods build a preview of the
 * next invoice or order number from a key-to-value map and open an input dialog whose result goes
 * to settingPresenter. The two save methods write the chosen values to prefs. Each save empties
 * the current-number key, so the next preview falls back to the initial value.
 */
package app.settings;

import android.text.TextUtils;

import app.dialog2.SimpleDialog;
import app.dialog2.SwitchInputDialog;
import app.dialog2.TextInputDialog;
import com.dormevo.ixvovex.StringIds;

import java.util.Map;

public abstract class NumberSettingsFragment extends BaseSettingFragment {

    public void showInvoiceNumberDialog(Map<String, String> map) {
        String invoiceNum = map.get("prefInvoiceNum");
        String invoiceNumPrefix = map.get("prefInvoiceNumPrefix");
        String invoiceNumInitial = map.get("prefInvoiceNumInitial");
        String invoiceNumSuffix = map.get("prefInvoiceNumSuffix");
        String invoiceNumNext = "";
        // With no current invoice number stored, the preview uses the initial value. For example,
        // prefix "A", initial "100" and suffix "-X" give "A100-X", which is inserted into the
        // nextNumberFormat string. A key missing from the map concatenates as the text null.
        if (TextUtils.isEmpty(invoiceNum)) {
            invoiceNumNext = String.format(
                    getString(StringIds.nextNumberFormat), invoiceNumPrefix + invoiceNumInitial + invoiceNumSuffix
            );
        } else {
            invoiceNumNext = String.format(
                    getString(StringIds.nextNumberFormat), invoiceNumPrefix + invoiceNum + invoiceNumSuffix
            );
        }
        final TextInputDialog dialog = new TextInputDialog(
                settingActivity, invoiceNumPrefix, invoiceNumInitial, invoiceNumSuffix, invoiceNumNext
        );
        // prefInvoiceNum must exist on the subclass's loaded screen, or getTitle is called on null
        // and throws.
        dialog.setTitle(findPreference("prefInvoiceNum").getTitle());
        dialog.setListener(new TextInputDialog.ValuesListener() {
            @Override
            public void onValues(String prefix, String initial, String suffix) {
                settingPresenter.applyLicense(prefix, initial, suffix);
            }
        });
        dialog.show();
    }

    public void showOrderNumberDialog(final Map<String, String> map) {
        String orderNum = map.get("prefOrderNum");
        String orderNumInitial = map.get("prefOrderNumInitial");
        String orderNumNext = "";
        if (TextUtils.isEmpty(orderNum)) {
            // Order numbers have no prefix or suffix; only the current or the initial value fills
            // the format.
            orderNumNext = String.format(getString(StringIds.nextNumberFormat), orderNumInitial);
        } else {
            orderNumNext = String.format(getString(StringIds.nextNumberFormat), orderNum);
        }
        final SwitchInputDialog dialog = new SwitchInputDialog(
                settingActivity, orderNumInitial, orderNumNext
        );
        dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
            @Override
            public void onResult(String value) {
                settingPresenter.removeCode(value);
            }
        });
        dialog.show();
    }

    public void saveInvoiceNumber(String prefix, String initial,
                                  String suffix) {
        prefs.putString("prefInvoiceNum", "");
        prefs.putString("prefInvoiceNumPrefix", prefix);
        prefs.putString("prefInvoiceNumInitial", initial);
        prefs.putString("prefInvoiceNumSuffix", suffix);
    }

    public void saveOrderNumber(String value) {
        prefs.putString("prefOrderNum", "");
        prefs.putString("prefOrderNumInitial", value);
    }
}
