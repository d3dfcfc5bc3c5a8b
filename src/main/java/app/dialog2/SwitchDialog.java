/*
 * A dialog with one on/off switch and a label that follows its state. OK delivers the switch state
 * through the listener and dismisses. Before that it checks the isValid hook and then runs the
 * onBeforeConfirm hook, and subclasses can override both.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import posres.PosStrings;

public class SwitchDialog extends ActionDialog<Boolean> {

    private final TextView statusText;
    private final SwitchCompat toggle;

    public SwitchDialog(Context activity) {
        super(activity, LayoutResIds.dialog_switch);
        statusText = this.findViewById(ResourceIds.tv_switch_status);
        toggle = this.findViewById(ResourceIds.sw_toggle);

        // The switch starts off, and updateStatus is called directly because the change listener
        // is attached only afterwards.
        toggle.setChecked(false);
        updateStatus(toggle.isChecked());

        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateStatus(isChecked);
            }
        });
    }

    private void updateStatus(boolean checked) {
        if (checked) {
            statusText.setText(PosStrings.switch_on);
        } else {
            statusText.setText(PosStrings.switch_off);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // If the check fails or there is no listener, nothing is delivered and the dialog
            // stays open.
            if (isValid() && listener != null) {
                onBeforeConfirm();
                listener.onResult(toggle.isChecked());
                dismiss();
            }
        }
        super.onClick(v);
    }

    /**
     * Validation hook checked on OK; by default it always passes.
     */
    protected boolean isValid() {
        return true;
    }

    /**
     * Runs just before the result is delivered; by default it does nothing.
     */
    protected void onBeforeConfirm() {
    }

}
