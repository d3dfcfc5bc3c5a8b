package helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops the app's own services.
 */
public class ServiceUtil {

    /**
     * Stops the service when it is running; serviceName is its class name as the activity manager
     * reports it.
     */
    public static void stopService(Context context, Class<?> serviceClass, String serviceName) {
        if (isRunning(context, serviceName)) {
            context.stopService(new Intent(context, serviceClass));
        }
    }

    private static boolean isRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
