/*
 * Shows a title and message with cancel and OK buttons, and calls an OkListener only when OK is
 * pressed. The constructor builds the dialog from the inflated layout and wires both buttons; two
 * factories create, fill in and show an instance.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;

public class OkDialog extends DialogBase {

    public OkDialog(Context context, OkListener okListener) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(LayoutIds.okDialog, null);

        // Reference views
        messageView = layout.findViewById(ViewIds.messageView);
        textView = layout.findViewById(ViewIds.textView);
        MaterialButton cancelButton = layout.findViewById(ViewIds.cancelButton);
        MaterialButton okButton = layout.findViewById(ViewIds.okButton);

        // Build dialog
        builder.setView(layout);
        dialog = builder.create();
        // Marks the dialog cancelable once it exists; any cancel other than pressing OK never
        // reaches the listener.
        setCancelable(true);

        // Handle button clicks
        cancelButton.setOnClickListener(v -> dismiss());
        // The cancel button above only dismisses; OK dismisses first and then calls onOk when a
        // listener was given.
        okButton.setOnClickListener(v -> {
            dismiss();
            if (okListener != null) okListener.onOk();
        });
    }

    // ==============================
    // FACTORY METHODS
    // ==============================

    public static void showResources(Context context, int titleResId, int messageResId, OkListener listener) {
        OkDialog dialog = new OkDialog(context, listener);
        dialog.setTitle(titleResId);
        dialog.setMessage(messageResId);
        dialog.show();
    }

    public static void showTextResource(Context context, CharSequence title, int messageResId, OkListener listener) {
        OkDialog dialog = new OkDialog(context, listener);
        dialog.setTitle(title);
        dialog.setMessage(messageResId);
        dialog.show();
    }

    // ==============================
    // CLICK LISTENER
    // ==============================

    public interface OkListener {
        void onOk();
    }
}
