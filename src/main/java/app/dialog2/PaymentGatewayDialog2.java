/*
 * Creates or edits a payment gateway's name, URL, authentication key and register id, plus an
 * enabled switch. It returns the gateway through the inherited data callback once all four text
 * fields are non-empty. A null gateway is replaced by a new one of type 1 with empty fields; an
 * existing one prefills every control. The confirm button is hidden in both cases, and only the
 * first button saves.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import app.messages.MessageIds;

public class PaymentGatewayDialog2 extends BaseDialog2<PaymentGateway> implements View.OnClickListener {

    private final EditText nameInput;
    private final EditText urlInput;
    private final EditText authKeyInput;
    private final EditText registerIdInput;
    private final SwitchCompat enabledSwitch;
    private PaymentGateway gateway;

    public PaymentGatewayDialog2(Context context, PaymentGateway pg) {
        super(context, LayoutResIds.dialogPaymentGateway);
        setTitle("Dejavoo");

        gateway = pg;
        nameInput = findViewById(ResourceIds.etName);
        urlInput = findViewById(ResourceIds.etUrl);
        authKeyInput = findViewById(ResourceIds.etAuthKey);
        registerIdInput = findViewById(ResourceIds.etRegisterId);
        enabledSwitch = findViewById(ResourceIds.swEnable);

        // Type 1 is assigned only to new gateways; an edited gateway keeps the type it arrived
        // with, because applyInput does not set it.
        if (pg == null) {
            gateway = new PaymentGateway();
            gateway.setType(1);
        } else {
            nameInput.setText(gateway.getName());
            urlInput.setText(gateway.getUrl());
            authKeyInput.setText(gateway.getAuthenticationKey());
            registerIdInput.setText(gateway.getRegisterId());
            enabledSwitch.setChecked(gateway.isEnable());
        }
        confirmButton.setVisibility(View.GONE);
        // Attached after the prefill, so it relabels the switch only on later toggles and not for
        // the initial state.
        enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enabledSwitch.setText(MessageIds.enabled);
                } else {
                    enabledSwitch.setText(MessageIds.disabled);
                }
            }
        });

    }

    /**
     * Stores the text exactly as typed, without trimming; the enabled flag comes from the switch.
     */
    private void applyInput() {

        gateway.setName(nameInput.getText().toString());
        gateway.setUrl(urlInput.getText().toString());
        gateway.setAuthenticationKey(authKeyInput.getText().toString());
        gateway.setRegisterId(registerIdInput.getText().toString());
        gateway.setEnable(enabledSwitch.isChecked());
    }

    /**
     * Checks name, URL, key and register id in that order. The first empty field gets focus and an
     * error, and the rest are skipped. Only zero-length text fails, so a field holding spaces
     * passes.
     */
    private boolean validateInput()    {
        String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameInput.requestFocus();
            nameInput.setError(context.getString(MessageIds.errorEmpty));
            return false;
        }
        if (TextUtils.isEmpty(urlInput.getText().toString())) {
            urlInput.requestFocus();
            urlInput.setError(context.getString(MessageIds.errorEmpty));
            return false;
        }

        if (TextUtils.isEmpty(authKeyInput.getText().toString())) {
            authKeyInput.requestFocus();
            authKeyInput.setError(context.getString(MessageIds.errorEmpty));
            return false;
        }
        if (TextUtils.isEmpty(registerIdInput.getText().toString())) {
            registerIdInput.requestFocus();
            registerIdInput.setError(context.getString(MessageIds.errorEmpty));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == firstButton) {
            // The callback is tested first, so with no callback validation never runs and nothing
            // is saved. The gateway is modified only after validation passes.
            if (dataCallback != null && validateInput()) {
                applyInput();
                dataCallback.onResult(gateway);
                dismiss();
            }
        }
        super.onClick(v);
    }
}
