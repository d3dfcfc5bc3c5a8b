/*
 * Builds and shows a dialog with a title, a message, a dismiss button and a confirm button,
 * cancelable by touching outside. Unlike CancelableDialog, the constructor creates the dialog from
 * the inherited builder before looking up the views, then marks it cancelable on outside touch.
 * The four static show methods differ only in whether title and message come from string resources
 * or text. Each passes its ConfirmListener to the confirm button, which closes the dialog and then
 * calls onConfirm.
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

public class TwoButtonDialog extends DialogBase {

    public TwoButtonDialog(Context context, ConfirmListener listener) {
        super(context);

        // Create dialog view
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_two_button,null);
        builder.setView(dialogView);
        // The dialog is created here, so it already exists when setCancelableOnTouchOutside runs
        // next.
        dialog = builder.create();

        // To make dialog cancelable on click any where out side
        setCancelableOnTouchOutside(true);

        // Get reference views
        textView = (TextView) dialogView.findViewById(R.id.text_title);
        messageView = (TextView) dialogView.findViewById(R.id.text_message);
        MaterialButton dismissButton = (MaterialButton) dialogView.findViewById(R.id.button_dismiss);
        MaterialButton confirmButton = (MaterialButton) dialogView.findViewById(R.id.button_confirm);

        // Setup button click listeners
        dismissButton.setOnClickListener(new DialogDismissListener(this));
        // A null listener is allowed; a confirm click then only dismisses.
        confirmButton.setOnClickListener(new DialogConfirmListener(this, listener));

    }

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Target of the dismiss button's handler; closes the dialog with no callback.
     */
    public static void dismissDialog(@NonNull TwoButtonDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Order is dismiss, then onConfirm, so the callback runs after the dialog is closed.
     */
    public static void confirmAndDismiss(@NonNull TwoButtonDialog dialog, @Nullable ConfirmListener listener, View view) {
        // Dismiss this dialog
        dialog.dismiss();

        // Notify confirm listener if not null !
        if (listener != null) listener.onConfirm();
    }

    /**
     * Example: showResources(context, titleId, messageId, null) gives a dialog whose confirm
     * button just closes it.
     */
    public static void showResources(Context context, @StringRes int titleResId, @StringRes int messageResId, ConfirmListener listener) {
        DialogBase dialog = new TwoButtonDialog(context, listener);
        // Setup dialog
        dialog.setTitle(titleResId);
        dialog.setMessage(messageResId);

        // Show dialog
        dialog.show();
    }

    public static void showResourceAndText(Context context, @StringRes int titleResId, CharSequence message, ConfirmListener listener) {
        DialogBase dialog = new TwoButtonDialog(context, listener);
        // Setup dialog
        dialog.setTitle(titleResId);
        dialog.setMessage(message);

        // Show dialog
        dialog.show();
    }

    public static void showTextAndResource(Context context, CharSequence title, @StringRes int messageResId, ConfirmListener listener) {
        DialogBase dialog = new TwoButtonDialog(context, listener);
        // Setup dialog
        dialog.setTitle(title);
        dialog.setMessage(messageResId);

        // Show dialog
        dialog.show();
    }

    public static void showTexts(Context context, CharSequence title, CharSequence message, ConfirmListener listener) {
        DialogBase dialog = new TwoButtonDialog(context, listener);
        // Setup dialog
        dialog.setTitle(title);
        dialog.setMessage(message);

        // Show dialog
        dialog.show();
    }


}
