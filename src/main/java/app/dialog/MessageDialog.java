/*
 * Builds and shows a single-button message dialog whose button closes it and then notifies an
 * optional ActionListener. The constructor inflates the layout and fills the inherited title and
 * message views. It creates the dialog from the inherited builder with outside touches disabled,
 * then wires the button through ConfirmClickListener. The static show methods cover each mix of
 * resource and text for title and message. Only showCancelable and showResourcesWithListener take
 * a listener; the rest pass null. showCancelable also sets outside-touch cancelling through the
 * override at the end.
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

public class MessageDialog extends DialogBase {

    public MessageDialog(Context context, ActionListener listener) {
        super(context);

        // Create dialog view
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        // Get reference views
        textView = (TextView) dialogView.findViewById(R.id.text_title);
        messageView = (TextView) dialogView.findViewById(R.id.text_message);
        MaterialButton ok = (MaterialButton) dialogView.findViewById(R.id.button_done);
        // Set dialog view
        builder.setView(dialogView);
        // Alert dialog
        dialog = builder.create();
        // Starts non-cancelable on outside touch; showCancelable can change this afterwards
        // through setCancelableOnTouchOutside.
        dialog.setCanceledOnTouchOutside(false);
        // Set ok button click listener
        ok.setOnClickListener(new ConfirmClickListener(this, listener));
    }

    public interface ActionListener {
        void onAction();
    }

    /**
     * Dismisses before notifying, so onAction runs after the dialog has closed; with a null
     * listener the click only closes it.
     */
    public static void confirmAndDismiss(@NonNull MessageDialog dialog, @Nullable ActionListener listener, View view) {
        // Dismiss this dialog
        dialog.dismiss();

        // Notify confirm listener if not null !
        if (listener != null) listener.onAction();
    }

    /**
     * Sets only the message; no title is set on this path.
     */
    public static void showResource(Context context, @StringRes int messageResId) {
        DialogBase dialog = new MessageDialog(context, null);
        dialog.setMessage(messageResId);
        dialog.show();
    }

    public static void showResources(Context context, @StringRes int titleResId, @StringRes int messageResId) {
        DialogBase dialog = new MessageDialog(context, null);
        // Setup dialog
        dialog.setTitle(titleResId);
        dialog.setMessage(messageResId);

        // Show dialog
        dialog.show();
    }

    public static void showResourcesWithListener(Context context, @StringRes int titleResId, @StringRes int messageResId, ActionListener listener) {
        DialogBase dialog = new MessageDialog(context, listener);
        // Setup dialog
        dialog.setTitle(titleResId);
        dialog.setMessage(messageResId);

        // Show dialog
        dialog.show();
    }

    public static void showResourceAndText(Context context, @StringRes int titleResId, CharSequence message) {
        DialogBase dialog = new MessageDialog(context, null);
        // Setup dialog
        dialog.setTitle(titleResId);
        dialog.setMessage(message);

        // Show dialog
        dialog.show();
    }

    public static void showTextAndResource(Context context, CharSequence title, @StringRes int messageResId) {
        DialogBase dialog = new MessageDialog(context, null);
        // Setup dialog
        dialog.setTitle(title);
        dialog.setMessage(messageResId);
        // Show dialog
        dialog.show();
    }

    public static void showTexts(Context context, CharSequence title, CharSequence message) {
        DialogBase dialog = new MessageDialog(context, null);
        // Setup dialog
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Show dialog
        dialog.show();
    }


    /**
     * The listener is attached to the button only, through ConfirmClickListener; the cancelable
     * flag is applied after construction and overrides the false set in the constructor.
     */
    public static void showCancelable(Context context, CharSequence message, boolean cancelable, ActionListener listener) {
        MessageDialog dialog = new MessageDialog(context, listener);

        // Setup dialog
        dialog.setMessage(message);
        dialog.setCancelableOnTouchOutside(cancelable);

        // Show dialog
        dialog.show();
    }

    /**
     * Calls the base version and also sets the flag directly on the AlertDialog, so the dialog
     * field must already be created when this runs.
     */
    @Override
    public void setCancelableOnTouchOutside(boolean cancel) {
        super.setCancelableOnTouchOutside(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
    }

}
