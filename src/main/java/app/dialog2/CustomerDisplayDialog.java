package app.dialog2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.messages.MessageIds;
import resources.ResourceIds;
import app.task.OrderPaymentTask;
import app.ui.helpers.PathUtils;
import app.ui.helpers.Patterns;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.AppPreferences;

/**
 * Settings dialog for the customer-facing display.
 * <p>
 * Allows a cashier to:
 * <ul>
 *   <li>Toggle the customer display on/off.</li>
 *   <li>Enter the IP address of the remote display device manually.</li>
 *   <li>Scan the local subnet for devices running the customer-display server.</li>
 * </ul>
 * The local device's own IP is resolved automatically and displayed so the cashier
 * knows where to point the second screen.
 */
public class CustomerDisplayDialog extends SimpleDialog<Void> implements CompoundButton.OnCheckedChangeListener {

    private final EditText ipInput;
    private final SwitchCompat enableSwitch;
    private final Button scanButton;
    private final TextView statusText;
    private String displayIp;
    private String localIp;

    /**
     * Creates the dialog, pre-populating fields with saved preferences.
     *
     * @param activity the hosting activity
     * @param settings the app preferences containing saved display config
     */
    public CustomerDisplayDialog(Context activity, AppPreferences settings) {
        // The superclass constructor inflates this layout, so every findViewById below depends on
        // it running first.
        super(activity, LayoutResIds.dialogCustomerDisplay);
        // Load saved settings
        displayIp = settings.getCustomerDisplayIp();
        // Bind views
        ipInput = findViewById(ViewIds.ipInput);
        enableSwitch = findViewById(ViewIds.enableSwitch);
        scanButton = findViewById(ViewIds.scanButton);
        statusText = findViewById(ViewIds.statusText);
        // Wire click listener for the scan button
        scanButton.setOnClickListener(this);
        // Populate fields with saved data
        ipInput.setText(displayIp);
        ipInput.setText(displayIp);
        // Configure the enable/disable switch label
        enableSwitch.setChecked(settings.isEnableCustomerDisplay());
        // The label is set here from the saved flag because the listener is attached only
        // afterwards, so this setChecked call does not go through onCheckedChanged.
        if (settings.isEnableCustomerDisplay()) {
            enableSwitch.setText(resources.getString(MessageIds.onLabel));
        } else {
            enableSwitch.setText(resources.getString(MessageIds.offLabel));
        }
        // The listener is attached after the initial state is set, so from here on it keeps the
        // on/off label in step with every toggle.
        enableSwitch.setOnCheckedChangeListener(this);
        // This must run in the constructor, because the scan task reads localIp when the scan
        // button is pressed.
        updateStatus();
    }

    /**
     * This is package-private so IpChooseCallback can write the chosen address into the field.
     */
    EditText getIpInput() {
        return ipInput;
    }

    /**
     * The scan task reads this to derive the subnet prefix. The scan button is hidden whenever the
     * value is null or empty.
     */
    String getLocalIp() {
        return localIp;
    }

    /**
     * Resolves localIp by trying Wi-Fi first and then the default address. If neither gives an
     * address, the scan button is hidden, because a scan needs a prefix taken from localIp.
     */
    private void updateStatus() {
        // Attempt Wifi first.
        localIp = PathUtils.getWifiIp(context);
        if (PathUtils.isEmpty(localIp)) {
            localIp = PathUtils.getDefaultIp();
        }
        String statusMessage;
        if (!PathUtils.isEmpty(localIp)) {
            String deviceIp = PathUtils.getDeviceName(context);
            // The format resource takes two arguments, in this order: deviceIp, then localIp.
            statusMessage = String.format(context.getString(ResourceIds.connectedStatusFormat), deviceIp, localIp);
        } else {
            statusMessage = context.getString(ResourceIds.noDisplayIpText);
            scanButton.setVisibility(View.GONE);
        }
        statusText.setText(statusMessage);
    }

    /**
     * Reads the entered IP address and, when the display is enabled, validates it.
     *
     * @return {@code true} if the display is disabled or the IP address is valid
     */
    private boolean validateIp() {
        // displayIp is refreshed from the field even when the display is disabled.
        displayIp = ipInput.getText().toString();
        // When the switch is off, any text passes, including empty or malformed text.
        if (enableSwitch.isChecked()) {
            if (TextUtils.isEmpty(displayIp)) {
                ipInput.setError(resources.getString(MessageIds.requiredError));
                ipInput.requestFocus();
                return false;
            } else if (!Patterns.IP_PATTERN.matcher(displayIp).matches()) {
                ipInput.setError(context.getString(ResourceIds.invalidIpMessage));
                ipInput.requestFocus();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            enableSwitch.setText(resources.getString(MessageIds.onLabel));
        } else {
            enableSwitch.setText(resources.getString(MessageIds.offLabel));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            if (validateIp()) {
                if (listener != null) {
                    // Settings are written only when a listener is attached. Without one, OK
                    // neither saves nor dismisses.
                    settings.putBoolean("enableCustomerDisplay",enableSwitch.isChecked());
                    // The saved address is the raw field text. It has passed the format check only
                    // if the switch is on.
                    settings.putString("customerDisplayIp", ipInput.getText().toString());
                    listener.onResult(null);
                    dismiss();
                }
            }
        } else if (v == scanButton) {
            // Initiate a background LAN scan; results are handled by the callback.
            new OrderPaymentTask(new IpScanTask(this), context, true)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
        // This runs for every click, including OK and scan, after the handling above.
        super.onClick(v);
    }

}
