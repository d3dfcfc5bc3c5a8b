/*
 * Built as a dialog fragment so the system shows and dismisses it. Callers create it with
 * newInstance, set the callback, then show it. The input and its buttons are created afresh in
 * onCreateDialog.
 */
package app.pos.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.dormevo.ixvovex.R;

/**
 * Asks for the activation code that the Mint payments login waits for; the code typed goes to the
 * callback, Cancel or a dismissal to its onCancel.
 */
public class UserActivationHandler extends AppCompatDialogFragment {

    public interface Callback {
        void onCancel();

        void onCodeEntered(String code);
    }

    /**
     * Used without a null check by both buttons and by onCancel, so it has to be set before the
     * dialog can be answered.
     */
    private Callback callback;

    public static UserActivationHandler newInstance() {
        return new UserActivationHandler();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText codeInput = new EditText(requireContext());
        // Digits only, and unlike the PIN dialog, the input is not masked.
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // OK sends the raw text, neither trimmed nor checked, so an empty string reaches
        // onCodeEntered when nothing was typed.
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.msgCreditCardEnterDigitCode)
                .setView(codeInput)
                .setPositiveButton(R.string.btnOk, (dialog, which) -> callback.onCodeEntered(codeInput.getText().toString()))
                .setNegativeButton(R.string.btnCancel, (dialog, which) -> callback.onCancel())
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The base call runs first. This path covers back-press and outside touches, which the
        // negative button does not.
        super.onCancel(dialog);
        callback.onCancel();
    }
}
