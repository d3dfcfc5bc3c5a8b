package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import app.ui.helpers.WifiSignalReader;

/**
 * Whether the device is on wifi, and the strength of its signal in percent (WifiSignalReader's).
 */
public class WifiHelper extends WifiSignalReader {

    private final Context context;

    public WifiHelper(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    public boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * The signal level of the current connection, from 0 to 100, as digits.
     */
    public String getSignalStrength() {
        return getSignalPercent();
    }
}
