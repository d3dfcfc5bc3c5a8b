/*
 * Shows a message with OK and Cancel buttons taken from SimpleDialog, and turns a click on OK into
 * a call on the stored ConfirmListener. setConfirmCallback and the static helpers wrap a
 * two-method ConfirmCallback. Its onConfirm becomes the OK listener. Its onCancel is wired both to
 * the Cancel button and to the dialog's cancel event. Every static show, showConfirm,
 * showResources and showWithCallback overload resolves resource ids to strings with
 * context.getString and then reaches the private open. open builds the dialog, sets its title,
 * optional OK label and cancelability, and shows it.
 */
package app.dialog2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

public class ConfirmDialog extends SimpleDialog {
    /**
     * Set by the main constructor and replaced by setConfirmCallback. It is read on each OK click,
     * so a later setConfirmCallback call takes effect for the next click.
     */
    private ConfirmListener confirmListener;
    private final List<String> items = new ArrayList<>();
    private final BluetoothDevice device = null;
    private final Boolean flag = Boolean.FALSE;

    /**
     * The layout dialog_confirm must contain tv_message, since the text is set straight after the
     * superclass inflates the layout.
     */
    public ConfirmDialog(Context context, String message, ConfirmListener confirmListener) {
        super(context, LayoutResIds.dialog_confirm);
        this.confirmListener = confirmListener;
        TextView messageView = findViewById(ResourceIds.tv_message);
        messageView.setText(message);
    }

    /**
     * A confirm dialog whose message and listener are set afterwards.
     */
    public ConfirmDialog(Context context) {
        // Starts with an empty message and no listener. setMessage and setConfirmCallback fill
        // these in before the dialog is shown.
        this(context, "", null);
    }

    public void setMessage(CharSequence message) {
        TextView messageView = findViewById(ResourceIds.tv_message);
        messageView.setText(message);
    }

    public void setMessage(int messageResId) {
        // Resolves the id through the dialog's context and reuses the CharSequence overload.
        setMessage(context.getString(messageResId));
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setConfirmCallback(ConfirmCallback callback) {
        // The method reference adapts the callback's onConfirm to the single-method
        // ConfirmListener that onClick calls.
        confirmListener = callback::onConfirm;
        // This replaces any earlier listener on the Cancel button. It dismisses before notifying,
        // so onCancel sees a closed dialog.
        cancelButton.setOnClickListener(v -> {
            dismiss();
            callback.onCancel();
        });
        // Covers cancellation that does not come through the Cancel button. The button path calls
        // dismiss, not cancel, so that path does not run this listener, and onCancel runs once per
        // cancel.
        setOnCancelListener(d -> callback.onCancel());
    }

    public void setOnConfirmListener(ConfirmCallback callback) {
        setConfirmCallback(callback);
    }

    public void setListener(ConfirmCallback callback) {
        setConfirmCallback(callback);
    }

    public void showDialog() {
        show();
    }

    public void onClick(View v) {
        // OK runs the listener and then dismisses. super.onClick is still reached below for every
        // view, OK included.
        if (v == okButton) {
            confirmListener.onConfirmed();
            this.dismiss();
        }

        super.onClick(v);
    }


    public interface ConfirmListener {
        void onConfirmed();
    }

    /**
     * Called with OK.
     */
    public interface OnConfirmListener extends ConfirmCallback {
    }

    /**
     * Called with OK.
     */
    public interface Listener extends ConfirmCallback {
    }

    /**
     * Called with OK or with Cancel (also the back key). A callback that only acts on OK may be a
     * lambda.
     */
    public interface ConfirmCallback {
        void onConfirm();

        /**
         * A no-op default leaves onConfirm as the only abstract method, which is why an OK-only
         * callback can be a lambda.
         */
        default void onCancel() {
        }
    }

    // ================= Show helpers =================

    /**
     * Shows a confirm dialog. label replaces the OK text when not null.
     */
    private static void open(Context context, CharSequence title, CharSequence message, CharSequence label,
                             boolean cancelable, ConfirmCallback callback) {
        // The message is converted with String.valueOf to fit the String constructor parameter.
        // The callback's onConfirm becomes the ConfirmListener, as in setConfirmCallback.
        ConfirmDialog dialog = new ConfirmDialog(context, String.valueOf(message), callback::onConfirm);
        dialog.setTitle(title);
        // With a null label the OK button keeps the text from the layout.
        if (label != null) {
            dialog.okButton.setText(label);
        }
        // When cancelable is false, the dialog's cancel event is not raised by the back key, so
        // onCancel can then come only from the Cancel button.
        dialog.setCancelable(cancelable);
        // Same wiring as setConfirmCallback: the Cancel button dismisses first and then calls
        // onCancel.
        dialog.cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onCancel();
        });
        dialog.setOnCancelListener(d -> callback.onCancel());
        dialog.show();
    }

    public static void show(Context context, CharSequence title, CharSequence message, ConfirmCallback callback) {
        // Defaults used by most overloads: no custom OK label and a cancelable dialog.
        open(context, title, message, null, true, callback);
    }

    public static void show(Context context, CharSequence title, int messageResId, ConfirmCallback callback) {
        open(context, title, context.getString(messageResId), null, true, callback);
    }

    public static void show(Context context, int titleResId, CharSequence message, ConfirmCallback callback) {
        open(context, context.getString(titleResId), message, null, true, callback);
    }

    public static void show(Context context, int titleResId, int messageResId, ConfirmCallback callback) {
        open(context, context.getString(titleResId), context.getString(messageResId), null, true, callback);
    }

    /**
     * The only show overload that passes cancelable through, for example false for a dialog that
     * must be answered with a button.
     */
    public static void show(Context context, int titleResId, int messageResId, boolean cancelable, ConfirmCallback callback) {
        open(context, context.getString(titleResId), context.getString(messageResId), null, cancelable, callback);
    }

    public static void showConfirm(Context context, CharSequence title, int messageResId, ConfirmCallback callback) {
        show(context, title, messageResId, callback);
    }

    public static void showConfirm(Context context, int titleResId, int messageResId, ConfirmCallback callback) {
        show(context, titleResId, messageResId, callback);
    }

    public static void showConfirm(Context context, int titleResId, int messageResId, boolean cancelable, ConfirmCallback callback) {
        show(context, titleResId, messageResId, cancelable, callback);
    }

    /**
     * The only helper that sets a custom OK label, resolved from labelResId before open runs.
     */
    public static void showConfirm(Context context, CharSequence title, int messageResId, int labelResId, ConfirmCallback callback) {
        open(context, title, context.getString(messageResId), context.getString(labelResId), true, callback);
    }

    public static void showResources(Context context, int titleResId, int messageResId, ConfirmCallback callback) {
        show(context, titleResId, messageResId, callback);
    }

    public static void showWithCallback(Context context, CharSequence title, CharSequence message, ConfirmCallback callback) {
        show(context, title, message, callback);
    }
}
