package app.ui;

import android.view.View;

import app.settings.ScaleFragment;

/**
 * Click listener bound to one device row holder. It passes the clicked view to the holder's
 * connectDevice.
 */
public final class DialogClickListener implements View.OnClickListener {

    public final ScaleFragment.DeviceAdapter.DeviceViewHolder holder;

    public DialogClickListener(ScaleFragment.DeviceAdapter.DeviceViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        this.holder.connectDevice(view);
    }
}
