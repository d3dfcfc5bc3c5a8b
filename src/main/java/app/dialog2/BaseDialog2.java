/*
 * Base for dialogs whose layout holds three buttons, each of which routes its clicks to the shared
 * onClick. Cancel dismisses the dialog. Confirm calls the ConfirmListener given through its
 * setter, and dismisses only when one is set. Every click is then logged with the button's
 * resource entry name.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import dialog.BaseDialog;
import app.util2.AnalyticsHelper;

import com.dormevo.ixvovex.R;

// dialog with first, cancel and confirm buttons
public abstract class BaseDialog2<T> extends BaseDialog implements View.OnClickListener {
    final Button firstButton;
    final Button cancelButton;
    final Button confirmButton;
    DataCallback<T> dataCallback;
    ConfirmListener confirmListener;

    /**
     * The layout must contain the firstButton, cancelButton and confirmButton ids; a missing one
     * gives null from findViewById, and the setOnClickListener call fails.
     */
    BaseDialog2(Context context, int layoutId) {
        super(context, layoutId);

        firstButton = findViewById(R.id.firstButton);
        cancelButton = findViewById(R.id.cancelButton);
        confirmButton = findViewById(R.id.confirmButton);
        firstButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public interface DataCallback<T> {
        void onResult(T t);
    }

    @SuppressWarnings("unused")
    public void setDataCallback(DataCallback<T> dataCallback) {
        this.dataCallback = dataCallback;
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        } else if (v == confirmButton) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
                dismiss();
            }
        }
        // Also reached for firstButton, which has no other handling here.
        AnalyticsHelper.logContentSelected("onClick", resources.getResourceEntryName(v.getId()));
    }

}
