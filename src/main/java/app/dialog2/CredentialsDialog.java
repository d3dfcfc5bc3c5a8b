/*
 * Links or unlinks a cloud-report account. When stored preferences hold a company id other than
 * -1, the dialog opens in bound mode: it shows the saved email and a fixed placeholder password,
 * locks both fields and turns the confirm button into a remove action. Otherwise the user types an
 * email and password, which are validated and passed to the credentials listener. Both listeners
 * are optional and are read at click time, so they must be set before the user clicks.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.AppPreferences;
import app.common.CommonStrings;
import dialog.BaseDialog;
import app.ui.helpers.Patterns;
import app.messages.MessageIds;

public class CredentialsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Read once in initViews to choose the mode; the mode is not refreshed while the dialog is
     * open.
     */
    private final AppPreferences session;
    private EditText emailInput;
    private EditText passwordInput;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Set by validateInput to trimmed text and read by onClick right after a successful check.
     */
    private String email;
    private String password;
    /**
     * True when preferences already had a company id, which sends confirm clicks to the remove
     * path with no validation.
     */
    private boolean alreadyBound = false;
    private CredentialsListener credentialsListener;
    private RemoveListener removeListener;

    public CredentialsDialog(Context context) {
        super(context, LayoutResIds.dialogCredentials);
        session = new AppPreferences(context);
        initViews();
    }

    private void initViews() {
        emailInput = findViewById(ResourceIds.etEmail);
        passwordInput = findViewById(ResourceIds.etPassword);
        confirmButton = findViewById(ResourceIds.btnConfirm);
        cancelButton = findViewById(ResourceIds.btnCancel);

        LinearLayout emailLayout = findViewById(ResourceIds.layoutEmail);
        LinearLayout passwordLayout = findViewById(ResourceIds.layoutPassword);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        if (session.getCloudReportCompanyId() != -1) {
            alreadyBound = true;
            emailInput.setText(session.getCloudReportEmail());
            // The placeholder only fills the disabled field; this class reads no stored password.
            passwordInput.setText("xxxxxxxx");
            confirmButton.setText(CommonStrings.remove);
            emailInput.setEnabled(false);
            passwordInput.setEnabled(false);
        } else {
            emailInput.setText("");
            passwordInput.setText("");
            confirmButton.setText(context.getString(CommonStrings.confirm));
        }
    }

    /**
     * Email is checked first for emptiness and then against Patterns.EMAIL; the password is
     * checked only for emptiness. The first failing field gets focus and an error, and the fields
     * after it are not checked.
     */
    private boolean validateInput() {
        email = emailInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            emailInput.setError(context.getString(MessageIds.errorEmpty));
            emailInput.requestFocus();
            return false;
        }
        if (!email.isEmpty() && !Patterns.EMAIL.matcher(email).matches()) {
            emailInput.setError(context.getString(MessageIds.errorEmail));
            emailInput.requestFocus();
            return false;
        }
        emailInput.setError(null);

        if (password.isEmpty()) {
            passwordInput.setError(context.getString(MessageIds.errorEmpty));
            passwordInput.requestFocus();
            return false;
        }
        passwordInput.setError(null);
        return true;
    }

    public void setCredentialsListener(CredentialsListener c) {
        credentialsListener = c;
    }

    public void setRemoveListener(RemoveListener m) {
        removeListener = m;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // In bound mode the dialog closes whether or not a remove listener is set. In entry
            // mode it closes after valid input even with no credentials listener.
            if (alreadyBound) {
                if (removeListener != null) {
                    removeListener.onRemove();
                }
                dismiss();
            } else {
                if (validateInput()) {
                    if (credentialsListener != null) {
                        credentialsListener.onCredentials(email, password);
                    }
                    dismiss();
                }
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }


    public interface CredentialsListener {
        void onCredentials(String email, String password);
    }

    public interface RemoveListener {
        void onRemove();
    }
}
