/*
 * Shows a message in a dialog fragment with no title and a close button that dismisses it.
 * newInstance puts the text into the fragment arguments, so it survives re-creation. onCreate
 * reads it back, and onCreateView puts it on screen.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.dormevo.ixvovex.R;

public class MessageDialog extends AppCompatDialogFragment implements
        View.OnClickListener {

    private Button closeButton;
    private TextView messageView;

    private String message;

    /**
     * Create a new instance of MessageDialog, providing the message as
     * an argument.
     *
     * @param message description message
     * @return fragment
     */
    public static MessageDialog newInstance(String message) {
        MessageDialog f = new MessageDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        f.setArguments(args);
        return f;
    }

    /**
     * Only the close button uses this listener, so any click it receives closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title is removed.
        setStyle(STYLE_NO_TITLE, 0);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives empty text; with no arguments at all, message stays null.
            message = args.getString("message", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_dialog, container, false);
        closeButton = view.findViewById(R.id.btnClose);
        messageView = view.findViewById(R.id.tvMessage);
        closeButton.setOnClickListener(this);
        messageView.setText(message);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
