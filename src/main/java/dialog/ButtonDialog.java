/*
 * Shows a two-button confirmation dialog built from an inflated layout and reports the pressed
 * button to a ButtonListener. The constructor puts the views into the inherited builder and dialog
 * fields. Each static factory creates a fresh instance, sets its title and message, and shows it
 * without returning it. Both buttons dismiss the dialog first and then notify the listener, if one
 * was given.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;

public class ButtonDialog extends DialogBase {

    /**
     * Bound to the cancelButton view id; a click on it reports onCancel.
     */
    private final MaterialButton positiveButton;
    /**
     * Bound to the okButton view id; a click on it reports onConfirm, and setNegativeText relabels
     * it.
     */
    private final MaterialButton negativeButton;

    public ButtonDialog(Context context, ButtonListener buttonListener) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(LayoutIds.buttonDialog, null);

        // Reference views
        messageView = layout.findViewById(ViewIds.messageView);
        textView = layout.findViewById(ViewIds.textView);
        positiveButton = layout.findViewById(ViewIds.cancelButton);
        negativeButton = layout.findViewById(ViewIds.okButton);

        // Build dialog
        builder.setView(layout);
        // create runs after setView so the inflated layout becomes the dialog's content; the
        // dialog field must be set before show, dismiss or setCancelable is called.
        dialog = builder.create();
        // Touches outside do not close the dialog until setCancelable(true) turns them back on.
        dialog.setCanceledOnTouchOutside(false);

        // Handle button clicks
        positiveButton.setOnClickListener(v -> {
            // Dismissing before the callback means the listener runs with this dialog already
            // closed; a null listener leaves the button as a plain close.
            dismiss();
            if (buttonListener != null) buttonListener.onCancel();
        });

        negativeButton.setOnClickListener(v -> {
            dismiss();
            if (buttonListener != null) buttonListener.onConfirm();
        });
    }

    // ==============================
    // FACTORY METHODS
    // ==============================

    public static void showResources(Context context, int titleResId, int messageResId, ButtonListener listener) {
        ButtonDialog dialog = new ButtonDialog(context, listener);
        dialog.setTitle(titleResId);
        dialog.setMessage(messageResId);
        dialog.show();
    }

    /**
     * Like showResources, but the cancelable flag goes through the override below, which applies
     * it both to the base and to touch-outside closing.
     */
    public static void showResourcesCancelable(Context context, int titleResId, int messageResId, boolean cancelable, ButtonListener listener) {
        ButtonDialog dialog = new ButtonDialog(context, listener);
        dialog.setTitle(titleResId);
        dialog.setMessage(messageResId);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void showResourceText(Context context, int titleResId, CharSequence subText, ButtonListener listener) {
        ButtonDialog dialog = new ButtonDialog(context, listener);
        dialog.setTitle(titleResId);
        dialog.setMessage(subText);
        dialog.show();
    }

    /**
     * Replaces the label of the confirming button with negativeResId; the cancelling button keeps
     * its layout text.
     */
    public static void showTextResources(Context context, CharSequence title, int messageResId, int negativeResId, ButtonListener listener) {
        ButtonDialog dialog = new ButtonDialog(context, listener);
        dialog.setTitle(title);
        dialog.setMessage(messageResId);
        dialog.setNegativeText(negativeResId);
        dialog.show();
    }

    public static void showTextWithListener(Context context, CharSequence title, int messageResId, ButtonListener listener) {
        ButtonDialog dialog = new ButtonDialog(context, listener);
        dialog.setTitle(title);
        dialog.setMessage(messageResId);
        dialog.show();
    }

    public static void showTextPair(Context context, CharSequence title, CharSequence subText, ButtonListener listener) {
        ButtonDialog dialog = new ButtonDialog(context, listener);
        dialog.setTitle(title);
        dialog.setMessage(subText);
        dialog.show();
    }

    // ==============================
    // HELPER METHODS
    // ==============================

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Keeps touch-outside closing in step with cancelable, so passing true undoes the
        // constructor's false.
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setNegativeText(int negativeResId) {
        negativeButton.setText(negativeResId);
    }

    // ==============================
    // BUTTON LISTENER
    // ==============================

    public interface ButtonListener {
        /**
         * Called when user confirms (negative button / second button)
         */
        void onConfirm();

        /**
         * Called when user cancels (positive button); a listener that only confirms leaves it out.
         */
        default void onCancel() {
        }
    }
}
