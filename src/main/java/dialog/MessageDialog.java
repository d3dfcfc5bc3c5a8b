/*
 * Shows a title and message with a single close button, and can notify a ClickListener after the
 * dialog closes. The constructor inflates the layout, stores the message and text views in
 * inherited fields, builds the dialog and wires the button. Each static factory then creates an
 * instance, fills in the title and message from resource ids or text, and shows it without
 * returning it.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.button.MaterialButton;

import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;

public class MessageDialog extends DialogBase {

    public MessageDialog(Context context, ClickListener clickListener) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutIds.messageDialog, null);

        // Reference views
        ImageView iconView = view.findViewById(ViewIds.icon);
        messageView = view.findViewById(ViewIds.messageView);
        textView = view.findViewById(ViewIds.textView);
        MaterialButton closeButton = view.findViewById(ViewIds.doneButton);

        // Build dialog
        builder.setView(view);
        dialog = builder.create();
        // Touches outside never close it; this class has no setCancelable override that would turn
        // them back on.
        dialog.setCanceledOnTouchOutside(false);

        // Handle close button
        closeButton.setOnClickListener(v -> {
            // Dismissal happens before the callback, so the listener sees the dialog closed; with
            // a null listener the button only closes it.
            dismiss();
            if (clickListener != null) clickListener.onClick();
        });
    }

    // ==============================
    // FACTORY METHODS
    // ==============================

    public static void showMessage(Context context, int titleResId, int messageResId) {
        // Passes a null listener, so closing notifies nobody.
        MessageDialog dialog = new MessageDialog(context, null);
        dialog.setTitle(titleResId);
        dialog.setMessage(messageResId);
        dialog.show();
    }

    public static void showMessageWithListener(Context context, int titleResId, int messageResId, ClickListener clickListener) {
        MessageDialog dialog = new MessageDialog(context, clickListener);
        dialog.setTitle(titleResId);
        dialog.setMessage(messageResId);
        dialog.show();
    }

    /**
     * Takes the message as ready text, such as a string built at runtime, while the title still
     * comes from a resource id.
     */
    public static void showTextMessage(Context context, int titleResId, CharSequence subText) {
        MessageDialog dialog = new MessageDialog(context, null);
        dialog.setTitle(titleResId);
        dialog.setMessage(subText);
        dialog.show();
    }

    public static void showTextMessageWithListener(Context context, int titleResId, CharSequence subText, ClickListener clickListener) {
        MessageDialog dialog = new MessageDialog(context, clickListener);
        dialog.setTitle(titleResId);
        dialog.setMessage(subText);
        dialog.show();
    }

    public static void showTextWithListener(Context context, CharSequence title, int messageResId, ClickListener clickListener) {
        MessageDialog dialog = new MessageDialog(context, clickListener);
        dialog.setTitle(title);
        dialog.setMessage(messageResId);
        dialog.show();
    }

    public static void showTextPair(Context context, CharSequence title, CharSequence subText) {
        MessageDialog dialog = new MessageDialog(context, null);
        dialog.setTitle(title);
        dialog.setMessage(subText);
        dialog.show();
    }

    // ==============================
    // CLICK LISTENER
    // ==============================

    public interface ClickListener {
        void onClick();
    }
}
