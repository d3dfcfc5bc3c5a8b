/*
 * Logs select-content events to Firebase Analytics through one static instance. init stores that
 * instance and turns collection on; until init runs, logContentSelected silently drops events.
 */
package app.util2;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {

    private static FirebaseAnalytics analytics;

    public static void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
        analytics.setAnalyticsCollectionEnabled(true);
    }

    public static void logContentSelected(String type, String id) {
        if (analytics != null) {
            Bundle b = new Bundle();
            // The id goes into the item-name parameter, and the type goes into the content-type
            // parameter.
            b.putString(FirebaseAnalytics.Param.ITEM_NAME, id);
            b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, b);
        }
    }
}
