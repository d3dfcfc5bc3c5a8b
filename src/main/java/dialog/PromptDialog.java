/*
 * Shows a title and message with cancel and action buttons, and calls an ActionListener only when
 * the action button is pressed. The constructor creates the dialog before it looks up the views.
 * Four factories combine titles and messages given as resource ids or text, then show the new
 * instance.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;

public class PromptDialog extends DialogBase {

    public PromptDialog(Context context, ActionListener actionListener) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(LayoutIds.promptDialog, null);

        // Build dialog
        builder.setView(layout);
        dialog = builder.create();
        // setCancelable runs once the dialog exists; canceling, like the cancel button, never
        // notifies the listener.
        setCancelable(true);

        // Reference views
        messageView = layout.findViewById(ViewIds.messageView);
        textView = layout.findViewById(ViewIds.textView);
        MaterialButton cancelButton = layout.findViewById(ViewIds.cancelButton);
        MaterialButton actionButton = layout.findViewById(ViewIds.actionButton);

        // Handle button clicks
        cancelButton.setOnClickListener(v -> dismiss());
        // The cancel button above only dismisses; the action button dismisses and then calls
        // onAction, skipping the call when the listener is null.
        actionButton.setOnClickListener(v -> {
            dismiss();
            if (actionListener != null) actionListener.onAction();
        });
    }

    // ==============================
    // FACTORY METHODS
    // ==============================

    public static void showResources(Context context, int titleResId, int messageResId, ActionListener listener) {
        PromptDialog dialog = new PromptDialog(context, listener);
        dialog.setTitle(titleResId);
        dialog.setMessage(messageResId);
        dialog.show();
    }

    public static void showResourceText(Context context, int titleResId, CharSequence subText, ActionListener listener) {
        PromptDialog dialog = new PromptDialog(context, listener);
        dialog.setTitle(titleResId);
        dialog.setMessage(subText);
        dialog.show();
    }

    public static void showTextResource(Context context, CharSequence title, int messageResId, ActionListener listener) {
        PromptDialog dialog = new PromptDialog(context, listener);
        dialog.setTitle(title);
        dialog.setMessage(messageResId);
        dialog.show();
    }

    /**
     * Takes both title and message as text, so neither needs a string resource.
     */
    public static void showTextPair(Context context, CharSequence title, CharSequence subText, ActionListener listener) {
        PromptDialog dialog = new PromptDialog(context, listener);
        dialog.setTitle(title);
        dialog.setMessage(subText);
        dialog.show();
    }

    // ==============================
    // CLICK LISTENER
    // ==============================

    public interface ActionListener {
        void onAction();
    }
}
