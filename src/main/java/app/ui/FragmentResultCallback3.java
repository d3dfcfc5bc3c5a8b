/*
 * Forwards an activity result to a Bluetooth printer fragment: the result object is cast to a Map
 * and passed, with the fragment stored at construction, to
 * BluetoothPrinterFragment.handlePermissionResult.
 */
package app.ui;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

import com.dormevo.ixvovex.fragment.BluetoothPrinterFragment;

public final class FragmentResultCallback3 implements ActivityResultCallback {
    public final BluetoothPrinterFragment fragment;

    public FragmentResultCallback3(BluetoothPrinterFragment bluetoothPrinterFragment) {
        this.fragment = bluetoothPrinterFragment;
    }

    @Override
    public final void onActivityResult(Object result) {
        BluetoothPrinterFragment.handlePermissionResult(this.fragment, (Map) result);
    }
}
