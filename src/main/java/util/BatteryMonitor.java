package util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the device battery from the sticky battery-changed broadcast. Each call reads it anew, so
 * a polling screen always sees the current level.
 */
public class BatteryMonitor {

    private final Context context;

    public BatteryMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    private Intent readBattery() {
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * False when no battery state was ever broadcast or the device reports no battery present.
     */
    public boolean hasBattery() {
        Intent battery = readBattery();
        return battery != null && battery.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
    }

    /**
     * The charge as a whole percentage without the sign, e.g. level 57 of scale 100 gives "57".
     */
    public String getPercentage() {
        Intent battery = readBattery();
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return String.valueOf(level * 100 / scale);
    }
}
