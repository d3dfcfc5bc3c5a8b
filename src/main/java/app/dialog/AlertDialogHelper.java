package app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.dialog2.ConfirmDialog;

/**
 * Shows the app's confirm dialog and plain message alerts. OK of a confirm dialog calls the
 * listener; Cancel only closes it.
 */
public class AlertDialogHelper {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public static void show(Context context, int titleResId, int messageResId, OnConfirmListener listener) {
        ConfirmDialog.show(context, titleResId, messageResId, listener::onConfirm);
    }

    public static void show(Context context, int titleResId, CharSequence message, OnConfirmListener listener) {
        ConfirmDialog.show(context, titleResId, message, listener::onConfirm);
    }

    public static void showConfirm(Context context, CharSequence title, int messageResId, OnConfirmListener listener) {
        ConfirmDialog.show(context, title, messageResId, listener::onConfirm);
    }

    /**
     * A message with an OK button only.
     */
    public static void showMessage(Context context, CharSequence title, CharSequence message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showAlert(Context context, int titleResId, int messageResId) {
        showMessage(context, context.getString(titleResId), context.getString(messageResId));
    }
}
