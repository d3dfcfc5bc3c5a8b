/*
 * Builds and shows a dialog with a title, a message, a dismiss button and a cancel button, and
 * marks it cancelable on outside touch. The constructor inflates the layout, fills the inherited
 * builder, dialog and text view fields, and attaches DismissClickListener and
 * ConfirmActionListener. The static show methods then set the title and message and call show. The
 * cancel button closes the dialog and then calls the CancelListener, while the dismiss button only
 * closes it.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.button.MaterialButton;

import app.R;
import dialog.DialogBase;

public class CancelableDialog extends DialogBase {

    public CancelableDialog(Context context, CancelListener listener) {
        super(context);

        // Create dialog view
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_cancelable, null);
        // Get reference views
        textView = (TextView) dialogView.findViewById(R.id.text_title);
        messageView = (TextView) dialogView.findViewById(R.id.text_message);
        MaterialButton dismissButton = (MaterialButton) dialogView.findViewById(R.id.button_dismiss);
        MaterialButton cancelButton = (MaterialButton) dialogView.findViewById(R.id.button_cancel);
        // Set dialog view
        builder.setView(dialogView);
        // Alert dialog
        dialog = builder.create();

        // To make dialog cancelable on click any where out side
        setCancelableOnTouchOutside(true);

        // Setup button click listeners
        dismissButton.setOnClickListener(new DismissClickListener(this));
        // The cancel button goes through confirmAndDismiss, which with a null listener just
        // dismisses.
        cancelButton.setOnClickListener(new ConfirmActionListener(this, listener));
    }

    public static void dismissDialog(@NonNull CancelableDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Dismisses first, then calls onCancel, so the callback sees the dialog already closed.
     */
    public static void confirmAndDismiss(@NonNull CancelableDialog dialog, @Nullable CancelListener listener, View view) {
        // Dismiss this dialog
        dialog.dismiss();

        // Notify cancel listener if not null !
        if (listener != null) listener.onCancel();
    }

    /**
     * Cancel listener interface
     */
    public interface CancelListener {
        void onCancel();
    }

    /**
     * Title and message both come from string resources.
     */
    public static void showResources(Context context, @StringRes int titleResId, @StringRes int messageResId, CancelListener listener) {
        DialogBase dialog = new CancelableDialog(context, listener);
        // Setup dialog
        dialog.setTitle(titleResId);
        dialog.setMessage(messageResId);

        // Show dialog
        dialog.show();
    }

    /**
     * Same as showResources except that the title is passed as text while the message stays a
     * string resource.
     */
    public static void showTextAndResource(Context context, CharSequence title, @StringRes int messageResId, CancelListener listener) {
        DialogBase dialog = new CancelableDialog(context, listener);
        // Setup dialog
        dialog.setTitle(title);
        dialog.setMessage(messageResId);

        // Show dialog
        dialog.show();
    }

}
