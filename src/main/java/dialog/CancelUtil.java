package dialog;

/**
 * The cancel button of a ButtonDialog for listeners that only confirm: like the listener's
 * default onCancel, it leaves the choice unmade and does nothing more.
 */
public final class CancelUtil {

    private CancelUtil() {
    }

    public static void cancel(ButtonDialog.ButtonListener listener) {
    }

    public static void onCancel(ButtonDialog.ButtonListener listener) {
        cancel(listener);
    }

    public static void handleCancel(ButtonDialog.ButtonListener listener) {
        cancel(listener);
    }
}
