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
 * Asks for the new PIN that the Mint payments login waits for when the PIN must change; the PIN
 * typed goes to the callback, Cancel or a dismissal to its onCancel.
 */
public class PinResetHandler extends AppCompatDialogFragment {

    public interface Callback {
        void onCancel();

        void onPinEntered(String newPin);
    }

    private Callback callback;

    public static PinResetHandler newInstance() {
        return new PinResetHandler();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText codeInput = new EditText(requireContext());
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.msgNoPin)
                .setView(codeInput)
                .setPositiveButton(R.string.btnOk, (dialog, which) -> callback.onPinEntered(codeInput.getText().toString()))
                .setNegativeButton(R.string.btnCancel, (dialog, which) -> callback.onCancel())
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        callback.onCancel();
    }
}
