package app.ui.helpers;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * This device on the local network: its addresses, its name and the id stored for it
 * ("licenseDeviceId").
 */
public class PathUtils {

    /**
     * The Wi-Fi IPv4 address, e.g. "192.168.1.23", or "" without a Wi-Fi connection.
     */
    public static String getWifiIp(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || wifi.getConnectionInfo() == null) {
            return "";
        }
        int ip = wifi.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return "";
        }
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff,
                (ip >> 24) & 0xff);
    }

    /**
     * The Wi-Fi subnet mask, e.g. "255.255.255.0", or "" without a Wi-Fi connection.
     */
    public static String getSubnetMask(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || wifi.getDhcpInfo() == null || wifi.getDhcpInfo().netmask == 0) {
            return "";
        }
        int mask = wifi.getDhcpInfo().netmask;
        return String.format(Locale.US, "%d.%d.%d.%d", mask & 0xff, (mask >> 8) & 0xff, (mask >> 16) & 0xff,
                (mask >> 24) & 0xff);
    }

    /**
     * The IPv4 address of the first network interface that is up and not loopback (Ethernet as
     * well as Wi-Fi), or "" when there is none.
     */
    public static String getDefaultIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface list: no address
        }
        return "";
    }

    /**
     * True for an address that is null, empty or "0.0.0.0".
     */
    public static boolean isEmpty(String ip) {
        return TextUtils.isEmpty(ip) || "0.0.0.0".equals(ip);
    }

    /**
     * The name the user gave this device, or its model.
     */
    public static String getDeviceName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    /**
     * The name of the connected Wi-Fi network without its quotes; reading it needs fine location
     * permission.
     */
    public static String getWifiName(Context context) {
        android.net.wifi.WifiManager wifiManager = (android.net.wifi.WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        return ssid == null ? "" : ssid.replace("\"", "");
    }

    public static String getStoredDeviceId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("licenseDeviceId", "");
    }

    public static boolean isUnknownDeviceId(String deviceId) {
        return TextUtils.isEmpty(deviceId) || "unknown".equalsIgnoreCase(deviceId);
    }

    public static String newDeviceId() {
        return UUID.randomUUID().toString();
    }
}
