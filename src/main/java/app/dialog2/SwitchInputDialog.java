/*
 * Asks for a short text value under a caller-supplied label, together with a switch for the
 * auto-reset order number setting; the dialog title is always the order number string. The switch
 * starts from the stored setting, and its caption follows its state. On OK a valid value triggers
 * onBeforeConfirm, the switch state is written to the prefUseAutoResetOrderNum preference, and the
 * text goes to the listener.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.messages.MessageIds;
import app.res.ids.StringResIds;

import com.dormevo.ixvovex.LayoutResIds;

public class SwitchInputDialog extends SimpleDialog<String> {
	private final EditText inputField;
	private final SwitchCompat autoResetSwitch;

	public SwitchInputDialog(Context context, String value, String title) {
		super(context, LayoutResIds.dialogSwitchInput);
		setTitle(StringResIds.orderNumber);

		autoResetSwitch = findViewById(com.dormevo.ixvovex.ResourceIds.switchAutoReset);

		autoResetSwitch.setChecked(settings.isUseAutoResetOrderNum());
		if (autoResetSwitch.isChecked()) {
			autoResetSwitch.setText(MessageIds.switchOn);
		} else {
			autoResetSwitch.setText(MessageIds.switchOff);
		}
		autoResetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					autoResetSwitch.setText(MessageIds.switchOn);
				} else {
					autoResetSwitch.setText(MessageIds.switchOff);
				}
			}
		});
		inputField = findViewById(com.dormevo.ixvovex.ResourceIds.etValue);
		TextView labelView = findViewById(com.dormevo.ixvovex.ResourceIds.tvLabel);
		inputField.setText(value);
		labelView.setText(title);
		inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Focusing the field keeps the soft keyboard shown for the dialog window.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
	}

	/**
	 * Hook for subclasses, called after validation passes and before the preference is written.
	 */
	protected void onBeforeConfirm() {
	}

	@Override
	public void onClick(View v) {
		// Nothing is saved when no listener is set, not even the switch setting, and the dialog
		// stays open.
		if (v == okButton) {
			if (validateInput()) {
				if (listener != null) {
					onBeforeConfirm();
					settings.putBoolean("prefUseAutoResetOrderNum", autoResetSwitch.isChecked());
					listener.onResult(inputField.getText().toString());
					dismiss();
				}
			}
		}
		super.onClick(v);
	}

	protected boolean validateInput() {
		String inputStr = inputField.getText().toString();
		if (TextUtils.isEmpty(inputStr)) {
			inputField.setError(context.getString(MessageIds.errorEmpty));
			return false;
		} else {
			if (TextUtils.isEmpty(inputField.getText().toString())) {
				inputField.setError(context.getString(MessageIds.errorEmpty));
				return false;
			}
			// length
			if (inputStr.length() > 6) {
				inputField.setError(context.getString(StringResIds.errorMaxLength));
				return false;
			}
		}
		return true;
	}

}
