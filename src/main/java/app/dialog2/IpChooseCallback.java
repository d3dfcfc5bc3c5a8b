package app.dialog2;

import app.dialog.ItemPickerDialog;

/**
 * Callback for the IP-selection list dialog shown after a successful LAN scan.
 * <p>
 * When the user selects an IP address from the discovered devices list, this callback
 * stores it in the parent task and updates the IP input field in the enclosing dialog.
 * </p>
 *
 */
class IpChooseCallback implements ItemPickerDialog.ItemPickCallback<Integer> {

    /**
     * This holds the task that owns selectedIp and the dialog whose field is updated.
     */
    private final IpScanTask task;
    private final String[] items;

    /**
     * Creates a new IP-selection callback.
     *
     * @param task  the parent IP scan task that holds the selected IP and dialog reference
     * @param items the array of discovered IP addresses to choose from
     */
    IpChooseCallback(IpScanTask task, String[] items) {
        this.task = task;
        this.items = items;
    }

    /**
     * Called when the user selects an IP address from the list dialog.
     * Stores the chosen IP and updates the IP input field in the dialog.
     *
     * @param data the zero-based index of the selected IP in the items array
     */
    @Override
    public void onPicked(Integer data) {
        // data is an index into the same items array the list dialog shows, so the two must keep
        // the same order.
        task.setSelectedIp(items[data]);
        // The stored value is read back, so the field shows exactly what the task kept. Nothing is
        // saved until OK is pressed in the display dialog.
        task.dialog.getIpInput().setText(task.getSelectedIp());
    }
}
