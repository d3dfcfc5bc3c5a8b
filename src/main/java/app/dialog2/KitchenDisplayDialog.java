/*
 * Edits one kitchen display entry (name, IP address, enabled flag) and helps find its address on
 * the local network. The constructor loads the entry and shows this device's own address through
 * refreshStatus. The test button starts a two-port LAN scan through IpAddressPicker, and a picked
 * host fills the address field. OK runs validateInput against the other entries in displayList and
 * only then writes the fields into the same KitchenDisplay object and hands it to the listener.
 */
package app.dialog2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import task.TaskCallback;
import app.messages.MessageIds;
import app.dialog.ItemPickerDialog;
import app.dialog.MessageDialog;

import resources.ResourceIds;
import app.task.OrderPaymentTask;
import app.ui.helpers.LanScanner;
import app.ui.helpers.PathUtils;
import app.ui.helpers.Patterns;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;

import java.util.Iterator;
import java.util.List;

public class KitchenDisplayDialog extends SimpleDialog<KitchenDisplay> implements OnCheckedChangeListener {
    private final KitchenDisplay kitchenDisplay;
    /**
     * Other entries, used only to reject an address that another enabled display already has.
     */
    private final List<KitchenDisplay> displayList;
    private final EditText nameEdit;
    private final EditText addressEdit;
    private final SwitchCompat enableSwitch;
    private final Button testButton;
    private final TextView statusView;
    /**
     * This device's address, set by refreshStatus; the scan derives its subnet from it.
     */
    private String ipAddress;

    public KitchenDisplayDialog(Context context, KitchenDisplay kitchenDisplay, List<KitchenDisplay> displayList) {
        super(context, LayoutResIds.dialogKitchenDisplay);
        this.kitchenDisplay = kitchenDisplay;
        this.displayList = displayList;
        this.nameEdit = (EditText) this.findViewById(ViewIds.etName);
        this.addressEdit = (EditText) this.findViewById(ViewIds.etAddress);
        this.enableSwitch = (SwitchCompat) this.findViewById(ViewIds.switchEnable);
        this.testButton = (Button) this.findViewById(ViewIds.btnSearch);
        this.statusView = (TextView) this.findViewById(ViewIds.tvStatus);
        this.testButton.setOnClickListener(this);
        this.nameEdit.setText(kitchenDisplay.getName());
        this.addressEdit.setText(kitchenDisplay.getAddress());
        this.enableSwitch.setChecked(kitchenDisplay.isEnable());
        // The checked-change listener is attached only afterwards, so setChecked cannot relabel
        // the switch and the label is set here by hand.
        if (kitchenDisplay.isEnable()) {
            this.enableSwitch.setText(this.resources.getString(MessageIds.enabled));
        } else {
            this.enableSwitch.setText(this.resources.getString(MessageIds.disabled));
        }

        this.enableSwitch.setOnCheckedChangeListener(this);
        this.refreshStatus();
    }

    /**
     * Takes the Wi-Fi address, falling back to PathUtils.getDefaultIp, and shows it with the
     * device name. When the server-connect setting is on, the value of getServerIp follows the
     * address after a colon, or the default port 8978 is shown when that value is empty.
     */
    private void refreshStatus() {
        this.ipAddress = PathUtils.getWifiIp(this.context);
        if (PathUtils.isEmpty(this.ipAddress)) {
            this.ipAddress = PathUtils.getDefaultIp();
        }

        String message;
        Object[] args;
        if (!PathUtils.isEmpty(this.ipAddress)) {
            String deviceName = PathUtils.getDeviceName(this.context);
            if (this.settings.isServerConnect()) {
                if (TextUtils.isEmpty(this.settings.getServerIp())) {
                    args = new Object[]{8978};
                    message = String.format(this.context.getString(ResourceIds.lbDefaultPort), args);
                    args = new Object[]{deviceName, this.ipAddress + " (" + message + ")"};
                    message = String.format(this.context.getString(ResourceIds.lbDeviceAddress), args);
                } else {
                    args = new Object[]{deviceName, this.ipAddress + ":" + this.settings.getServerIp()};
                    message = String.format(this.context.getString(ResourceIds.lbDeviceAddress), args);
                }
            } else {
                args = new Object[]{deviceName, this.ipAddress};
                message = String.format(this.context.getString(ResourceIds.lbDeviceAddress), args);
            }
        } else {
            message = this.context.getString(ResourceIds.msgNoNetwork);
            // Without an address there is no subnet for the scan to work from, so the test button
            // is hidden.
            this.testButton.setVisibility(View.GONE);
        }

        this.statusView.setText(message);
    }

    /**
     * The checks apply only while the switch is on, so a disabled entry is accepted even with an
     * empty name or address. Checking stops at the first failure, in this order: name, address, IP
     * format, then address clashes.
     */
    private boolean validateInput() {
        String address = this.addressEdit.getText().toString();
        if (this.enableSwitch.isChecked()) {
            if (TextUtils.isEmpty(this.nameEdit.getText().toString())) {
                this.nameEdit.setError(this.resources.getString(MessageIds.errorEmpty));
                this.nameEdit.requestFocus();
                return false;
            }

            if (TextUtils.isEmpty(address)) {
                this.addressEdit.setError(this.resources.getString(MessageIds.errorEmpty));
                this.addressEdit.requestFocus();
                return false;
            }

            if (!Patterns.IP_PATTERN.matcher(address).matches()) {
                this.addressEdit.setError(this.context.getString(ResourceIds.errorInvalidIp));
                this.addressEdit.requestFocus();
                return false;
            }

            // A clash needs another entry that is enabled, has an identical address string and a
            // different id, so the entry being edited never clashes with itself.
            for (Iterator<KitchenDisplay> iterator = this.displayList.iterator(); iterator.hasNext(); ) {
                KitchenDisplay display = iterator.next();
                if (display.isEnable() && display.getAddress().equals(address) && display.getId() != this.kitchenDisplay.getId()) {
                    MessageDialog.showResources(this.context, ResourceIds.titleAddressInUse, ResourceIds.errorAddressInUse);
                    return false;
                }
            }
        }

        return true;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            this.enableSwitch.setText(this.resources.getString(MessageIds.enabled));
        } else {
            this.enableSwitch.setText(this.resources.getString(MessageIds.disabled));
        }

    }

    public void onClick(View view) {
        // Valid input is copied into kitchenDisplay, passed to the listener and the dialog
        // dismissed; every click then still reaches super.onClick.
        if (view == this.okButton) {
            if (this.validateInput() && this.listener != null) {
                this.kitchenDisplay.setName(this.nameEdit.getText().toString());
                this.kitchenDisplay.setAddress(this.addressEdit.getText().toString());
                this.kitchenDisplay.setEnable(this.enableSwitch.isChecked());
                this.listener.onResult(this.kitchenDisplay);
                this.dismiss();
            }
        } else if (view == this.testButton) {
            // Runs OrderPaymentTask on the AsyncTask thread pool with an IpAddressPicker as its
            // callback, which receives the scan result.
            OrderPaymentTask task = new OrderPaymentTask(new IpAddressPicker(this), this.context, true);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }

        super.onClick(view);
    }

    /**
     * doInBackground fills ipList and records in primaryPort which port answered; onPostExecute
     * turns that into a pick list or a toast.
     */
    class IpAddressPicker implements TaskCallback {
        private String selectedIp;
        private List<String> ipList;
        final KitchenDisplayDialog dialog;
        private boolean primaryPort;

        IpAddressPicker(KitchenDisplayDialog dialog) {
            this.dialog = dialog;
            this.selectedIp = "";
            this.primaryPort = true;
        }

        public void doInBackground() {
            String subnet = KitchenDisplayDialog.this.ipAddress.substring(0, KitchenDisplayDialog.this.ipAddress.lastIndexOf("."));
            // Scan the local subnet on the first port, fall back to the second one when nothing answers
            this.ipList = LanScanner.scanHosts(subnet, 8988);
            if (this.ipList.isEmpty()) {
                this.primaryPort = false;
                this.ipList = LanScanner.scanHosts(subnet, 7988);
            }

        }

        public void onPostExecute() {
            Context context;
            // Only hosts found on the first port are offered for picking; hosts found only on the
            // second port produce a message and are not offered.
            if (this.primaryPort && !this.ipList.isEmpty()) {
                String[] itemList = new String[ipList.size()];

                for (int i = 0; i < this.ipList.size(); ++i) {
                    itemList[i] = this.ipList.get(i);
                }

                SingleChoiceDialog choiceDialog = new SingleChoiceDialog(this.dialog.context, itemList, 0);
                choiceDialog.setTitle(ResourceIds.titleSelectAddress);
                choiceDialog.setListener(new KitchenDisplayDialog.IpAddressPicker.AddressChoiceListener(this, itemList));
                choiceDialog.show();
            } else if (!this.ipList.isEmpty()) {
                context = this.dialog.context;
                Toast.makeText(context, context.getString(ResourceIds.msgFoundOnOtherPort), Toast.LENGTH_LONG).show();
            } else {
                context = this.dialog.context;
                Toast.makeText(context, context.getString(ResourceIds.msgNoDeviceFound), Toast.LENGTH_LONG).show();
            }

        }

        /**
         * Writes the chosen entry into the address field; nothing is stored in kitchenDisplay
         * until OK passes validation.
         */
        class AddressChoiceListener implements ItemPickerDialog.ItemPickCallback<Integer> {
            final KitchenDisplayDialog.IpAddressPicker picker;
            final String[] items;

            AddressChoiceListener(KitchenDisplayDialog.IpAddressPicker picker, String[] items) {
                this.picker = picker;
                this.items = items;
            }

            public void onPicked(Integer index) {
                IpAddressPicker.this.selectedIp = this.items[index];
                KitchenDisplayDialog.this.addressEdit.setText(IpAddressPicker.this.selectedIp);
            }
        }
    }
}
