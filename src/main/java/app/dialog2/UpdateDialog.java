package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevo.pos.product.bean.AppUpdate;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import app.common.CommonStrings;
import dialog.BaseDialog;

/**
 * Dialog for offering an application update to the user.
 *
 * When the user taps the update button, the provided {@link UpdateListener}
 * is invoked so the host can perform the update flow.
 */
public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    private final TextView versionLabel;
    private final TextView messageLabel;
    private final Button okButton;
    private final Button cancelButton;

    private UpdateListener listener;

    /**
     * Construct the dialog showing a formatted message and wiring buttons.
     */
    public UpdateDialog(Context context, AppUpdate appUpdate) {
        super(context, LayoutResIds.dialogAppUpdate);
        versionLabel = findViewById(ResourceIds.tvVersion);
        messageLabel = findViewById(ResourceIds.tvUpdateMessage);
        // The format string receives the version as its only argument.
        versionLabel.setText(String.format(context.getString(CommonStrings.newVersionFormat), appUpdate.getVersion()));
        messageLabel.setText(appUpdate.getUpdateMessage());

        okButton = (Button) findViewById(ResourceIds.btnConfirm);
        cancelButton = (Button) findViewById(ResourceIds.btnCancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Provide the listener that will be called when the user accepts the update.
     *
     * @param listener callback invoked on update
     */
    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Button handler: invoke the update callback when OK is pressed.
     */
    @Override
    public void onClick(View v) {
        if (v == okButton) {
            if (listener != null) {
                // The listener runs before the dismiss below.
                listener.onUpdate();
            }
        }
        // Every click dismisses, including OK when no listener is set.
        this.dismiss();
    }

    /**
     * Listener interface for update actions.
     */
    public interface UpdateListener {
        void onUpdate();
    }
}
