/*
 * Shows a single message string with an OK button that dismisses the dialog. The text travels in
 * the fragment arguments under message: newInstance sets it and onCreate reads it back, so it is
 * available again when the framework recreates the fragment.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

public class MessageDialogFragment extends AppCompatDialogFragment implements View.OnClickListener
{
    private TextView messageView;
    private Button okButton;
    private String message;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Theme 0 keeps the default theme for that style.
        setStyle(STYLE_NO_TITLE, 0);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, message stays null; with arguments but no message key, it becomes
            // an empty string.
            message = args.getString("message", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutResIds.dialogMessage, container, false);
        okButton = view.findViewById(ResourceIds.btnOk);
        messageView = view.findViewById(ResourceIds.tvMessage);
        okButton.setOnClickListener(this);
        // message was read in onCreate, which runs before onCreateView.
        messageView.setText(message);
        return view;
    }

    /**
     * The parameter is stored as the message text the dialog displays.
     */
    public static MessageDialogFragment newInstance(String configId) {
        MessageDialogFragment messageDialog = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", configId);
        messageDialog.setArguments(args);
        return messageDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
