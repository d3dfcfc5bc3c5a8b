package app.dialog2;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import dialog.BaseDialog;
import com.dormevo.ixvovex.StringIds;

/**
 * Informational dialog with a details button and a close button.
 */
public class InfoDialog extends BaseDialog {

    /**
     * Both buttons must exist in dialogInfo, or setting their listeners throws.
     */
    public InfoDialog(Context context) {
        super(context, LayoutResIds.dialogInfo);
        setTitle(StringIds.titleInfo);
        Button detailsButton = findViewById(ResourceIds.btnDetails);
        Button cancelButton = findViewById(ResourceIds.btnCancel);

        // The details button has no action.
        detailsButton.setOnClickListener(v -> {
        });

        // Of the two buttons, only cancel closes the dialog.
        cancelButton.setOnClickListener(v -> this.dismiss());

    }

    /**
     * The same dialog with a message above the buttons.
     */
    public InfoDialog(Context context, String message) {
        this(context);
        TextView messageView = findViewById(ResourceIds.tvMessage);
        messageView.setText(message);
    }
}
