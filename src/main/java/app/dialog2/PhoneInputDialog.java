/*
 * Asks for an address in a text field, offers a lookup that scans the local network for hosts, and
 * on OK passes the text to the result listener once it is non-empty and matches
 * Patterns.IP_PATTERN. The constructor resolves this device's address through updateMessage, shows
 * it with the device name, and starts a lookup at once if no initial input was given; the fetch
 * button starts the same lookup again. Results arrive through LookupCallback, which writes the
 * found host into the field or shows a toast.
 */
package app.dialog2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.helpers.LanScanner;
import app.ui.helpers.PathUtils;
import app.ui.helpers.Patterns;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import app.messages.MessageIds;
import com.dormevo.ixvovex.StringIds;
import task.PrintTask;
import task.TaskCallback;

import java.util.List;

public class PhoneInputDialog extends SimpleDialog<String> implements View.OnClickListener {
    private final EditText inputField;

    private final Button fetchButton;

    private final TextView messageView;

    private String input;

    /**
     * Address of this device, from the Wi-Fi address or else PathUtils.getDefaultIp; the lookup
     * needs it to contain a dot.
     */
    private String filePath;
    private final int maxCount;

    private class LookupCallback implements TaskCallback {
        String result = "";

        private LookupCallback() {
        }

        @Override
        public void doInBackground() {
            // Strips the part after the last dot, so for a.b.c.d the prefix a.b.c is scanned, with
            // maxCount passed along.
            List<String> lookupResults = LanScanner.scanHosts(filePath.substring(0, filePath.lastIndexOf(".")), maxCount);
            // Of several hits only the last is kept. With no hits, result stays "" and onPostExecute
            // shows the toast.
            if (!lookupResults.isEmpty()) {
                this.result = lookupResults.get(lookupResults.size() - 1);
            }
        }

        @Override
        public void onPostExecute() {
            if (TextUtils.isEmpty(this.result)) {
                Toast.makeText(PhoneInputDialog.this.context, PhoneInputDialog.this.context.getString(StringIds.noResultMessage), Toast.LENGTH_LONG).show();
            } else {
                PhoneInputDialog.this.inputField.setText(this.result);
            }
        }
    }

    public PhoneInputDialog(Context context, String initialInput, int maxCount) {
        super(context, LayoutResIds.phoneInputDialog);
        this.input = initialInput;
        this.maxCount = maxCount;
        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

        this.inputField = (EditText) findViewById(ResourceIds.phoneInput);
        this.fetchButton = (Button) findViewById(ResourceIds.fetchButton);
        this.messageView = (TextView) findViewById(ResourceIds.messageView);

        this.fetchButton.setOnClickListener(this);

        this.inputField.setText(initialInput);
        // Runs last because it uses input, fetchButton and messageView, and may start a lookup
        // that writes into inputField.
        updateMessage();
    }

    private void updateMessage() {
        this.filePath = PathUtils.getWifiIp(this.context);
        if (PathUtils.isEmpty(this.filePath)) {
            this.filePath = PathUtils.getDefaultIp();
        }
        String statusMessage;
        // With no address at all the fetch button is hidden, so no lookup can be started from this
        // dialog.
        if (PathUtils.isEmpty(this.filePath)) {
            statusMessage = this.context.getString(StringIds.noPathMessage);
            this.fetchButton.setVisibility(View.GONE);
        } else {
            String storageName = PathUtils.getDeviceName(this.context);
            statusMessage = String.format(this.context.getString(StringIds.pathFormat), storageName, this.filePath);
            if (TextUtils.isEmpty(this.input)) {
                new PrintTask(new LookupCallback(), this.context)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        }
        this.messageView.setText(statusMessage);
    }

    @Override
    public void onClick(View view) {
        if (view == this.okButton) {
            // A valid entry is delivered but this branch does not dismiss the dialog.
            if (validateInput() && this.listener != null) {
                this.listener.onResult(this.input);
            }
        } else if (view == this.fetchButton) {
            // Each lookup gets a fresh LookupCallback, so its result starts empty and an earlier
            // lookup's hit is never reused.
            new PrintTask(new LookupCallback(), this.context)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else if (view == this.cancelButton) {
            dismiss();
        }
    }

    private boolean validateInput() {
        // Stores the field text in input before checking it, so input holds the latest text even
        // when validation fails.
        this.input = this.inputField.getText().toString();
        if (TextUtils.isEmpty(this.input)) {
            this.inputField.setError(this.resources.getString(MessageIds.emptyInputError));
            this.inputField.requestFocus();
            return false;
        }
        if (!Patterns.IP_PATTERN.matcher(this.input).matches()) {
            this.inputField.setError(this.context.getString(StringIds.invalidFormatMessage));
            this.inputField.requestFocus();
            return false;
        }
        return true;
    }
}
