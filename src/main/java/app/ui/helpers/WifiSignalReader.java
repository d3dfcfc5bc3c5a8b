/*
 * Wraps the system WifiManager to report whether Wi-Fi is on and the current signal as a
 * percentage string.
 */
package app.ui.helpers;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads Wi-Fi signal level and maps it to a 0–100 percentage string.
 */
public class WifiSignalReader {

	private final WifiManager wifiManager;
	private WifiInfo lastWifiInfo;

	public WifiSignalReader(Context context) {
		this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Converts an RSSI value to an approximate 0-100 quality percentage.
	 */
	private String rssiToPercent(int rssi) {
		// Uses a piecewise map in dBm. For example, -60 gives 90, -75 gives 65 and -90 gives 16
		// after integer division. -50 and above is 100; below -95 is 0.
		if (rssi >= -50) {
			return "100";
		} else if (rssi < -95) {
			return "0";
		} else if (rssi < -50 && rssi > -70) {
			return String.valueOf(Math.abs(rssi + 150));
		} else if (rssi <= -70 && rssi > -80) {
			return String.valueOf(Math.abs((rssi + 80) * 30 / 10 + 50));
		} else {
			return String.valueOf(Math.abs((rssi + 95) * 50 / 15));
		}
	}

	public String getSignalPercent() {
		// Refreshes lastWifiInfo on every call, so the reading reflects the connection at that
		// moment.
		lastWifiInfo = wifiManager.getConnectionInfo();
		return rssiToPercent(lastWifiInfo.getRssi());
	}

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

}
