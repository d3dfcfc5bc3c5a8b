package log;

import android.util.Log;

/**
 * Times one piece of background work per thread: begin marks its start, end logs how long it
 * took under the caller's tag.
 */
public final class WorkTracker {

    private static final ThreadLocal<Long> START = new ThreadLocal<>();

    private WorkTracker() {
    }

    public static void begin() {
        START.set(System.currentTimeMillis());
    }

    public static void end(String tag) {
        Long start = START.get();
        if (start != null) {
            Log.d(tag, "work took " + (System.currentTimeMillis() - start) + " ms");
            START.remove();
        }
    }
}
