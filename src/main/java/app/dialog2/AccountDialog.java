/*
 * Collects an email, a password and a repeated password and checks them in that order. On success
 * it wraps the trimmed email and password in a new Account, passes it to the inherited listener
 * and closes. Checking stops at the first failing field, so at most one new error appears per
 * click.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormevo.pos.bean.Account;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import app.common.CommonStrings;
import app.ui.helpers.Patterns;
import app.messages.MessageIds;

public class AccountDialog extends ListenerBeanDialog implements View.OnClickListener {

    private final EditText emailInput;
    private final EditText passwordInput;
    private final EditText confirmInput;
    private final Button confirmButton;
    private Account account;

    public AccountDialog(Context context) {
        super(context, LayoutResIds.dialogAccount);
        setTitle(CommonStrings.titleAccount);

        emailInput = findViewById(ResourceIds.etAccountEmail);
        passwordInput = findViewById(ResourceIds.etAccountPassword);
        confirmInput = findViewById(ResourceIds.etConfirmPassword);
        confirmButton = findViewById(ResourceIds.btnConfirm);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Each value is trimmed before checking, so a password of "abc " and a confirmation of "abc"
     * count as equal. Only the email errors request focus. The account field is replaced only when
     * every check passes, so a failed attempt leaves the previous value in place.
     */
    private boolean validateInput() {
        String email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            emailInput.setError(context.getString(MessageIds.errorEmpty));
            emailInput.requestFocus();
            return false;
        }
        if (!TextUtils.isEmpty(email) && !Patterns.EMAIL.matcher(email).matches()) {
            emailInput.setError(context.getString(MessageIds.errorEmail));
            emailInput.requestFocus();
            return false;
        }
        emailInput.setError(null);

        String passw = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(passw)) {
            passwordInput.setError(context.getString(MessageIds.errorEmpty));
            return false;
        }
        passwordInput.setError(null);

        String confirm = confirmInput.getText().toString().trim();
        if (TextUtils.isEmpty(confirm)) {
            confirmInput.setError(context.getString(MessageIds.errorEmpty));
            return false;
        }
        confirmInput.setError(null);
        if (!confirm.equals(passw)) {
            confirmInput.setError(context.getString(MessageIds.errorPasswordMismatch));
            return false;
        }
        confirmInput.setError(null);
        account = new Account();
        account.setEmail(email);
        account.setPassword(passw);

        return true;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the input is still validated but the dialog stays open, because
        // dismiss is reached only inside the listener check.
        if (v == confirmButton) {
            if (validateInput()) {
                if (listener != null) {
                    listener.onResult(account);
                    dismiss();
                }
            }
        }
    }
}
