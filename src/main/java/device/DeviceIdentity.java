package device;

import android.content.Context;
import android.provider.Settings;

import com.dormevo.license.util.LicenseException;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * Identifies this device for the licence: hardware addresses, the Android id, the serial number
 * derived from them and the licence item, and the day arithmetic of expiry dates (yyyy-MM-dd).
 */
public class DeviceIdentity {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Hardware address of the first non-loopback interface that has one, e.g. "02:00:00:00:00:00",
     * or "" when there is none.
     */
    public static String getMacAddress(Context context) {
        NetworkInterface ni = firstHardwareInterface();
        if (ni == null) {
            return "";
        }
        try {
            byte[] mac = ni.getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format(Locale.US, "%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * IPv6 address of the same interface as getMacAddress, or "" when it has none.
     */
    public static String getMacAddress6(Context context) {
        NetworkInterface ni = firstHardwareInterface();
        if (ni == null) {
            return "";
        }
        for (InetAddress address : Collections.list(ni.getInetAddresses())) {
            if (address instanceof Inet6Address) {
                String host = address.getHostAddress();
                int scope = host.indexOf('%');
                return scope < 0 ? host : host.substring(0, scope);
            }
        }
        return "";
    }

    private static NetworkInterface firstHardwareInterface() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (!ni.isLoopback() && mac != null && mac.length > 0) {
                    return ni;
                }
            }
        } catch (Exception e) {
            // no interface list: no address
        }
        return null;
    }

    /**
     * Serial number of this device for a licence item: four groups of four hex digits taken from
     * a digest of the Android id and the item, e.g. "3F2A-91C0-77B4-0E1D". The same device and item
     * always give the same serial number.
     */
    public static String generateSerialNumber(Context context, String item) throws LicenseException {
        String hex = digest(getAndroidId(context) + "|" + item);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i += 4) {
            if (sb.length() > 0) {
                sb.append('-');
            }
            sb.append(hex, i, i + 4);
        }
        return sb.toString().toUpperCase(Locale.US);
    }

    /**
     * Id of this device for a package, stored with the printers that belong to it.
     */
    public static String getDeviceId(Context context, String packageName) throws LicenseException {
        return digest(getAndroidId(context) + "|" + packageName).substring(0, 16);
    }

    /**
     * An activation key is issued by the licence server for one item and serial number and can only
     * be verified with the server's key, which this build does not hold. No key is accepted here:
     * a licence is registered only through the licence server.
     */
    public static boolean isKeyValid(String item, String serialNumber, String activationKey) {
        return false;
    }

    /**
     * Whole days from the day of now (0 means the current time) to the expiry date: 0 on the
     * expiry day itself, negative once it has passed.
     */
    public static int parseDaysLeft(String expiryDate, long now) throws LicenseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdf.setLenient(false);
        try {
            Calendar expiry = Calendar.getInstance();
            expiry.setTime(sdf.parse(expiryDate));
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(now == 0L ? System.currentTimeMillis() : now);
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            return (int) Math.floorDiv(expiry.getTimeInMillis() - today.getTimeInMillis() + DAY_MILLIS / 2, DAY_MILLIS);
        } catch (ParseException e) {
            throw new LicenseException("bad date: " + expiryDate, e);
        }
    }

    private static String digest(String value) throws LicenseException {
        try {
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new LicenseException("digest unavailable", e);
        }
    }
}
