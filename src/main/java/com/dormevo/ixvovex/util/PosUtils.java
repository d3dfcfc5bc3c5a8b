/*
 * Static helpers for a point-of-sale app: they build order items, modifiers and payments from
 * catalog beans, clone bean lists, convert comma-separated id strings to and from flags and picks,
 * find items by barcode, map numeric order types and statuses to string resources, and handle a
 * few view and window tasks. No method keeps state; each works only on its arguments, string
 * resources, preferences or the current user from POSApp. Some methods form pairs over the same
 * string formats: saveModifierGroups writes an item's three parallel comma strings and
 * applyItemModifierGroups reads them back by position, while joinCheckedIds and parseCheckedFlags
 * convert between a checked-flag array and a comma list of ids.
 */
package com.dormevo.ixvovex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KDSCook;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResIdsSetM;
import com.dormevo.ixvovex.util.AppPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.util2.CrashReporter;
import app.util2.TextValidator;
import app.util.TimeUtils;
import app.dialog2.ConfirmDialog;
import app.util.DriveUtil;
import app.util.NumberUtils;
import labels.OrderStrings;
import app.order.util.OrderItemUtils;
import app.order.util.PromotionApplier;
import app.resources.ArrayResources;
import app.messages.MessageIds;

public class PosUtils extends OrderItemUtils {

    public static void dismissLauncher(ActivityResultLauncher launcher) {
        DriveUtil.launchPicker(launcher, null);
    }

    /**
     * Activities are measured through getScreenWidth, so on API 30+ the current window bounds are
     * used; other contexts use display metrics. Pixels become dp by dividing by density and
     * rounding half up with +0.5 before the int cast, e.g. 1080 px at density 2.625 gives 411.43 +
     * 0.5, truncated to 411.
     */
    public static int getScreenWidthDp(Context context, float density) {
        int screenWidth =
                (context instanceof Activity)
                        ? getScreenWidth((Activity) context)
                        : context.getResources().getDisplayMetrics().widthPixels;
        return (int) (screenWidth / density + 0.5);
    }

    /**
     * Counts entries whose modifier group id equals groupId; an empty list gives 0.
     */
    public static int countModifiersInGroup(List<OrderModifier> om, long groupId) {
        int count = 0;
        for (OrderModifier modifier : om) {
            if (modifier.getModifierGroupId() == groupId) {
                count++;
            }
        }
        return count;
    }

    /**
     * The dialog is titled with the activity's own title, and its result is handed to a
     * ResultCallbackAdapter that wraps the given launcher.
     */
    public static void showFeedbackDialog(
            Activity context, ActivityResultLauncher<Intent> launcher) {
        ConfirmDialog.show(context, context.getTitle(), MessageIds.dialogMessage, new ResultCallbackAdapter(launcher));
    }

    /**
     * Only ever sets chosen to true and never clears a flag, so methods already chosen stay
     * chosen. Ids are compared as decimal strings, so "3,7" chooses the methods with id 3 and id
     * 7, and ids that match no method are ignored.
     */
    public static void setChosenPaymentMethods(String paymentMethodChosen, List<PaymentMethod> list) {
        // No saved selection means every payment method is chosen
        if (TextUtils.isEmpty(paymentMethodChosen)) {
            for (PaymentMethod paymentMethod : list) {
                paymentMethod.setChosen(true);
            }
        } else {
            String[] ids = paymentMethodChosen.split(",");
            for (String id : ids) {
                for (PaymentMethod paymentMethod : list) {
                    if (id.equals("" + paymentMethod.getId())) {
                        paymentMethod.setChosen(true);
                    }
                }
            }
        }
    }

    /**
     * Builds a new list holding clone() of each element in the same order, so changing an element
     * of the result does not touch the source beans.
     */
    public static List<Item> cloneItemList(List<Item> list) {
        List<Item> newList = new ArrayList<Item>();
        for (Item item : list) {
            newList.add(item.clone());
        }
        return newList;
    }

    /**
     * Same element-by-element clone into a new list as cloneItemList, for role permissions.
     */
    public static List<RolePermission> cloneRolePermissions(List<RolePermission> rolePermissions) {
        List<RolePermission> newList = new ArrayList<>();
        for (RolePermission role : rolePermissions) {
            newList.add(role.clone());
        }
        return newList;
    }

    /**
     * Same element-by-element clone into a new list, for user types.
     */
    public static List<UserType> cloneUserTypes(List<UserType> list) {
        List<UserType> newList = new ArrayList<>();
        for (UserType u : list) {
            newList.add(u.clone());
        }
        return newList;
    }

    public static List<String> getCategoryNames(List<Category> categories) {
        List<String> categoryNames = new ArrayList<>();
        for (Category c : categories) {
            categoryNames.add(c.getName());
        }
        return categoryNames;
    }

    /**
     * checkedArray is read by the same index as ids, so it must be at least ids.size() long. Each
     * checked id is followed by a comma and the last comma is then cut: ids [4, 9, 12] with flags
     * [true, false, true] build "4,12," and return "4,12". With nothing checked the result is "".
     */
    public static String joinCheckedIds(boolean[] checkedArray, List<Integer> ids) {
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (checkedArray[i]) {
                temp.append(ids.get(i)).append(",");
            }
        }
        String joined = temp.toString();
        if (!TextUtils.isEmpty(joined)) {
            joined = joined.substring(0, joined.lastIndexOf(","));
        }
        return joined;
    }

    /**
     * The two events are built at (0, 0), 100 ms apart. The event dispatched first carries
     * ACTION_DOWN and the second ACTION_UP, so the view sees a press followed by a release. A null
     * view is ignored.
     */
    public static void simulateTouch(View view) {
        if (view == null) {
            return;
        }
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis() + 100;
        long eventTime2 = SystemClock.uptimeMillis() + 200;

        MotionEvent motionEventDown =
                MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, 0.0f, 0.0f, 0);
        MotionEvent motionEventUp =
                MotionEvent.obtain(eventTime, eventTime2, MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0);
        view.dispatchTouchEvent(motionEventUp);
        view.dispatchTouchEvent(motionEventDown);
    }

    public static List<String> getFieldNames(List<Field> list) {
        List<String> fieldNames = new ArrayList<>();
        for (Field f : list) {
            fieldNames.add(f.getName());
        }
        return fieldNames;
    }

    /**
     * Quantity is taken from the order item so the modifier count follows the item's quantity,
     * while price and cost come from the modifier itself.
     */
    public static OrderModifier createOrderModifier(OrderItem orderItem, Modifier m) {
        OrderModifier orderModifier = new OrderModifier();
        orderModifier.setItemid(orderItem.getItemId());
        orderModifier.setModifierName(m.getName());
        orderModifier.setModifierId(m.getId());
        orderModifier.setQty(orderItem.getQty());
        orderModifier.setPrice(m.getPrice());
        orderModifier.setCost(m.getCost());
        orderModifier.setModifierName(m.getName());
        orderModifier.setType(m.getType());
        orderModifier.setModifierGroupId(m.getGroupId());
        return orderModifier;
    }

    /**
     * Returns a clone of every group, in input order, so the caller's groups are left unchanged. A
     * group is picked when its id appears in the item's comma list, and its min and max come from
     * the same position in the parallel min and max strings. For example ids "5,8", mins "1,0" and
     * maxes "2,3" mark group 8 picked with min 0 and max 3; groups not listed keep their own
     * values.
     */
    public static List<ModifierGroup> applyItemModifierGroups(
            Item item, List<ModifierGroup> modifierGroups) {
        List<ModifierGroup> newMg = new ArrayList<ModifierGroup>();
        // Always copy itemModifier if it is existed
        String mId = item.getModifierGroupIds();
        String mMinQty = item.getModifierGroupMinQtys();
        String mMaxQty = item.getModifierGroupMaxQtys();
        String[] modifierIds = null;
        String[] modifierMinQtys = null;
        String[] modifierMaxQtys = null;
        if (!TextUtils.isEmpty(mId)) {
            modifierIds = mId.split(",");
        }
        if (!TextUtils.isEmpty(mMinQty)) {
            modifierMinQtys = mMinQty.split(",");
        }
        if (!TextUtils.isEmpty(mMaxQty)) {
            modifierMaxQtys = mMaxQty.split(",");
        }

        for (int i = 0; i < modifierGroups.size(); i++) {
            ModifierGroup mgG = modifierGroups.get(i).clone();
            if (modifierIds != null) {
                for (int j = 0; j < modifierIds.length; j++) {
                    if (modifierIds[j].equals("" + mgG.getId())) {
                        mgG.setPicked(true);
                        if (modifierMinQtys != null) {
                            mgG.setDefaultModifierMinQty(NumberUtils.parseIntOrZero(modifierMinQtys[j]));
                        }
                        if (modifierMaxQtys != null) {
                            mgG.setDefaultModifierMaxQty(NumberUtils.parseIntOrZero(modifierMaxQtys[j]));
                        }
                        // Stops at the first matching id, so a repeated id in the item string
                        // takes its quantities from its first position.
                        break;
                    }
                }
            }
            newMg.add(mgG);
        }
        return newMg;
    }

    /**
     * Builds a new order line from the catalog item: quantity and remaining quantity both start at
     * qty, the price is the item's base price, and category id, name and sequence come from the
     * category argument. Discount type always starts at 0.
     */
    public static OrderItem createOrderItem(Category category, Item i, double qty) {
        OrderItem orderItem = new OrderItem();
        orderItem.setItemId(i.getId());
        orderItem.setItemName(i.getName());
        orderItem.setKitchenItemName(i.getKitchenItemName());
        orderItem.setKitchenDisplayIds(i.getKitchenDisplayIds());
        orderItem.setQty(qty);
        orderItem.setRemainingQty(qty);
        orderItem.setPrice(i.getPrice());
        orderItem.setDepartmentName(i.getDepartmentName());
        orderItem.setCategoryId(category.getId());
        orderItem.setCategoryName(category.getName());
        orderItem.setCategorySequence(category.getSequence());
        orderItem.setCurrentOrderTime(TimeUtils.currentTime());
        orderItem.setPrinterIds(i.getPrinterIds());
        orderItem.setModifierGroupIds(i.getModifierGroupIds());

        orderItem.setModifierGroupMinQtys(i.getModifierGroupMinQtys());
        orderItem.setModifierGroupMaxQtys(i.getModifierGroupMaxQtys());

        // ***Kitchen note group
        orderItem.setKitchenNoteGroupId(i.getKitchenNoteGroupIds());
        // The warn flag is filled from the item's stop-sale value.
        orderItem.setWarn(i.getStopSale());
        orderItem.setWarnQty(i.getWarnQty());
        orderItem.setKitchenNoteMust(i.isKitchenNoteMust());
        orderItem.setCost(i.getCost());
        orderItem.setStopSaleZeroQty(i.isStopSaleZeroQty());
        orderItem.setLocalPrinter(i.isLocalPrinter());
        // Tax
        orderItem.setTax1Id(i.getTax1Id());
        orderItem.setTax2Id(i.getTax2Id());
        orderItem.setTax3Id(i.getTax3Id());
        orderItem.setTakeoutTax1Id(i.getTakeoutTax1Id());
        orderItem.setTakeoutTax2Id(i.getTakeoutTax2Id());
        orderItem.setTakeoutTax3Id(i.getTakeoutTax3Id());
        // Member price
        orderItem.setMemberPrice1(i.getMemberPrice1());
        orderItem.setMemberPrice2(i.getMemberPrice2());
        orderItem.setMemberPrice3(i.getMemberPrice3());
        // Discount
        orderItem.setDiscountable(i.isDiscountable());
        orderItem.setDiscountType(0);
        // Unit
        orderItem.setUnit(i.getUnit());
        // course
        orderItem.setCourseId(i.getCourseId());
        orderItem.setCourseName(i.getCourseName());
        return orderItem;
    }

    /**
     * Each entry of the string array is a "key,value" pair; the value of the first entry whose key
     * equals the argument is returned, and "" when no key matches.
     */
    public static String lookupPairValue(Context ctx, String key) {
        String[] array = ctx.getResources().getStringArray(ArrayResources.sync_deletion_tables);
        for (String s : array) {
            String[] pair = s.split(",");
            if (pair[0].equals(key)) {
                return pair[1];
            }
        }
        return "";
    }

    /**
     * Returns the first customer whose telephone exactly equals the scanned text, or null when
     * none does.
     */
    public static Customer findCustomerByTel(List<Customer> customers, String scanResult) {
        for (Customer c : customers) {
            if (scanResult.equals(c.getTel())) {
                return c;
            }
        }
        return null;
    }

    /**
     * Returns the first index whose field name equals template, or 0 when none matches, so a miss
     * cannot be told apart from a match at index 0.
     */
    public static int indexOfFieldName(List<Field> fieldArray, String template) {
        int pos = 0;
        for (int i = 0; i < fieldArray.size(); i++) {
            if (fieldArray.get(i).getName().equals(template)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Searches in three passes: barcode 1, then barcode 2, then barcode 3, each pass only if the
     * previous found nothing. Every item's check is submitted and then awaited with get() before
     * the next item, so items are checked in list order and the first match wins. The pool size is
     * the item count modulo 200 with a minimum of 1, e.g. 450 items give 50 threads and 400 give
     * 0, raised to 1.
     */
    public static Item findItemByBarcode(List<Item> items, String result) {
        int threadNumber = items.size() % 200;
        if (threadNumber < 1) {
            threadNumber = 1;
        }

        Item queryItem = null;

        // query by barcode 1
        List<Future<Item>> futureRunnableList = new ArrayList<>();
        ExecutorService executorService = Executors.newFixedThreadPool(threadNumber);
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            Callable<Item> future =
                    new Callable<Item>() {
                        @Override
                        public Item call() {
                            if (!TextUtils.isEmpty(item.getBarCode1())
                                    && item.getBarCode1().equals(result)) {
                                return item;
                            }
                            return null;
                        }
                    };
            Future<Item> f = executorService.submit(future);
            try {
                // get() blocks until this item's check finishes; a failed check is printed and the
                // search moves on to the next item.
                queryItem = f.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
            if (queryItem != null) {
                break;
            }
        }
        // Each pass shuts its own pool down and a later pass creates a fresh one.
        executorService.shutdown();

        // query by barcode 2 if no item matched barcode 1
        if (queryItem == null) {
            futureRunnableList = new ArrayList<>();
            executorService = Executors.newFixedThreadPool(threadNumber);
            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                Callable<Item> future =
                        new Callable<Item>() {
                            @Override
                            public Item call() {
                                // A barcode-2 match returns a clone whose barcode 1 is replaced
                                // with the matched code, so callers can read the scanned code from
                                // getBarCode1 whichever barcode matched; a barcode-1 match returns
                                // the original object.
                                if (!TextUtils.isEmpty(item.getBarCode2())) {
                                    Item clonedItem = item.clone();
                                    if (item.getBarCode2().equals(result)) {
                                        clonedItem.setBarCode1(item.getBarCode2());
                                        return clonedItem;
                                    }
                                }
                                return null;
                            }
                        };
                Future<Item> f = executorService.submit(future);
                try {
                    Item tempItem = f.get();
                    if (tempItem != null) {
                        queryItem = tempItem;
                        break;
                    }
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
            executorService.shutdown();
        }

        // query by barcode 3 if no item matched barcode 2
        if (queryItem == null) {
            futureRunnableList = new ArrayList<>();
            executorService = Executors.newFixedThreadPool(threadNumber);
            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                Callable<Item> future =
                        new Callable<Item>() {
                            @Override
                            public Item call() {
                                // Same as the barcode-2 pass, with barcode 3 copied into the
                                // clone's barcode 1.
                                if (!TextUtils.isEmpty(item.getBarCode3())) {
                                    Item clonedItem = item.clone();
                                    if (item.getBarCode3().equals(result)) {
                                        clonedItem.setBarCode1(item.getBarCode3());
                                        return clonedItem;
                                    }
                                }
                                return null;
                            }
                        };
                Future<Item> f = executorService.submit(future);
                try {
                    Item tempItem = f.get();
                    if (tempItem != null) {
                        queryItem = tempItem;
                        break;
                    }
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
            executorService.shutdown();
        }

        return queryItem;
    }

    /**
     * Returns the first index equal to template, or 0 when nothing matches.
     */
    public static int indexOfString(List<String> array, String template) {
        int pos = 0;
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).equals(template)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * With no selected group the first group is returned; otherwise the group with the same table
     * group id, or null when none has it.
     */
    public static TableGroup findTableGroup(List<TableGroup> tableGroups, TableGroup spinnerTg) {
        if (spinnerTg == null) {
            return tableGroups.get(0);
        }
        for (TableGroup tg : tableGroups) {
            if (spinnerTg.getTableGroupId() == tg.getTableGroupId()) {
                return tg;
            }
        }
        return null;
    }

    /**
     * Compares users by id and returns the first matching index, or 0 when none matches.
     */
    public static int indexOfUser(List<User> users, User template) {
        int pos = 0;
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getId() == template.getId()) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Formats a fixed version text into the versionFormat string resource and appends a space and
     * the title suffix resource.
     */
    public static String getVersionTitle(Activity a, int title) {
        String pref =
                String.format(
                        a.getString(MessageIds.versionFormat), "16.9.2")
                        + " "
                        + a.getString(ResIdsSetM.titleSuffix);
        return pref;
    }

    /**
     * Get all checked based on given checked String value
     *
     * @return boolean[] checked flags
     */
    public static boolean[] parseCheckedFlags(String checked, List<Integer> ids) {
        // Flags are parallel to ids. Each comma entry is parsed with Integer.parseInt, which
        // throws NumberFormatException on a non-numeric entry, and the Integer from ids is unboxed
        // so the comparison is numeric. For ids [4, 9, 12] and "4,12" the result is [true, false,
        // true]; an empty string leaves every flag false.
        boolean[] checkedArray = new boolean[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            checkedArray[i] = false;
        }

        // Mark the ids listed in the checked string
        if (!TextUtils.isEmpty(checked)) {
            String[] checkedFlags = checked.split(",");
            for (String flag : checkedFlags) {
                for (int i = 0; i < ids.size(); i++) {
                    if (ids.get(i) == Integer.parseInt(flag)) {
                        checkedArray[i] = true;
                    }
                }
            }
        }
        return checkedArray;
    }

    /**
     * Returns an all-false array with one flag per id.
     */
    public static boolean[] newUncheckedFlags(List<Integer> ids) {
        boolean[] checkedArray = new boolean[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            checkedArray[i] = false;
        }
        return checkedArray;
    }

    /**
     * Option 1 uses the take-out price and options 2 and 7 use the delivery price, each only when
     * that price is non-zero; any other case keeps the base price. E.g. option 2 with a delivery
     * price of 0 returns the base price.
     */
    public static double getPriceByOrderType(int dineInOption, Item item) {
        double price = item.getPrice();
        if (dineInOption == 1) {
            if (item.getTakeOutPrice() != 0) {
                price = item.getTakeOutPrice();
            }
        } else if (dineInOption == 2 || dineInOption == 7) {
            if (item.getDeliveryPrice() != 0) {
                price = item.getDeliveryPrice();
            }
        }
        return price;
    }

    /**
     * Only the whole string is trimmed, not each entry, so "2, 5" looks up " 5". Names are joined
     * with ", ", and an id missing from the map appends "null" through StringBuilder.append. With
     * map {2: A, 5: B}, "2,5" gives "A, B".
     */
    public static String joinMappedNames(String ids, Map<String, String> map) {
        StringBuilder temp = new StringBuilder();
        if (!TextUtils.isEmpty(ids)) {
            String[] idsArr = ids.trim().split(",");
            for (int i = 0; i < idsArr.length; i++) {
                String id = idsArr[i];
                if (i == 0) {
                    temp.append(map.get(id));
                } else {
                    temp.append(", ").append(map.get(id));
                }
            }
        }
        return temp.toString();
    }

    /**
     * Codes 1 to 9 each map to a string resource; any other code returns "".
     */
    public static String getOrderTypeName(Context ctx, int type) {
        String name = "";
        if (type == 1) {
            name = ctx.getString(OrderStrings.orderTypeDineIn);
        } else if (type == 2) {
            name = ctx.getString(OrderStrings.orderTypeTakeOut);
        } else if (type == 3) {
            name = ctx.getString(OrderStrings.orderTypePickUp);
        } else if (type == 4) {
            name = ctx.getString(OrderStrings.orderTypeOnline);
        } else if (type == 5) {
            name = ctx.getString(OrderStrings.orderTypeDoorDash);
        } else if (type == 6) {
            name = ctx.getString(OrderStrings.orderTypeUber);
        } else if (type == 8) {
            name = ctx.getString(OrderStrings.orderTypeGrubHub);
        } else if (type == 7) {
            name = ctx.getString(OrderStrings.orderTypeForHere);
        } else if (type == 9) {
            name = ctx.getString(OrderStrings.orderTypeEat24);
        }
        return name;
    }

    /**
     * Each listed status code maps to a string resource; any other code returns "".
     */
    public static String getOrderStatusName(Context ctx, int status) {
        String statusName = "";
        if (status == 10) {
            statusName = ctx.getString(OrderStrings.statusCompleteOnline);
        } else if (status == 11) {
            statusName = ctx.getString(OrderStrings.statusCreateOnline);
        } else if (status == 12) {
            statusName = ctx.getString(OrderStrings.staffHistory);
        } else if (status == 13) {
            statusName = ctx.getString(OrderStrings.statusUnPaidOnline);
        } else if (status == 50) {
            statusName = ctx.getString(OrderStrings.status50);
        } else if (status == 51) {
            statusName = ctx.getString(OrderStrings.status51);
        } else if (status == 20) {
            statusName = ctx.getString(OrderStrings.status20);
        } else if (status == 21) {
            statusName = ctx.getString(OrderStrings.status21);
        } else if (status == 22) {
            statusName = ctx.getString(OrderStrings.status22);
        } else if (status == 30) {
            statusName = ctx.getString(OrderStrings.status30);
        } else if (status == 60) {
            statusName = ctx.getString(OrderStrings.status60);
        } else if (status == 61) {
            statusName = ctx.getString(OrderStrings.status61);
        } else if (status == 33) {
            statusName = ctx.getString(OrderStrings.status33);
        } else if (status == 32) {
            statusName = ctx.getString(OrderStrings.status32);
        } else if (status == 31) {
            statusName = ctx.getString(OrderStrings.status31);
        }
        return statusName;
    }

    /**
     * Printers with the same id as currentPrinter are skipped, and the remaining names are joined
     * with ", " in list order. If no other printer is left, the result is "".
     */
    public static String joinOtherPrinterNames(
            List<POSPrinterSetting> allPrinters, POSPrinterSetting currentPrinter) {
        List<PrinterSetting> otherPrinters = new ArrayList<PrinterSetting>();
        for (PrinterSetting printer : allPrinters) {
            if (currentPrinter.getId() != printer.getId()) {
                otherPrinters.add(printer);
            }
        }
        String names = "";
        for (int i = 0; i < otherPrinters.size(); i++) {
            PrinterSetting pt = otherPrinters.get(i);
            if (i == 0) {
                names = pt.getPrinterName();
            } else {
                names += ", " + pt.getPrinterName();
            }
        }
        return names;
    }

    /**
     * Display metrics give the fallback width. On API 30+ the window bounds from the window
     * manager replace it, so the width follows the activity's window rather than the whole
     * display.
     */
    private static int getScreenWidth(Activity activity) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            Rect bounds = WindowBoundsHelper.getWindowBounds(
                    WindowMetricsHelper.getWindowMetrics(activity.getWindowManager()));
            width = bounds.width();
        }
        return width;
    }

    /**
     * Hides the soft keyboard through the view's window insets controller; nothing happens when
     * the view has no controller.
     */
    public static void performClickFeedback(View v) {
        WindowInsetsControllerCompat vg = ViewCompat.getWindowInsetsController(v);
        if (vg != null) {
            vg.hide(WindowInsetsCompat.Type.ime());
        }
    }

    /**
     * Returns true at the first id greater than 0, e.g. "0,-1,3" is true and "0,0" is false. An
     * empty string gives false, and a non-numeric entry throws NumberFormatException.
     */
    public static boolean hasPositiveValue(String ids) {
        if (!TextUtils.isEmpty(ids)) {
            String[] idArr = ids.split(",");
            for (int i = 0; i < idArr.length; i++) {
                int id = Integer.parseInt(idArr[i]);
                if (id > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * calendarType is compared with the Calendar day-of-week constants; a value outside SUNDAY to
     * SATURDAY returns false.
     */
    public static boolean isDiscountOnDay(int calendarType, PromotionDiscount disc) {
        boolean flag = false;
        switch (calendarType) {
            case Calendar.SUNDAY:
                flag = disc.isSun();
                break;
            case Calendar.MONDAY:
                flag = disc.isMon();
                break;
            case Calendar.TUESDAY:
                flag = disc.isTue();
                break;
            case Calendar.WEDNESDAY:
                flag = disc.isWed();
                break;
            case Calendar.THURSDAY:
                flag = disc.isThu();
                break;
            case Calendar.FRIDAY:
                flag = disc.isFri();
                break;
            case Calendar.SATURDAY:
                flag = disc.isSat();
                break;
        }
        return flag;
    }

    /**
     * A null or empty discount list leaves the order items untouched; otherwise a new
     * PromotionApplier applies the discounts to them.
     */
    public static void applyPromotionDiscounts(List<PromotionDiscount> discounts, boolean isPick, List<OrderItem> oi) {
        if(discounts != null && !discounts.isEmpty()){
            new PromotionApplier().applyPromotions(isPick,discounts, oi);
        }
    }

    /**
     * Only the read and write grant bits are kept from the result intent's flags before the
     * permission is made persistable, so access to the chosen folder remains after restarts. The
     * folder URI is then saved as a string in preferences. A result with no data does nothing.
     */
    public static void persistUriPermission(Activity activity, Intent resultData) {
        Uri folderUri = resultData.getData();
        if (folderUri != null) {
            int takeFlags = resultData.getFlags() & (
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.getContentResolver().takePersistableUriPermission(folderUri, takeFlags);
            AppPreferences prefs = new AppPreferences(activity);
            prefs.saveExportFolderUri(folderUri.toString());
        }
    }

    /**
     * Writes only the picked groups into three parallel comma strings in list order, the format
     * that applyItemModifierGroups reads back. E.g. picked groups 5 (min 1, max 2) and 8 (min 0,
     * max 3) give "5,8", "1,0" and "2,3". No picked group gives three empty strings, and a null
     * list leaves the item unchanged.
     */
    public static void saveModifierGroups(Item item, List<ModifierGroup> modifierGroupList) {
        if (modifierGroupList != null) {
            StringBuilder modifierIds = new StringBuilder();
            StringBuilder modifierMinQty = new StringBuilder();
            StringBuilder modifierMaxQty = new StringBuilder();
            for (int i = 0; i < modifierGroupList.size(); i++) {
                ModifierGroup m = modifierGroupList.get(i);
                if (m.isPicked()) {
                    if (modifierIds.length() == 0) {
                        modifierIds.append(m.getId());
                        modifierMinQty.append(m.getDefaultModifierMinQty());
                        modifierMaxQty.append(m.getDefaultModifierMaxQty());
                    } else {
                        modifierIds.append(",").append(m.getId());
                        modifierMinQty.append(",").append(m.getDefaultModifierMinQty());
                        modifierMaxQty.append(",").append(m.getDefaultModifierMaxQty());
                    }
                }
            }
            item.setModifierGroupIds(modifierIds.toString());
            item.setModifierGroupMinQtys(modifierMinQty.toString());
            item.setModifierGroupMaxQtys(modifierMaxQty.toString());
        }
    }

    /**
     * Updates the groups in place and returns the same list. The min and max lists must be
     * parallel to the id list, because a group's id position indexes all three lists.
     */
    public static List<ModifierGroup> applyDefaultModifierQtys(
            List<ModifierGroup> modifierGroupList,
            List<String> modifierGroupIdList,
            List<String> modifierMinQtyList,
            List<String> modifierMaxQtyList) {

        // Apply the default min/max quantities only when the id list has one entry per modifier group
        if (modifierGroupList.size() == modifierGroupIdList.size()) {
            for (ModifierGroup m : modifierGroupList) {
                int pos = modifierGroupIdList.indexOf("" + m.getId());
                if (pos >= 0) {
                    m.setDefaultModifierMinQty(NumberUtils.parseIntOrZero(modifierMinQtyList.get(pos)));
                    m.setDefaultModifierMaxQty(NumberUtils.parseIntOrZero(modifierMaxQtyList.get(pos)));
                }
            }
        }
        return modifierGroupList;
    }
    
    /**
     * The first default payment method supplies the payment name and type and also sets the
     * order's open-drawer flag. If no method is default, those stay unset. The paid amount and the
     * amount both equal the order total, and the cashier is the current user's account.
     */
    public static OrderPayment createOrderPayment(Order order, List<PaymentMethod> paymentMethods) {
        OrderPayment orderPayment = new OrderPayment();
        orderPayment.setOrderId(order.getId());
        for (PaymentMethod p : paymentMethods) {
            if (p.isBeDefault()) {
                orderPayment.setPaymentMethodName(p.getName());
                orderPayment.setPaymentMethodType(p.getType());
                order.setOpenDrawer(p.isOpenDrawer());
                break;
            }
        }
        orderPayment.setPaidAmt(order.getAmount());
        orderPayment.setAmount(order.getAmount());
        orderPayment.setCashierName(POSApp.getInstance().getCurrentUser().getAccount());
        orderPayment.setPaymentTime(TimeUtils.currentDateTime());
        return orderPayment;
    }
    
    /**
     * Parses only when TextValidator.containsValue finds "orderId" in the data, otherwise returns
     * null. The data is read as a JSON object of KDSCook values and the value under "kdsCook" is
     * returned. Malformed JSON is passed to CrashReporter and gives null.
     */
    public static KDSCook parseKdsCook(String data) {
        try {
            Gson gson = new Gson();
            if (TextValidator.containsValue(data, "orderId")) {
                Type type = new TypeToken<HashMap<String, KDSCook>>() {}.getType();
                Map<String, KDSCook> kdsCookMap = gson.fromJson(data, type);
                return kdsCookMap.get("kdsCook");
            } else {
                return null;
            }
        } catch (JsonSyntaxException e) {
            CrashReporter.recordException2(e);
        }
        return null;
    }

    
    /**
     * Copies the catalog fields back into an existing order line, leaves its quantity, price,
     * category, course and discount type as they are, and resets its order time to now and its
     * status to 0.
     */
    public static void refreshOrderItem(OrderItem orderItem, Item item) {
        orderItem.setItemName(item.getName());
        orderItem.setKitchenItemName(item.getKitchenItemName());
        orderItem.setKitchenDisplayIds(item.getKitchenDisplayIds());
        orderItem.setCurrentOrderTime(TimeUtils.currentTime());
        orderItem.setPrinterIds(item.getPrinterIds());
        orderItem.setModifierGroupIds(item.getModifierGroupIds());

        orderItem.setModifierGroupMinQtys(item.getModifierGroupMinQtys());
        orderItem.setModifierGroupMaxQtys(item.getModifierGroupMaxQtys());

        // ***Kitchen note group
        orderItem.setKitchenNoteGroupId(item.getKitchenNoteGroupIds());
        orderItem.setWarn(item.getStopSale());
        orderItem.setWarnQty(item.getWarnQty());
        orderItem.setKitchenNoteMust(item.isKitchenNoteMust());
        orderItem.setCost(item.getCost());
        orderItem.setStopSaleZeroQty(item.isStopSaleZeroQty());
        orderItem.setLocalPrinter(item.isLocalPrinter());
        // Tax
        orderItem.setTax1Id(item.getTax1Id());
        orderItem.setTax2Id(item.getTax2Id());
        orderItem.setTax3Id(item.getTax3Id());
        orderItem.setTakeoutTax1Id(item.getTakeoutTax1Id());
        orderItem.setTakeoutTax2Id(item.getTakeoutTax2Id());
        orderItem.setTakeoutTax3Id(item.getTakeoutTax3Id());
        // Member price
        orderItem.setMemberPrice1(item.getMemberPrice1());
        orderItem.setMemberPrice2(item.getMemberPrice2());
        orderItem.setMemberPrice3(item.getMemberPrice3());
        // Discount
        orderItem.setDiscountable(item.isDiscountable());
        // Unit
        orderItem.setUnit(item.getUnit());
        orderItem.setStatus(0);
    }
}
