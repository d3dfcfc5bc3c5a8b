package app.dialog2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

/**
 * Shows a message. OK calls confirmListener and then dismisses, so confirmListener must be
 * non-null.
 */
public class ConfirmDialog extends SimpleDialog {
    private final ConfirmListener confirmListener;
    private final List<String> items = new ArrayList<>();
    private final BluetoothDevice device = null;
    private final Boolean flag = Boolean.FALSE;

    public ConfirmDialog(Context context, String message, ConfirmListener confirmListener) {
        super(context, LayoutResIds.dialog_confirm);
        this.confirmListener = confirmListener;
        TextView messageView = findViewById(ResourceIds.tv_message);
        messageView.setText(message);
    }

    public void onClick(View v) {
        if (v == okButton) {
            // Runs before dismissal, so the listener acts while the dialog is still showing.
            confirmListener.onConfirmed();
            this.dismiss();
        }

        super.onClick(v);
    }


    public interface ConfirmListener {
        void onConfirmed();
    }
}
