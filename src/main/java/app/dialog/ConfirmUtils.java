/*
 * Every method here ends in onCancel, whose body is empty, so the callback passed in is never
 * called or read and none of the methods has any effect.
 */
package app.dialog;

import app.dialog2.ConfirmDialog;

/**
 * What a confirm callback does on Cancel unless it says otherwise: nothing, the dialog is closed.
 */
public class ConfirmUtils {

    /**
     * Accepts any callback, null included, without touching it.
     */
    public static void onCancel(ConfirmDialog.ConfirmCallback callback) {
    }

    /**
     * This and every method below only forward to onCancel, so they differ in name alone.
     */
    public static void cancel(ConfirmDialog.ConfirmCallback callback) {
        onCancel(callback);
    }

    public static void handleCancel(ConfirmDialog.ConfirmCallback callback) {
        onCancel(callback);
    }

    public static void dismissConfirm(ConfirmDialog.ConfirmCallback callback) {
        onCancel(callback);
    }

    public static void dismiss(ConfirmDialog.ConfirmCallback callback) {
        onCancel(callback);
    }

    public static void notifyCancel(ConfirmDialog.ConfirmCallback callback) {
        onCancel(callback);
    }

    public static void defaultOnCancel(ConfirmDialog.ConfirmCallback callback) {
        onCancel(callback);
    }

    public static void onCancelDefault(ConfirmDialog.ConfirmCallback callback) {
        onCancel(callback);
    }
}
