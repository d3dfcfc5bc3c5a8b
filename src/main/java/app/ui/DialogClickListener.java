package app.ui;

import android.view.View;

/**
 * Click listener bound to one device row holder. It passes the holder and the clicked view to
 * handleClick.
 */
public final class DialogClickListener implements View.OnClickListener {

    public final DeviceFragment.DeviceAdapter.DeviceViewHolder holder;

    public DialogClickListener(DeviceFragment.DeviceAdapter.DeviceViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        DeviceFragment.DeviceAdapter.DeviceViewHolder.handleClick(this.holder, view);
    }
}
