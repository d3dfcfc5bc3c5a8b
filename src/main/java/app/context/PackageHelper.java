/*
 * Wraps a stored Context with package-manager lookups, a permission check, and two checks on the
 * caller of a request. The lookup methods pass straight through and let NameNotFoundException
 * reach the caller. isInstantAppCaller works from the Binder calling uid. For the app's own uid it
 * defers to InstantAppDetector, which caches its answer per application context. checkPackageOp
 * asks AppOpsManager to confirm that a uid owns a package.
 */
package app.context;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.google.android.gms.common.util.PlatformVersion;

/**
 * Holds a reference to a {@link Context} and provides some package manager helper methods.
 */
public class PackageHelper {

    protected final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }


    /**
     * Wraps {@link Context#checkCallingOrSelfPermission(String)}
     *
     * @param permission to check
     */
    public int checkPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }

    /**
     * Wraps
     * {@link PackageManager#getApplicationInfo(java.lang.String, int)}
     */
    public ApplicationInfo getApplicationInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    /**
     * Wraps PackageManager.getApplicationLabel(getApplicationInfo(packageName, 0));
     */
    public CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager()
                .getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    /**
     * Wraps PackageManager.getPackageInfo(packageName, flags);
     */
    public PackageInfo getPackageInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * Returns whether the calling app is an instant app.
     */
    public boolean isInstantAppCaller() {
        // Outside an incoming binder transaction this is the process's own uid, which sends the
        // check to the cached branch below.
        final int uid = Binder.getCallingUid();
        if (uid == android.os.Process.myUid()) {
            return InstantAppDetector.isInstantApp(context);
        }

        // Per-package instant-app lookup exists only from Android O, so before O a foreign caller
        // is reported as not instant.
        if (PlatformVersion.isAtLeastO()) {
            String packageName = context.getPackageManager().getNameForUid(uid);
            // getNameForUid gives null for a uid with no package, and that case also falls through
            // to false.
            if (packageName != null) {
                return context.getPackageManager().isInstantApp(packageName);
            }
        }
        return false;
    }

    /**
     * Returns whether the package belongs to the given uid.
     */
    public final boolean checkPackageOp(int uid, String packageName) {
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(
                    Context.APP_OPS_SERVICE);
            if (appOpsManager != null) {
                // checkPackage throws SecurityException when the package does not belong to the
                // uid, so reaching the return means the pair matched.
                appOpsManager.checkPackage(uid, packageName);
                return true;
            } else {
                // This NullPointerException is not caught below, so a missing app-ops service
                // fails the call instead of returning false.
                throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE)"
                        + " is null");
            }
        } catch (SecurityException e) {
            return false;
        }
    }

}
