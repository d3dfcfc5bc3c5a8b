package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;

/**
 * A simple dialog with a cancel and a confirm button.
 * The cancel button only dismisses the dialog; the confirm button
 * also triggers a custom action.
 */
public class SingleButtonDialog extends DialogBase {

    /**
     * The constructor is private, so instances come only from show.
     */
    private SingleButtonDialog(Context context, ConfirmAction confirmAction) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutIds.singleButtonDialog, null);

        // Initialize views
        messageView = view.findViewById(ViewIds.messageView);
        textView = view.findViewById(ViewIds.textView);
        MaterialButton cancelButton = view.findViewById(ViewIds.cancelButton);
        MaterialButton confirmButton = view.findViewById(ViewIds.confirmButton);

        // Build dialog
        builder.setView(view);
        dialog = builder.create();
        // Outside taps are ignored, so onConfirm is reached only through the confirm button.
        dialog.setCanceledOnTouchOutside(false);

        // Cancel button dismisses dialog
        cancelButton.setOnClickListener(v -> dismiss());

        // Confirm button triggers listener and dismisses dialog
        confirmButton.setOnClickListener(v -> {
            // The dialog is dismissed before onConfirm runs. A null action just closes it.
            dismiss();
            if (confirmAction != null) {
                confirmAction.onConfirm();
            }
        });
    }


    // --- Convenience static methods for showing dialogs --- //

    public static void show(Context context, int titleResId, int messageResId, ConfirmAction confirmation) {
        // Title and message are applied after construction, and then the dialog is shown.
        SingleButtonDialog dialog = new SingleButtonDialog(context, confirmation);
        dialog.setTitle(titleResId);
        dialog.setMessage(messageResId);
        dialog.show();
    }

    /**
     * Interface for confirming a user action.
     */
    public interface ConfirmAction {
        void onConfirm();
    }
}
