/*
 * Settings screen for printers, customer display, scale and payment options. initPreferences finds
 * each entry, routes its clicks to onPreferenceClick, fills summaries from the app's current
 * settings and removes entries according to right flags. A printer, gateway or method click asks
 * settingsStore to load a list. The public show methods take such lists, open a selection dialog,
 * store the chosen id in prefs, ask the app to reload that setting and refresh the entry's
 * summary. Printer kinds are integer type codes shared by onPreferenceClick, openPrinterChooser
 * and setPrinterSummary: 1 cashier, 2 kitchen, 7 order, 8 pick-up.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import app.dialog2.CustomerDisplayDialog;
import app.dialog2.PaymentGatewayDialog;
import app.dialog2.PaymentMethodDialog;
import app.dialog2.PrinterSelectDialog;
import app.dialog2.SimpleDialog;
import resources.ResourceIds;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.dormevo.ixvovex.SettingScaleBluetoothActivity;
import com.dormevo.ixvovex.ThemeResourceIds;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.PosUtils;

import app.messages.MessageIds;

import java.util.ArrayList;
import java.util.List;

public class PrinterSettingFragment2 extends SettingPreferenceFragment {

    private Preference cashierPrinterPref;
    private Preference kitchenPrinterPref;
    private Preference orderPrinterPref;
    private Preference pickUpPrinterPref;
    private Preference reportPrinterPref;

    private Preference paymentMethodPref;
    private Preference paymentGatewayPref;

    private Preference customerDisplayPref;
    private Preference scalePref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(ThemeResourceIds.printerPreferences);
        super.onCreatePreferences(savedInstanceState, rootKey);
        initPreferences();
    }


    private void initPreferences() {


        // Each key must exist in printerPreferences: findPreference returns null for a missing
        // key, and the following setOnPreferenceClickListener would throw.
        cashierPrinterPref = findPreference("prefPrinterCashier");
        cashierPrinterPref.setOnPreferenceClickListener(this);
        kitchenPrinterPref = findPreference("prefPrinterKitchen");
        kitchenPrinterPref.setOnPreferenceClickListener(this);
        reportPrinterPref = findPreference("prefPrinterReport");
        reportPrinterPref.setOnPreferenceClickListener(this);
        orderPrinterPref = findPreference("prefPrinterOrder");
        orderPrinterPref.setOnPreferenceClickListener(this);
        pickUpPrinterPref = findPreference("prefPrinterPickUp");
        pickUpPrinterPref.setOnPreferenceClickListener(this);
        customerDisplayPref = findPreference("prefCustomerDisplay");
        customerDisplayPref.setOnPreferenceClickListener(this);
        scalePref = findPreference("prefScale");
        scalePref.setOnPreferenceClickListener(this);



        paymentGatewayPref = findPreference("prefPaymentGateway");
        paymentGatewayPref.setOnPreferenceClickListener(this);
        paymentMethodPref = findPreference("prefPaymentMethod");
        paymentMethodPref.setOnPreferenceClickListener(this);
        // Fetched only so it can be removed from the screen below.
        CheckBoxPreference autoEmailPref = (CheckBoxPreference)findPreference("prefAutoEmail");


        // The report printer gets no summary here; the summaries for the four other printers
        // assume each app getter returns a non-null setting.
        cashierPrinterPref.setSummary(app.getDefaultPrinterSetting().getPrinterName());
        kitchenPrinterPref.setSummary(app.getKitchenPrinter().getPrinterName());
        orderPrinterPref.setSummary(app.getBillPrinterSetting().getPrinterName());
        pickUpPrinterPref.setSummary(app.getInvoicePrinterSetting().getPrinterName());
        setPaymentMethodSummary(app.getPaymentMethods());
        // A fresh install stores no gateway under the default id, so there is none to name yet.
        PaymentGateway paymentGateway = app.getPaymentGateway();
        if (paymentGateway != null) {
            paymentGatewayPref.setSummary(paymentGateway.getName());
        }



        // hide the entries whose flag is not set; the last ones are always hidden
        if (!app.hasRight(1019, 1)) {
            preferenceScreen.removePreference(cashierPrinterPref);
        }
        if (!app.hasRight(1019, 2)) {
            preferenceScreen.removePreference(kitchenPrinterPref);
        }
        if (!app.hasRight(1019, 4)) {
            preferenceScreen.removePreference(orderPrinterPref);
        }
        // The flags are not in bit order: pick-up checks 128 while report checks 8, and flag 16 is
        // not checked at all.
        if (!app.hasRight(1019, 128)) {
            preferenceScreen.removePreference(pickUpPrinterPref);
        }
        if (!app.hasRight(1019, 8)) {
            preferenceScreen.removePreference(reportPrinterPref);
        }
        if (!app.hasRight(1019, 32)) {
            preferenceScreen.removePreference(customerDisplayPref);
        }
        if (!app.hasRight(1019, 64)) {
            preferenceScreen.removePreference(scalePref);
        }
        preferenceScreen.removePreference(paymentGatewayPref);
        preferenceScreen.removePreference(paymentMethodPref);
        preferenceScreen.removePreference(autoEmailPref);
        // The kitchen entry is removed whatever flag 2 says. When the flag check above already
        // removed it, this call finds nothing to remove.
        preferenceScreen.removePreference(kitchenPrinterPref);



    }

    /**
     * An empty list only shows a toast; no dialog opens.
     */
    public void showPrinterChooser(final List<POSPrinterSetting> printers, final int printerType) {
        if (printers.isEmpty()) {
            Toast.makeText(settingActivity, getString(ResourceIds.noPrinter),
                    Toast.LENGTH_LONG).show();
        } else {
            openPrinterChooser(printers, printerType);

        }
    }

    private void openPrinterChooser(final List<POSPrinterSetting> printers, final int printerType) {
        PrinterSelectDialog printerDialog = new PrinterSelectDialog(settingActivity, printers, printerType);
        printerDialog.setTitle(getString(ResourceIds.selectTitle));
        printerDialog.setListener(new SimpleDialog.SimpleResultListener<Integer>() {
            @Override
            public void onResult(Integer id) {
                // The type code picks both the prefs key and the app reload. For any other code
                // nothing is stored, but the summary is still refreshed.
                if (printerType == 1) {
                    prefs.putInt("prefPrinterReceiptId", id);
                    app.resetReceiptPrinter();
                } else if (printerType == 2) {
                    prefs.putInt("prefPrinterKitchenId", id);
                    app.loadKitchenPrinterSetting();
                } else if (printerType == 7) {
                    prefs.putInt("prefPrinterOrderId", id);
                    app.resetOrderPrinter();
                } else if (printerType == 8) {
                    prefs.putInt("prefPrinterPickupId", id);
                    app.resetPickupPrinter();
                }
                // Refreshes from the stored id rather than from the id passed in, so the summary
                // reflects what prefs now hold.
                setPrinterSummary(printers, printerType);
            }
        });
        printerDialog.show();
    }

    private void setPrinterSummary(final List<POSPrinterSetting> printers, int printerType) {
        // -1 stays as the id for any type code without a lookup branch here.
        int printerId = -1;
        if (printerType == 1) {
            printerId = prefs.getPrinterReceiptId();
        } else if (printerType == 7) {
            printerId = prefs.getPrinterOrderId();
        } else if (printerType == 8) {
            printerId = prefs.getPrinterPickupId();
        }


        // Stays true only when no printer in the list has the stored id, and in that case the
        // summary is cleared. For example, stored id 5 against ids 3 and 5 sets the summary to the
        // name of printer 5. There is no break, so a later duplicate id overwrites the summary.
        boolean isSet = true;
        for (PrinterSetting st : printers) {
            if (printerId == st.getId()) {
                if (printerType == 1) {
                    cashierPrinterPref.setSummary(st.getPrinterName());
                } else if (printerType == 2) {
                    kitchenPrinterPref.setSummary(st.getPrinterName());
                } else if (printerType == 7) {
                    orderPrinterPref.setSummary(st.getPrinterName());
                } else if (printerType == 8) {
                    pickUpPrinterPref.setSummary(st.getPrinterName());
                }
                isSet = false;
            }
        }
        if (isSet) {
            if (printerType == 1) {
                cashierPrinterPref.setSummary("");
            } else if (printerType == 2) {
                kitchenPrinterPref.setSummary("");
            } else if (printerType == 7) {
                orderPrinterPref.setSummary("");
            } else if (printerType == 8) {
                pickUpPrinterPref.setSummary("");
            }
        }
    }

    public void showPaymentMethodChooser(final List<PaymentMethod> methods) {
        // Only enabled methods are offered, and the summary refresh after a choice uses this
        // filtered list too.
        List<PaymentMethod> enableMethods = new ArrayList<PaymentMethod>();
        for (PaymentMethod m : methods) {
            if (m.isEnable()) {
                enableMethods.add(m);
            }
        }



        // With no enabled method, a toast is shown in place of a dialog.
        if (enableMethods.isEmpty()) {
            Toast.makeText(settingActivity, getString(MessageIds.noData),
                    Toast.LENGTH_LONG).show();
        } else {

            PaymentMethodDialog paymentMethodsDialog = new PaymentMethodDialog(settingActivity, enableMethods);
            paymentMethodsDialog.setTitle(getString(ResourceIds.paymentMethodTitle));

            paymentMethodsDialog.setListener(new PaymentMethodDialog.SelectionListener() {
                @Override
                public void onMethodsSelected(String ids, boolean isEnable) {
                    // The returned id string and enable flag are stored as given. The app's
                    // payment methods are then reloaded before the summary is recomputed from the
                    // stored ids.
                    prefs.putBoolean("prefPaymentMethodEnable", isEnable);
                    prefs.putString("prefPaymentMethodIds", ids);
                    app.loadPaymentMethods();
                    setPaymentMethodSummary(enableMethods);
                }
            });

            paymentMethodsDialog.show();
        }
    }


    public void showPaymentGatewayChooser(final List<PaymentGateway> gateways) {
        if (gateways.isEmpty()) {
            Toast.makeText(settingActivity, getString(MessageIds.noData),
                    Toast.LENGTH_LONG).show();
        } else {
            PaymentGatewayDialog paymentGateWayDialog = new PaymentGatewayDialog(settingActivity, gateways);
            paymentGateWayDialog.setTitle(getString(ResourceIds.selectTitle));
            paymentGateWayDialog.setListener(new SimpleDialog.SimpleResultListener<Integer>() {
                @Override
                public void onResult(Integer id) {
                    // The id is saved, then read back through prefs to find its gateway. The first
                    // match sets the summary; with no match the old summary stays.
                    prefs.putInt("prefPaymentGatewayId", id);
                    app.loadPaymentGateway();
                    for (PaymentGateway p : gateways) {
                        if (prefs.getPaymentGatewayId() == p.getId()) {
                            paymentGatewayPref.setSummary(p.getName());
                            break;
                        }
                    }
                }
            });
            paymentGateWayDialog.show();
        }
    }

    private void setPaymentMethodSummary(List<PaymentMethod> paymentMethodList) {
        // Marks each method in the list as chosen or not from the stored ids. Chosen names are
        // then joined in list order with ", ", so Cash and Card give "Cash, Card" and no choice
        // gives an empty summary.
        PosUtils.setChosenPaymentMethods(prefs.getPaymentMethodIds(), paymentMethodList);
        String summary = "";
        for (int i = 0; i < paymentMethodList.size(); i++) {
            PaymentMethod p = paymentMethodList.get(i);
            if (p.isChosen()) {
                if (TextUtils.isEmpty(summary)) {
                    summary = p.getName();
                } else {
                    summary = summary + ", " + p.getName();
                }
            }
        }
        paymentMethodPref.setSummary(summary);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The parent's handling runs first and its result is ignored; this method always reports
        // the click as handled.
        super.onPreferenceClick(preference);
        if (preference == cashierPrinterPref) {
            // Printer entries only request the printers for their type code here. Choosing happens
            // later through showPrinterChooser.
            settingsStore.loadPrinterSettings(1);
        } else if (preference == kitchenPrinterPref) {
            settingsStore.loadPrinterSettings(2);
        } else if (preference == orderPrinterPref) {
            settingsStore.loadPrinterSettings(7);
        } else if (preference == pickUpPrinterPref) {
            settingsStore.loadPrinterSettings(8);
        } else if (preference == reportPrinterPref) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The report printer is edited in SettingPrinterActivity, which receives printerType 3
            // and printerId 30 as extras.
            bundle.putInt("printerType", 3);
            bundle.putInt("printerId", 30);
            intent.putExtras(bundle);
            intent.setClass(settingActivity, SettingPrinterActivity.class);
            startActivity(intent);
        } else if (preference == customerDisplayPref) {
            showCustomerDisplayChooser();
        } else if (preference == scalePref) {
            ActivityUtils.startFeatureActivity("com.dormevo.ixvovex.feature.scale", SettingScaleBluetoothActivity.class, settingActivity);
        } else if (preference == paymentGatewayPref) {
            settingsStore.loadPaymentGateways();
        } else if (preference == paymentMethodPref) {
            settingsStore.loadPaymentMethods();
        }
        return true;
    }

    private void showCustomerDisplayChooser() {
        // The dialog gets prefs itself. On result, the summary is re-read from the stored customer
        // display IP.
        CustomerDisplayDialog customerDisplayDialog = new CustomerDisplayDialog(settingActivity, prefs);
        customerDisplayDialog.setTitle(getString(ResourceIds.customerDisplayTitle));
        customerDisplayDialog.setListener(new SimpleDialog.SimpleResultListener<Void>() {
            @Override
            public void onResult(Void event) {
                customerDisplayPref.setSummary(prefs.getCustomerDisplayIp());
            }
        });
        customerDisplayDialog.show();
    }
}
