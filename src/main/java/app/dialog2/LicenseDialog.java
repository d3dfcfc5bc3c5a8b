/*
 * Shows the stored license with its serial number, activation key and contact fields, and lets the
 * user activate it, open the purchase page or copy the serial. The constructor loads one License
 * through LicenseManager, and initViews copies its values into the form. The form is locked once
 * an activation key exists. activate first runs validateInput, which writes the entered values
 * back into that same License object. It then runs a LicenseActivator on the thread pool through
 * PrintTask, whose callbacks notify the listener and dismiss, show a notice, or show an error
 * toast.
 */
package app.dialog2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.product.bean.License;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import app.bluetooth.BluetoothRes;
import dialog.BaseDialog;
import app.dialog.MessageDialog;
import app.ui.helpers.LicenseManager;
import app.ui.helpers.Patterns;
import license.LicenseActivator;
import license.LicenseRequest;
import com.dormevo.ixvovex.StringIds;
import app.messages.MessageIds;
import purchase.PurchaseUtils;
import task.PrintTask;

public class LicenseDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Loaded once in the constructor. validateInput changes its fields in place before activation,
     * so the activator sends what the user typed.
     */
    private final License license;

    private EditText keyEdit;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private EditText websiteEdit;

    private Button activateButton;
    private Button purchaseButton;
    private Button copyButton;

    private final boolean canPurchase;

    /**
     * Optional; when it is null, a completed activation only dismisses the dialog.
     */
    private LicenseListener listener;

    public LicenseDialog(Context activity, boolean canPurchase) {
        super(activity, LayoutResIds.dialog_license);
        this.setTitle(StringIds.title_license);
        this.setCancelable(true);
        this.canPurchase = canPurchase;

        LicenseManager licenseManager = new LicenseManager(activity);
        license = licenseManager.loadLicense();

        initViews();
    }

    private void activate() {
        if (validateInput()) {
            // The activator is given the same License instance that validateInput has just filled
            // in.
            LicenseRequest activator = new LicenseActivator(context, license);
            activator.setCallback(new LicenseRequest.LicenseDialogCallback() {
                @Override
                public void onComplete() {
                    // The listener hears about the activation before the dialog closes.
                    if (listener != null) {
                        listener.onActivated();
                    }
                    dismiss();
                }
            });
            activator.setListener(new LicenseRequest.LicenseDialogListener() {
                @Override
                public void onNotice() {
                    MessageDialog.showResources(context, StringIds.title_notice, MessageIds.msg_license_notice);
                }
            });
            activator.setErrorListener(new LicenseRequest.ErrorListener() {
                @Override
                public void onError(String message) {
                    // Codes "90" and "9" get their own messages, and every other value gets the
                    // generic failure toast. Because equals is called on the literal, a null
                    // message also falls through to the generic toast.
                    if ("90".equals(message)) {
                        Toast.makeText(context, BluetoothRes.error_license_90, Toast.LENGTH_LONG).show();
                    } else if ("9".equals(message)) {
                        Toast.makeText(context, MessageIds.error_license_9, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, MessageIds.error_license_failed, Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Uses AsyncTask.THREAD_POOL_EXECUTOR instead of the default serial executor, so
            // activation does not wait behind other AsyncTasks; no parameters are passed.
            PrintTask backgroundTask = new PrintTask(activator, context);
            backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }

    }

    private void initViews() {
        activateButton = findViewById(ResourceIds.btn_activate);
        purchaseButton = findViewById(ResourceIds.btn_purchase);
        copyButton = findViewById(ResourceIds.btn_copy);
        activateButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        // The copy button starts hidden, while its click handler stays wired.
        copyButton.setVisibility(View.GONE);

        TextView serial = findViewById(ResourceIds.tv_serial);
        TextView trailLabel = findViewById(ResourceIds.tv_trial);
        TextView status = findViewById(ResourceIds.tv_status);
        keyEdit = findViewById(ResourceIds.et_key);
        nameEdit = findViewById(ResourceIds.et_name);
        emailEdit = findViewById(ResourceIds.et_email);
        phoneEdit = findViewById(ResourceIds.et_phone);
        websiteEdit = findViewById(ResourceIds.et_website);

        keyEdit.setText(license.getActivationKey());
        nameEdit.setText(license.getUserName());
        phoneEdit.setText(license.getPhone());
        emailEdit.setText(license.getEmail());
        websiteEdit.setText(license.getWebsite());
        serial.setText(license.getSerialNumber());

        trailLabel.setVisibility(View.GONE);

        // Hiding the purchase button here is separate from the lock below, which hides it
        // regardless of canPurchase.
        if (!canPurchase) {
            purchaseButton.setVisibility(View.GONE);
        }

        // lock the form once an activation key exists
        if (!TextUtils.isEmpty(license.getActivationKey())) {
            activateButton.setVisibility(View.GONE);
            purchaseButton.setVisibility(View.GONE);
            keyEdit.setEnabled(false);
            nameEdit.setEnabled(false);
            phoneEdit.setEnabled(false);
            emailEdit.setEnabled(false);
            websiteEdit.setEnabled(false);
            // When locked, the title and status switch to their activated texts.
            this.setTitle(StringIds.title_license_activated);
            status.setText(BluetoothRes.msg_license_activated);
        }
    }

    /**
     * Fields are checked in this order: key, name, email not empty, then email format. The first
     * failure sets an error on its field, moves focus there, and returns false. Phone and website
     * are optional. The License is updated only when every check passes.
     */
    private boolean validateInput() {

        String key = keyEdit.getText().toString();
        String name = nameEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String website = websiteEdit.getText().toString();

        // Validate key
        if (TextUtils.isEmpty(key)) {
            keyEdit.setError(resources.getString(MessageIds.error_empty));
            keyEdit.requestFocus();
            return false;
        } else {
            keyEdit.setError(null);
        }

        // Validate Name
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(resources.getString(MessageIds.error_empty));
            nameEdit.requestFocus();
            return false;
        } else {
            nameEdit.setError(null);
        }
        // Validate Email
        if (TextUtils.isEmpty(email)) {
            emailEdit.setError(resources.getString(MessageIds.error_empty));
            emailEdit.requestFocus();
            return false;
        } else {
            emailEdit.setError(null);
        }
        // The format check runs only after the empty check has passed, so an empty email shows the
        // empty error instead of the format error.
        if (!TextUtils.isEmpty(email) && !Patterns.EMAIL.matcher(email).matches()) {
            emailEdit.setError(resources.getString(MessageIds.error_email_invalid));
            emailEdit.requestFocus();
            return false;
        } else {
            emailEdit.setError(null);
        }

        // Reached only on success, so a rejected form leaves the loaded License unchanged.
        license.setActivationKey(key);
        license.setUserName(name);
        license.setEmail(email);
        license.setPhone(phone);
        license.setWebsite(website);
        return true;
    }

    public void setListener(LicenseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        // The back key simply dismisses the dialog.
        this.dismiss();
    }

    public void onClick(View v) {
        if (v == activateButton) {
            activate();
        } else if (v == purchaseButton) {
            PurchaseUtils.openPurchasePage(context);
        } else if (v == copyButton) {
            // Puts the serial number on the clipboard under the serial-number label text, then
            // confirms with a toast.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(resources.getString(StringIds.label_serial_number), license.getSerialNumber());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(context, MessageIds.msg_copied, Toast.LENGTH_LONG).show();
        }
    }



    public interface LicenseListener {
        void onActivated();
    }
}
