/*
 * Builds and shows a dialog with a title, a message, a dismiss button and a confirm button.
 * showResources is the entry point: it runs the private constructor, then sets the texts and shows
 * the dialog. The constructor inflates the layout, fills the inherited view, builder and dialog
 * fields, and attaches the two click handlers. A confirm click dismisses first and only then calls
 * the OK listener, while a dismiss click just closes the dialog.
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

public class ActionDialog extends DialogBase {

    /**
     * Construct action dialog
     *
     * @param context  Context instance
     * @param listener OkListener instance
     */
    private ActionDialog(Context context, OkListener listener) {
        super(context);
        // Create dialog view
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_action,null);
        // Get reference views
        textView = (TextView) dialogView.findViewById(R.id.text_title);
        messageView = (TextView) dialogView.findViewById(R.id.text_message);
        MaterialButton dismissButton = (MaterialButton) dialogView.findViewById(R.id.button_dismiss);
        MaterialButton confirmButton = (MaterialButton) dialogView.findViewById(R.id.button_ok);
        // Set dialog view
        builder.setView(dialogView);
        // Alert dialog
        dialog = builder.create();
        // Touching outside the dialog does not close it, so closing is left to the two buttons.
        dialog.setCanceledOnTouchOutside(false);

        // Setup button click listeners
        dismissButton.setOnClickListener(new CloseClickListener(this));
        // The listener may be null; confirmAndDismiss then only closes the dialog.
        confirmButton.setOnClickListener(new ActionClickListener(this, listener));
    }


    /**
     * Ok Listener interface
     */
    public interface OkListener {
        void onOk();
    }

    /**
     * Dismisses before notifying, so onOk runs with the dialog already closed.
     */
    public static void confirmAndDismiss(@NonNull ActionDialog dialog, @Nullable OkListener listener, View view) {
        // Dismiss this dialog
        dialog.dismiss();

        // Notify confirm listener if not null !
        if (listener != null) listener.onOk();
    }

    public static void dismissDialog(@NonNull ActionDialog dialog, View view) {
        dialog.dismiss();
    }


    /**
     * The listener goes only to the confirm button and is never called on dismiss.
     */
    public static void showResources(Context context, @StringRes int titleResId, @StringRes int messageResId, OkListener listener) {
        DialogBase dialog = new ActionDialog(context, listener);
        // Setup dialog
        dialog.setTitle(titleResId);
        dialog.setMessage(messageResId);

        // Show dialog
        dialog.show();
    }

}
