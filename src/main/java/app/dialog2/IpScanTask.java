package app.dialog2;

import android.widget.Toast;

import app.task.ImportCallback;
import resources.ResourceIds;
import app.ui.helpers.LanScanner;

import java.util.List;

/**
 * Background task that scans the local subnet for devices running the customer-display server.
 * After a scan of a single port (8998), it presents the discovered IPs to the
 * cashier in a selection list dialog so they can choose the correct display device.
 *
 */
class IpScanTask implements ImportCallback {

    /**
     * This is package-private so IpChooseCallback can reach the dialog's IP field.
     */
    final CustomerDisplayDialog dialog;
    private String selectedIp;
    private List<String> ipList;

    /**
     * Creates a new IP-scan task.
     *
     * @param dialog the parent CustomerDisplayDialog whose context and views are used
     */
    IpScanTask(CustomerDisplayDialog dialog) {
        this.dialog = dialog;
        // This starts empty rather than null until the cashier picks an entry.
        selectedIp = "";
    }

    /**
     * Called after the subnet scan completes.
     * <p>
     * If one or more IPs were found, presents a selection list so the cashier can
     * choose the correct display device. If no IPs were found, shows a toast.
     * </p>
     */
    @Override
    public void onPostExecute() {
        // If at least one IP responded, show the selection list dialog
        if(!ipList.isEmpty()) {
            // The list is copied into an array because both the list dialog and the callback index
            // this same array.
            String[] items = new String[ipList.size()];
            for (int i = 0; i < ipList.size(); i++) {
                items[i] = ipList.get(i);
            }
            SingleChoiceDialog listDialog = new SingleChoiceDialog(dialog.context, items, 0);
            listDialog.setTitle(ResourceIds.selectIpTitle);
            // The callback gets the same items array, so a selected position maps back to the
            // address that was shown.
            listDialog.setCallback(new IpChooseCallback(this, items));
            listDialog.show();
        } else {
            // No servers found on the local subnet
            Toast.makeText(dialog.context, dialog.context.getString(ResourceIds.noIpFoundMessage), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Performs the subnet scan for the customer-display server.
     * <p>
     * The subnet prefix is derived from the local device's WiFi/network IP address
     * (e.g. "192.168.1" from "192.168.1.50") so the scan covers the whole subnet.
     * </p>
     */
    @Override
    public void doInBackground() {
        // Derive the subnet prefix (e.g. "192.168.1") from the local device IP
        ipList = LanScanner.scanHosts(dialog.getLocalIp().substring(0, dialog.getLocalIp().lastIndexOf(".")), 8998);
    }

    /**
     * Returns the IP address selected by the cashier from the discovered list.
     *
     * @return the selected IP address string
     */
    String getSelectedIp() {
        return selectedIp;
    }

    /**
     * Stores the IP address selected by the cashier from the list dialog.
     *
     * @param selectedIp the chosen IP address
     */
    void setSelectedIp(String selectedIp) {
        this.selectedIp = selectedIp;
    }

}
