/*
 * Links the point-of-sale to a Mint Payments account. The user enters an id and PIN, the
 * Mintegrate SDK runs a login session, and the auth token it returns is stored with the id in
 * SettingsStore. The session reports its progress through the LoginCallback methods. When it waits
 * for activation, a PIN change or terms, the activity shows a dialog and feeds the answer back
 * with nextWithParameter. The session field is set by login and shared by every callback that
 * sends input to it or closes it. When an id is already stored, the same button instead clears the
 * settings and unlocks the fields.
 */
package com.dormevo.ixvovex;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.order.util.SettingsStore;
import app.pos.ui.PinResetHandler;
import app.pos.ui.UserActivationHandler;

import com.dormevo.ixvovex.view.ProgressHelper;
import com.mintpayments.mintegrate.core.Session;
import com.mintpayments.mintegrate.core.exceptions.MintegrateError;
import com.mintpayments.mintegrate.core.requests.SubmitLoginRequest;
import com.mintpayments.mintegrate.core.responses.LoginResponse;
import com.mintpayments.mintegrate.sdk.Mintegrate;

import app.util2.CrashReporter;

public class MintPaymentSettingActivity extends BaseActivity implements SubmitLoginRequest.LoginCallback,
        View.OnClickListener {

    private EditText userIdInput;
    private EditText userPinInput;
    private SettingsStore tokenStore;
    /**
     * Null until the first login assigns it; each login attempt replaces it.
     */
    private Session session;
    private Button connectButton;
    /**
     * Id saved with the token on completion; onClick sets it from the store or from the input
     * field.
     */
    private String userAccount;
    private String userPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mint_payment_setting);
        setTitle(R.string.titleSetting);

        tokenStore = new SettingsStore(this);
        userIdInput = (EditText) findViewById(R.id.etUserId);
        userPinInput = (EditText) findViewById(R.id.etUserPin);
        connectButton = (Button) findViewById(R.id.btnConnect);
        connectButton.setOnClickListener(this);

        refreshConnectionState();
    }

    /**
     * The session is still null if no login has assigned it yet.
     */
    private void closeSession() {
        if (session != null) {
            session.close();
        }
    }

    /**
     * A non-empty stored id means connected: the id is shown, the PIN field gets a fixed mask
     * rather than the real PIN, both fields lock, and the button becomes the disconnect action.
     * Otherwise both fields are cleared and editable.
     */
    private void refreshConnectionState() {
        userAccount = tokenStore.getMintPaymentsUserId();

        if (!TextUtils.isEmpty(userAccount)) {
            userIdInput.setText(userAccount);
            userPinInput.setText("xxxxxxxx");
            userIdInput.setEnabled(false);
            userPinInput.setEnabled(false);
            connectButton.setText(R.string.lbDisConnected);
        } else {
            userIdInput.setText("");
            userPinInput.setText("");
            userIdInput.setEnabled(true);
            userPinInput.setEnabled(true);
            connectButton.setText(R.string.lbConnect);
        }
    }

    /**
     * Marks the field with the empty error and returns false for empty text; whitespace-only text
     * counts as filled.
     */
    private boolean validateField(EditText field) {
        String value = field.getText().toString();
        if (TextUtils.isEmpty(value)) {
            field.setError(getString(R.string.errorEmpty));
            return false;
        }
        return true;
    }

    /**
     * Requires session to be set; it is only called from dialog callbacks reached after login has
     * assigned it.
     */
    private void sendSessionInput(Object input) {
        session.nextWithParameter(input);
    }

    private void startUserActivation() {
        UserActivationHandler handler = UserActivationHandler.newInstance();
        handler.setCallback(new UserActivationHandler.Callback() {
            @Override
            public void onCancel() {
                closeSession();
            }

            @Override
            public void onCodeEntered(String code) {
                // Accepts exactly four characters. For example, a 3- or 5-character code shows the
                // toast and opens a fresh activation dialog.
                if (code.length() >= 4 && code.length() <= 4) {
                    ProgressHelper.show(MintPaymentSettingActivity.this);
                    sendSessionInput(code);
                } else {
                    Toast.makeText(MintPaymentSettingActivity.this, R.string.msgCreditCardEnterDigitCode, Toast.LENGTH_LONG).show();
                    startUserActivation();
                }
            }
        });
        // The handler is added as a fragment by tag, not into a container view.
        getSupportFragmentManager().beginTransaction().add(handler, "user_activation").commit();
    }

    private void startPinReset() {
        PinResetHandler handler = PinResetHandler.newInstance();
        handler.setCallback(new PinResetHandler.Callback() {
            @Override
            public void onCancel() {
                closeSession();
            }

            @Override
            public void onPinEntered(String newPin) {
                ProgressHelper.show(MintPaymentSettingActivity.this);
                sendSessionInput(newPin);
            }
        });
        getSupportFragmentManager().beginTransaction().add(handler, "reset_pin").commit();
    }

    /**
     * Progress stays shown until a callback or the catch dismisses it. next() starts the session,
     * and later steps arrive through the LoginCallback methods.
     */
    private void login(String userId, String userPin) {
        ProgressHelper.show(this);

        try {
            SubmitLoginRequest request = new SubmitLoginRequest();
            request.setUserID(userId);
            request.setUserPin(userPin);

            session = Mintegrate.submitLogin(request, this);
            session.next();
        } catch (Exception e) {
            CrashReporter.recordError(e);
            ProgressHelper.dismiss();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clearing the store makes refreshConnectionState see an empty id and unlock the fields.
     */
    private void disconnect() {
        tokenStore.clearMintPaymentsSettings();
        refreshConnectionState();
    }

    @Override
    public void onCompletion(Session session, LoginResponse loginResponse) {
        ProgressHelper.dismiss();
        session.close();

        String sessionToken = loginResponse.getAuthToken();
        tokenStore.saveMintPaymentsSettings(userAccount, sessionToken);
        finish();
    }

    @Override
    public void onWaitForUserActivation(Session session) {
        ProgressHelper.dismiss();
        startUserActivation();
    }

    @Override
    public void onWaitForChangePIN(Session session) {
        ProgressHelper.dismiss();
        startPinReset();
    }

    private boolean validateInputs() {
        // Short-circuits: if the id is empty, the PIN field is not checked, so only the id error
        // shows.
        return validateField(userIdInput) && validateField(userPinInput);
    }

    /**
     * The dialog can't be dismissed, so the user must pick. OK advances the session with a null
     * parameter, and Cancel closes it.
     */
    @Override
    public void onWaitForTerms(final Session session) {
        ProgressHelper.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        builder.setCancelable(false);
        builder.setTitle(R.string.lbTermsConditions);
        builder.setMessage(R.string.lbAgreeTerms);
        builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendSessionInput(null);
            }
        });
        builder.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeSession();
            }
        });
        builder.show();
    }

    @Override
    public void onError(Session session, MintegrateError.Error error) {
        int code = error.getCode();
        ProgressHelper.dismiss();

        // Code 25007 reopens activation and 25004 opens the PIN reset, leaving the session open
        // for their input; any other code closes it. The toast shows the error message in every
        // branch.
        if (code == 25007) {
            startUserActivation();
        } else if (code == 25004) {
            startPinReset();
        } else {
            error.getMessage();
            closeSession();
        }
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        // Re-read from the store so the button acts on the saved state, not on the field text.
        userAccount = tokenStore.getMintPaymentsUserId();

        if (!TextUtils.isEmpty(userAccount)) {
            disconnect();
            return;
        }
        if (validateInputs()) {
            userAccount = userIdInput.getText().toString();
            userPin = userPinInput.getText().toString();
            // The SDK is initialised and given its keys on each connect attempt, before login uses
            // it.
            Mintegrate.initialise(this);
            Mintegrate.setApiKeyClientSecretKey("YOUR_API_KEY", "YOUR_CLIENT_SECRET", "au_mintmpos");

            login(userAccount, userPin);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; every item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
