/*
 * Base for one-value edit dialogs: a subclass passes a layout containing button1 and button2 and
 * supplies getValue. onClick asks for the value only when OK is clicked with a listener set, then
 * closes the dialog for either button.
 */
package edit;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import dialog.BaseDialog;

import com.dormevo.ixvovex.R;

/**
 * Dialog that edits one value: button1 confirms it to the listener, button2 cancels.
 */
public abstract class ValueDialog<T> extends BaseDialog implements View.OnClickListener {

    protected final Button okButton;
    protected final Button cancelButton;
    /**
     * Protected so a subclass may call the listener itself; when it is null, OK only closes.
     */
    protected OnValueSetListener<T> listener;

    protected ValueDialog(Context context, int layoutId) {
        super(context, layoutId);
        okButton = findViewById(R.id.button1);
        cancelButton = findViewById(R.id.button2);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setValueSetListener(OnValueSetListener<T> listener) {
        this.listener = listener;
    }

    /**
     * The value that OK hands to the listener.
     */
    protected abstract T getValue();

    @Override
    public void onClick(View v) {
        // getValue is not called without a listener, so its work and any exception it throws are
        // skipped then.
        if (v == okButton && listener != null) {
            listener.onValueSet(getValue());
        }
        // Reached for both buttons, so any click closes the dialog, OK or cancel.
        dismiss();
    }

    public interface OnValueSetListener<T> {
        void onValueSet(T value);
    }
}
