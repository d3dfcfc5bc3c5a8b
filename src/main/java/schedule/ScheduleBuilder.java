package schedule;

import android.content.Context;

import com.dormevo.ixvovex.async.SyncService;

import app.util.AlarmUtil;

/**
 * Builds the schedule of the background sync (SyncService): a start delay and an interval in
 * seconds. setEnabled(true) schedules the alarm with the values set so far, setEnabled(false)
 * cancels it.
 */
public class ScheduleBuilder {

    private static final String ACTION = "com.dormevo.ixvovex.async.SyncService";

    private final Context context;
    private long delay;
    private long interval;

    public ScheduleBuilder(Context context) {
        this.context = context;
    }

    public ScheduleBuilder setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public ScheduleBuilder setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /**
     * The sync alarm always repeats (AlarmUtil schedules repeating alarms only), so this changes
     * nothing.
     */
    public ScheduleBuilder setRepeat(boolean repeat) {
        return this;
    }

    public ScheduleBuilder setEnabled(boolean enabled) {
        if (enabled) {
            AlarmUtil.scheduleRepeatingAlarm(context, System.currentTimeMillis() + delay * 1000L, interval,
                    SyncService.class, ACTION);
        } else {
            AlarmUtil.cancelAlarm(context, SyncService.class, ACTION);
        }
        return this;
    }
}
