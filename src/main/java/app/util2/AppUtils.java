package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dormevo.pos.bean.RolePermission;

import java.util.ArrayList;
import java.util.List;

import app.resources.ArrayResources;

public class AppUtils {

    /**
     * Returns the installed version name of this package. A lookup failure is reported and
     * "Unknown" is returned, so callers never see the exception.
     */
    public static String getVersionName(Context mContext) {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CrashReporter.recordException2(e);
        }
        return "Unknown";
    }

    /**
     * Returns the first emailServices entry that occurs anywhere in the address, in array order.
     * Null or empty email, or no match, gives "".
     */
    public static String findContainedString(Resources resources, String email) {
        if (!TextUtils.isEmpty(email)) {
            String[] emailServices = resources.getStringArray(ArrayResources.emailServices);
            for (int i = 0; i < emailServices.length; i++) {
                String emailService = emailServices[i];
                if (email.contains(emailService)) {
                    return emailService;
                }
            }
        }
        return "";
    }

    /**
     * A copy of the role permissions in which every element is a copy too, so changing one list
     * leaves the other as it was.
     */
    public static List<RolePermission> deepCopy(List<RolePermission> rolePermissions) {
        List<RolePermission> copy = new ArrayList<>();
        for (RolePermission rolePermission : rolePermissions) {
            copy.add(rolePermission.clone());
        }
        return copy;
    }
}
