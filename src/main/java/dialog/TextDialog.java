/*
 * Shows a message, with an optional title, and a single done button that closes the dialog and
 * then notifies a ConfirmListener if one was given. The factories differ only in whether a title
 * is set and whether the title and message come from resource ids or text.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.button.MaterialButton;

import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;

public class TextDialog extends DialogBase {

    /**
     * Constructor for simple alert dialog
     */
    public TextDialog(Context context, ConfirmListener confirmListener) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutIds.textDialog, null);

        // Reference views
        ImageView iconView = view.findViewById(ViewIds.icon);
        messageView = view.findViewById(ViewIds.messageView);
        textView = view.findViewById(ViewIds.textView);
        MaterialButton confirmButton = view.findViewById(ViewIds.doneButton);

        // Build dialog
        builder.setView(view);
        dialog = builder.create();
        // Touches outside do not close it; only the done button reaches the listener.
        dialog.setCanceledOnTouchOutside(false);

        // Handle confirm
        confirmButton.setOnClickListener(v -> {
            // Dismiss runs before onClick, so the listener sees the dialog already closed.
            dismiss();
            if (confirmListener != null) confirmListener.onClick();
        });
    }

    // ==============================
    // FACTORY METHODS
    // ==============================

    public static void showResource(Context context, int resId) {
        // Sets only the message and passes no listener, so pressing done just closes the dialog.
        TextDialog dialog = new TextDialog(context, null);
        dialog.setMessage(resId);
        dialog.show();
    }

    public static void showResourceWithListener(Context context, int titleResId, int messageResId, ConfirmListener confirmListener) {
        TextDialog dialog = new TextDialog(context, confirmListener);

        dialog.setTitle(titleResId);
        dialog.setMessage(messageResId);

        dialog.show();
    }

    public static void showTitledText(Context context, int titleResId, CharSequence message) {
        TextDialog dialog = new TextDialog(context, null);

        dialog.setTitle(titleResId);
        dialog.setMessage(message);

        dialog.show();
    }

    /**
     * Same as showResource, but with message text built at runtime instead of a resource id.
     */
    public static void showText(Context context, CharSequence message) {
        TextDialog dialog = new TextDialog(context, null);
        dialog.setMessage(message);
        dialog.show();
    }

    // ==============================
    // CLICK LISTENER
    // ==============================
    public interface ConfirmListener {
        void onClick();
    }
}
