/*
 * Static helpers that read the app's version name, match an email against a resource list of
 * service strings, deep-copy role permissions, open the document-tree picker and keep the access
 * it returns, hide views and the keyboard, and turn codes into display strings. Most methods hold
 * no logic of their own. They forward to PosUtils, to launchFolderPicker or to saveExportFolder,
 * so many differently named entry points share one behaviour. No state is kept between calls, and
 * each method works only on its arguments.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResultLauncher;

import com.dormevo.ixvovex.fragment.StringRes;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.pos.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.resources.ArrayResources;

public class AppUtils {

    public static String getVersionName(Context mContext) {
        try {
            // The app looks itself up by its own package name with flags 0, and the version name
            // is read from the PackageInfo that comes back.
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is reported rather than thrown, and control falls through to the
            // "Unknown" return below.
            CrashReporter.recordException2(e);
        }
        return "Unknown";
    }

    public static String findContainedString(Resources resources, String email) {
        // A null or empty email skips the search and gives "".
        if (!TextUtils.isEmpty(email)) {
            // The candidates come from the emailServices string-array resource and are tried in
            // their resource order.
            String[] emailServices = resources.getStringArray(ArrayResources.emailServices);
            for (int i = 0; i < emailServices.length; i++) {
                String emailService = emailServices[i];
                if (email.contains(emailService)) {
                    return emailService;
                }
            }
        }
        // No match also gives "", the same result as an empty email.
        return "";
    }

    /**
     * A copy of the role permissions in which every element is a copy too, so changing one list
     * leaves the other as it was.
     */
    public static List<RolePermission> deepCopy(List<RolePermission> rolePermissions) {
        List<RolePermission> copy = new ArrayList<>();
        // A null list throws NullPointerException here, and an empty list gives an empty copy. The
        // returned list is always a new ArrayList in the same order as the input.
        for (RolePermission rolePermission : rolePermissions) {
            copy.add(rolePermission.clone());
        }
        return copy;
    }

    // ================= Export folder =================

    /**
     * Opens the system folder picker; the launcher receives the folder chosen.
     */
    public static void launchFolderPicker(Activity activity, ActivityResultLauncher<Intent> launcher) {
        // Only the launcher starts the intent, so the chosen folder arrives in whatever callback
        // was registered with that launcher. The intent carries no extras or flags.
        launcher.launch(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE));
    }

    public static void openFilePicker(Activity activity, ActivityResultLauncher<Intent> launcher) {
        // openFilePicker, openFolderPicker, openExportPicker, pickBackupFolder and
        // requestStoragePermission all delegate to launchFolderPicker, so each of them opens the
        // same tree picker.
        launchFolderPicker(activity, launcher);
    }

    public static void openFolderPicker(Activity activity, ActivityResultLauncher<Intent> launcher) {
        launchFolderPicker(activity, launcher);
    }

    public static void openExportPicker(Activity activity, ActivityResultLauncher<Intent> launcher) {
        launchFolderPicker(activity, launcher);
    }

    public static void pickBackupFolder(Activity activity, ActivityResultLauncher<Intent> launcher) {
        launchFolderPicker(activity, launcher);
    }

    /**
     * Keeps the access to the folder that the picker returned and saves it as the export folder.
     */
    public static void saveExportFolder(Activity activity, Intent resultData) {
        // The whole result intent is handed to PosUtils.persistUriPermission. Every save and take
        // method below forwards here with the same two arguments.
        PosUtils.persistUriPermission(activity, resultData);
    }

    public static void saveExportUri(Activity activity, Intent resultData) {
        saveExportFolder(activity, resultData);
    }

    public static void saveFolderUri(Activity activity, Intent resultData) {
        saveExportFolder(activity, resultData);
    }

    public static void importFile(Activity activity, Intent resultData) {
        saveExportFolder(activity, resultData);
    }

    public static void takeFolderPermission(Activity activity, Intent resultData) {
        saveExportFolder(activity, resultData);
    }

    public static void takePersistableUriPermission(Activity activity, Intent resultData) {
        saveExportFolder(activity, resultData);
    }

    public static void takeUriPermission(Activity activity, Intent resultData) {
        saveExportFolder(activity, resultData);
    }

    // ================= Names and look-ups =================

    public static List<String> getCategoryNames(List<Category> categories) {
        // The list is handed to PosUtils unchanged, and the names come back in whatever order
        // PosUtils builds them.
        return PosUtils.getCategoryNames(categories);
    }

    public static List<String> getFieldNames(List<Field> fields) {
        return PosUtils.getFieldNames(fields);
    }

    public static List<String> getNames(List<Field> fields) {
        // getNames, copyList, toStringList and toNameList each return exactly what getFieldNames
        // returns: a list of names, not the fields themselves.
        return PosUtils.getFieldNames(fields);
    }

    public static List<String> copyList(List<Field> fields) {
        return PosUtils.getFieldNames(fields);
    }

    public static List<String> toStringList(List<Field> fields) {
        return PosUtils.getFieldNames(fields);
    }

    public static List<String> toNameList(List<Field> fields) {
        return PosUtils.getFieldNames(fields);
    }

    public static int indexOfUser(List<User> users, User user) {
        // Both the search and its not-found result belong to PosUtils.indexOfUser.
        return PosUtils.indexOfUser(users, user);
    }

    public static Customer findCustomer(List<Customer> customers, String tel) {
        // The tel string is passed as is, with no trimming or formatting applied first.
        return PosUtils.findCustomerByTel(customers, tel);
    }

    public static TableGroup getSelectedGroup(List<TableGroup> tableGroups, TableGroup selected) {
        return PosUtils.findTableGroup(tableGroups, selected);
    }

    public static void applyPromotions(List<PromotionDiscount> discounts, boolean isPick, List<OrderItem> orderItems) {
        // The isPick flag and both lists go through unchanged to PosUtils.applyPromotionDiscounts,
        // in the same argument order.
        PosUtils.applyPromotionDiscounts(discounts, isPick, orderItems);
    }

    // ================= Views =================

    /**
     * Hides the soft keyboard of the focused view; with no focused view nothing happens.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            // The manager comes from the view's own context, so no Activity reference is needed.
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Passing 0 rather than HIDE_IMPLICIT_ONLY also hides a keyboard that was shown
            // explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideView(View view) {
        // GONE removes the view from layout as well as hiding it. Unlike hideKeyboard, a null view
        // throws NullPointerException here.
        view.setVisibility(View.GONE);
    }

    public static void requestStoragePermission(Activity activity, ActivityResultLauncher<Intent> launcher) {
        // This opens the same document-tree picker as launchFolderPicker.
        launchFolderPicker(activity, launcher);
    }

    public static String formatVersion(Activity activity, int purchaseType) {
        // The purchase type goes straight to PosUtils.getVersionTitle along with the activity.
        return PosUtils.getVersionTitle(activity, purchaseType);
    }

    /**
     * The printer type's name, as the print services log it.
     */
    public static String getPrinterTypeName(Context context, int printerType) {
        return PosUtils.getOrderStatusName(context, printerType);
    }

    /**
     * The name of an inventory operation code (3 sale, 4 waste, 5 receiving, 6 rebate, 8 manual);
     * any other code gives "".
     */
    public static String getOperationTypeName(Context context, int operationType) {
        // The codes are compared in order. Any value outside 3, 4, 5, 6 and 8 falls through to "":
        // for example, 7 and 0 both give an empty name.
        if (operationType == 3) {
            return context.getString(StringRes.siop_sale_name);
        } else if (operationType == 4) {
            return context.getString(StringRes.siop_waste_name);
        } else if (operationType == 5) {
            return context.getString(StringRes.siop_receiving_name);
        } else if (operationType == 6) {
            return context.getString(StringRes.siop_rebate_name);
        } else if (operationType == 8) {
            return context.getString(StringRes.siop_manual_name);
        }
        return "";
    }
}
