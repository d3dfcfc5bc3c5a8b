package app.util2;

import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The custom keys that every crash report carries: the app's package and version and the device.
 */
public class CrashKeys {

    public static Map<String, String> getCustomKeys(Context context) {
        Map<String, String> keys = new LinkedHashMap<>();
        keys.put("package", context.getPackageName());
        keys.put("version", AppUtils.getVersionName(context));
        keys.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        keys.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        return keys;
    }
}
