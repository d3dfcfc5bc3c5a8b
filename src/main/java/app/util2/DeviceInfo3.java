package app.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class DeviceInfo3 {
    /**
     * Get total and available memory in GB from the device.
     */
    public static Double[] getMemoryGb(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        // 1024^3 = 1073741824 fits in an int; the 1.0 factor forces double division, so 4294967296
        // bytes gives 4.0.
        double total = memoryInfo.totalMem * 1.0 / (1024 * 1024 * 1024);
        double avail = memoryInfo.availMem * 1.0 / (1024 * 1024 * 1024);
        // Index 0 is the total, index 1 is the available amount.
        return new Double[]{total, avail};
    }

    /**
     * Get total and available storage in GB from the device.
     */
    public static Double[] getStorageGb() {
        File file =  Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(file.getAbsolutePath());
        long blockSize = stat.getBlockSizeLong();
        // Multiplying in long avoids int overflow: 15625000 blocks of 4096 bytes give 64000000000
        // bytes, about 59.6 GB.
        long total = stat.getBlockCountLong() * blockSize;
        long avail = stat.getAvailableBlocksLong() * blockSize;

        double sizeGb = total * 1.0 / (1024 * 1024 * 1024);
        double availGb = avail * 1.0 / (1024 * 1024 * 1024);
        return new Double[]{sizeGb, availGb};
    }

    /**
     * One static value is shared by all callers; until startTimer runs it is 0, so elapsed time
     * counts from the epoch.
     */
    private static long startTime;
    /**
     * get elapsed time in milliseconds between the current time in milliseconds and the
     * previously recorded timestamp.
     *
     * @param msg  The message to associate with the elapsed time (not used).
     * @return elapsed time in milliseconds since the previous recorded timestamp.
     */
    public static long getElapsedSince(String msg) {
        long elapsedMillis = System.currentTimeMillis() - startTime;
        return elapsedMillis;
    }

    /**
     * Record the current timestamp as the start time.
     * <p>
     * This method captures the current system time in milliseconds and stores it in the {@code startTime} variable.
     * </p>
     *
     * Example usage:
     * <pre>
     * {@code
     * startTimer();
     * // ... perform some operations
     * long elapsedTime = getElapsedSince("Operation time");
     * }
     * </pre>
     */
    public static void startTimer() {
        startTime = System.currentTimeMillis();
    }
}
