/*
 * Static helpers over the FirebaseCrashlytics singleton. They switch report collection on or off,
 * attach custom keys from CrashKeys, add log lines and record exceptions. Each record call also
 * prints the stack trace locally. Many of the public methods are one-line aliases that forward to
 * log2, recordError, recordErrorWithKey or recordErrorWithKeys.
 */
package app.util2;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class CrashReporter {

    /**
     * Turns collection on with no way to turn it off and sets no appId. Its custom keys are the
     * same ones init attaches.
     */
    public static void initCrashlytics(Context context) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);

        for (Map.Entry<String, String> entry : CrashKeys.getCustomKeys(context).entrySet()) {
            crashlytics.setCustomKey(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Turns report collection on or off and tags the reports with the app id and the custom keys.
     */
    public static void init(Context context, boolean enabled, String appId) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(enabled);
        crashlytics.setCustomKey("appId", appId);
        for (Map.Entry<String, String> entry : CrashKeys.getCustomKeys(context).entrySet()) {
            crashlytics.setCustomKey(entry.getKey(), entry.getValue());
        }
    }

    public static void log2(String log) {
        FirebaseCrashlytics.getInstance().log(log);
    }

    /**
     * The stack trace is printed locally before the exception is sent to Crashlytics.
     */
    public static void recordError(Exception e) {
        e.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * The key is set before the exception is recorded, so this report carries it.
     */
    public static void recordErrorWithKey(Exception e, String key, String value) {
        e.printStackTrace();
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey(key, value);
        crashlytics.recordException(e);
    }

    /**
     * A null exception is replaced by a plain RuntimeException, so a report is still made. Null
     * pairs are skipped. Each pair uses only elements 0 and 1; an array with fewer than two
     * elements throws ArrayIndexOutOfBoundsException. For example, {"screen", "pay"} sets key
     * screen to pay before the exception is recorded.
     */
    public static void recordErrorWithKeys(Exception e, String[]... keyValuePairs) {
        if(e==null) {
            e = new RuntimeException("RuntimeException");
        }
        e.printStackTrace();
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        for (String[] pair : keyValuePairs) {
            if (pair != null) {
                crashlytics.setCustomKey(pair[0], pair[1]);
            }
        }
        crashlytics.recordException(e);
    }

    public static void setUserId(String userId) {
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }

    /**
     * Same as initCrashlytics, so collection ends up enabled.
     */
    public static void enableCrashReporting(Context context) {
        initCrashlytics(context);
    }

    /**
     * Forwards to log2; the next five methods likewise forward to recordError.
     */
    public static void log(String log) {
        log2(log);
    }

    public static void recordException(Exception e) {
        recordError(e);
    }

    public static void recordException2(Exception e) {
        recordError(e);
    }

    public static void logException(Exception e) {
        recordError(e);
    }

    public static void report(Exception e) {
        recordError(e);
    }

    /**
     * Forwards to recordErrorWithKey with the same arguments.
     */
    public static void recordExceptionWithKey(Exception e, String key, String value) {
        recordErrorWithKey(e, key, value);
    }

    public static void recordExceptionWithKeys(Exception e, String[]... keyValuePairs) {
        recordErrorWithKeys(e, keyValuePairs);
    }
}
