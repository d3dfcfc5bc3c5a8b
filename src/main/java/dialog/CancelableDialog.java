package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;

/**
 * A simple cancelable dialog with a single confirmation button.
 * Supports message-only or title + message configurations.
 */
public class CancelableDialog extends DialogBase {

    /**
     * Creates a dialog with a message and optional confirmation listener.
     *
     * @param context        The context in which the dialog will be displayed.
     * @param dismissListener Callback invoked after the confirmation button dismissed the dialog.
     */
    public CancelableDialog(Context context, DismissListener dismissListener) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutIds.cancelableDialog, null);

        // Initialize views
        messageView = view.findViewById(ViewIds.messageView);
        textView = view.findViewById(ViewIds.textView);
        MaterialButton confirmButton = view.findViewById(ViewIds.doneButton);

        // Build dialog
        builder.setView(view);
        dialog = builder.create();
        // Outside-touch closing starts off, and setCancelable(true) lifts that.
        dialog.setCanceledOnTouchOutside(false);

        // Setup confirm button
        confirmButton.setOnClickListener(v -> {
            // onDismiss is reached only from this button, never when the dialog closes some other
            // way.
            dismiss();
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
    }

    // --- Convenience static methods for showing dialogs --- //

    public static void showResource(Context context, int messageResId) {
        // Only the message is set here, with no title.
        CancelableDialog dialog = new CancelableDialog(context, null);
        dialog.setMessage(messageResId);
        dialog.show();
    }

    public static void showResources(Context context, int titleResId, int messageResId) {
        CancelableDialog dialog = new CancelableDialog(context, null);
        dialog.setTitle(titleResId);
        dialog.setMessage(messageResId);
        dialog.show();
    }

    public static void showResourcesWithListener(Context context, int titleResId, int messageResId, DismissListener dismissListener) {
        CancelableDialog dialog = new CancelableDialog(context, dismissListener);
        dialog.setTitle(titleResId);
        dialog.setMessage(messageResId);
        dialog.show();
    }

    public static void showResourceText(Context context, int titleResId, CharSequence message) {
        CancelableDialog dialog = new CancelableDialog(context, null);
        dialog.setTitle(titleResId);
        dialog.setMessage(message);
        dialog.show();
    }

    public static void showTextResource(Context context, CharSequence title, int messageResId) {
        CancelableDialog dialog = new CancelableDialog(context, null);
        dialog.setTitle(title);
        dialog.setMessage(messageResId);
        dialog.show();
    }

    public static void showTextPair(Context context, CharSequence title, CharSequence message) {
        CancelableDialog dialog = new CancelableDialog(context, null);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * cancelable also decides outside-touch closing through the override below. With false, only
     * the button closes the dialog.
     */
    public static void showTextCancelable(Context context, CharSequence message, boolean cancelable, DismissListener dismissListener) {
        CancelableDialog dialog = new CancelableDialog(context, dismissListener);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Sets whether the dialog can be canceled by touching outside or back button.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Outside touches follow the same flag, overriding the false set in the constructor.
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Callback interface for confirming dialog dismissal.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
