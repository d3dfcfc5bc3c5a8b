/*
 * Static helpers that a point-of-sale order flow calls on lists of order items, payments,
 * departments, fields and member types. Most methods either sort or merge a caller's item list in
 * place, fold duplicate rows into combined lines for display or counting, or look up one record by
 * id in a list. Status 1 marks a cancelled item throughout, and the merge and count helpers skip
 * or tag it. assignInvoiceAndOrderNum is the only method that writes shared state: it reads the
 * last issued numbers from the settings store, advances them with incrementNumber and writes them
 * back.
 */
package app.order.util;

import android.text.TextUtils;

import com.dormevo.pos.bean.Department;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PaymentMethod;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderItemUtils {

    /**
     * Matches on the row id rather than object identity, and the break stops after the first
     * match, so a list holding several rows with that id loses only the earliest one.
     */
    public static void removeItem(List<OrderItem> list, OrderItem item) {
        for (Iterator<OrderItem> iterator = list.iterator(); iterator.hasNext();) {
            OrderItem it = iterator.next();
            if (it.getId() == item.getId()) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Adds each active row's own id to its combine list so the row can later be tracked like a
     * merged line; cancelled rows get nothing appended.
     */
    public static void addCombineItemIds(List<OrderItem> list) {
        for (int i = 0; i < list.size(); i++) {
            OrderItem item = list.get(i);
            // status 1: cancelled
            if (item.getStatus() != 1) {
                item.getCombineItemIds().add(item.getId());
            }
        }
    }

    /**
     * Sorts in place and returns the same list: higher category sequence first, then item name
     * ascending by the default-locale Collator, then earlier order time first.
     */
    public static List<OrderItem> sortByCategory(List<OrderItem> items) {
        Collections.sort(items, new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem item, OrderItem item1) {
                if (item.getCategorySequence() < item1.getCategorySequence()) {
                    return 1;
                } else if (item.getCategorySequence() > item1.getCategorySequence()) {
                    return -1;
                } else {
                    int nameCompare = Collator.getInstance().compare(item.getItemName(), item1.getItemName());
                    if (nameCompare > 0) {
                        return 1;
                    } else if (nameCompare < 0) {
                        return -1;
                    } else {
                        return item.getOrderTime().compareTo(item1.getOrderTime());
                    }
                }
            }
        });
        return items;
    }

    /**
     * Sorts in place and returns the same list. When both items have course id 0 they are ordered
     * by descending category sequence only and otherwise count as equal. In every other case
     * course id ascends, so a course-0 item comes before any item with a positive course, and ties
     * fall back to Collator name order and then order time.
     */
    public static List<OrderItem> sortByCourse(List<OrderItem> items) {
        Collections.sort(items, new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem item, OrderItem item1) {
                if (item.getCourseId() == 0 && item1.getCourseId() == 0) {
                    if (item.getCategorySequence() < item1.getCategorySequence()) {
                        return 1;
                    } else if (item.getCategorySequence() > item1.getCategorySequence()) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    if (item.getCourseId() > item1.getCourseId()) {
                        return 1;
                    } else if (item.getCourseId() < item1.getCourseId()) {
                        return -1;
                    } else {
                        int nameCompare = Collator.getInstance().compare(item.getItemName(), item1.getItemName());
                        if (nameCompare > 0) {
                            return 1;
                        } else if (nameCompare < 0) {
                            return -1;
                        } else {
                            return item.getOrderTime().compareTo(item1.getOrderTime());
                        }
                    }
                }
            }
        });
        return items;
    }

    public static List<OrderItem> sortByOrderTime(List<OrderItem> items) {
        // An empty list is returned as it is, without a comparator being built.
        if (items.size() > 0) {
            Collections.sort(items, new Comparator<OrderItem>() {
                @Override
                public int compare(OrderItem item, OrderItem item1) {
                    return item.getOrderTime().compareTo(item1.getOrderTime());
                }
            });
        }
        return items;
    }

    /**
     * Puts cancelled rows after all others while keeping each group in name order. This works
     * because Collections.sort is stable, so the second pass keeps the name order from the first
     * pass. Names are compared with String.compareTo, which is case-sensitive and goes by code
     * point, unlike the Collator used by the other sorts.
     */
    public static void sortByNameAndStatus(List<OrderItem> orderItems) {
        // first sort by name
        Collections.sort(orderItems, new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem item, OrderItem item1) {
                return item.getItemName().compareTo(item1.getItemName());
            }
        });

        // then sort by status
        Collections.sort(orderItems, new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem item, OrderItem item1) {
                if (item.getStatus() == 1) {
                    return item1.getStatus() == 1 ? 0 : 1;
                } else if (item1.getStatus() == 1) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Adds up raw quantities, cancelled rows included.
     */
    public static int totalQty(List<OrderItem> items) {
        int qty = 0;
        for (OrderItem item : items) {
            qty += item.getQty();
        }
        return qty;
    }

    /**
     * Each call uses up one invoice number and one order number, so the same order must not be
     * numbered twice. If nothing is stored yet, the configured initial value is used as it stands;
     * otherwise the stored value is advanced. For example, a stored "0041" becomes "0042", and
     * with prefix "INV-" and no suffix the invoice number is "INV-0042".
     */
    public static void assignInvoiceAndOrderNum(Order order, SettingsStore settings) {
        // add invoice number to order and save invoice numIncrease to setting
        order.setInvoiceNumIncrease(TextUtils.isEmpty(settings.getInvoiceNum())
                ? settings.getInvoiceNumInitial()
                : incrementNumber(settings.getInvoiceNum()));
        String invoiceNum = settings.getInvoiceNumPrefix() + order.getInvoiceNumIncrease() + settings.getInvoiceNumSuffix();
        order.setInvoiceNum(invoiceNum);
        // Only the bare counter is stored, without prefix or suffix, so the next call can
        // increment it again.
        settings.putString("prefInvoiceNum", order.getInvoiceNumIncrease());

        // add order number to order and save order numIncrease to setting
        order.setOrderNum(TextUtils.isEmpty(settings.getOrderNum())
                ? settings.getOrderNumInitial()
                : incrementNumber(settings.getOrderNum()));

        settings.putString("prefOrderNum", order.getOrderNum());
    }

    /**
     * Increments only a digit run that ends the string and keeps its width with zero padding.
     * "A-00099" becomes "A-00100", and "999" becomes "1000" because the padding width is only a
     * minimum. A string whose last character is not a digit, such as "A12B", is returned
     * unchanged. A run too long for a long makes Long.parseLong throw NumberFormatException.
     */
    public static String incrementNumber(String str) {
        if (str == null || str.equals("")) {
            return "A-00001";
        }
        Pattern r = Pattern.compile("([0-9]+)");
        Matcher m = r.matcher(str);
        StringBuffer s = new StringBuffer();
        while (m.find()) {
            String sNumber = m.group(1);
            // hitEnd is true only when the greedy digit match ran into the end of the input, which
            // means this run is the final suffix of the string. Runs in the middle are left to
            // appendTail unchanged.
            if (m.hitEnd()) {
                int length = sNumber.length();
                long number = Long.parseLong(sNumber);
                number++;
                Locale locale = Locale.US;
                // The inner format builds a pattern such as "%05d" from the run length. Locale.US
                // keeps the output in ASCII digits whatever the device locale.
                m.appendReplacement(s, String.format(locale, String.format(locale, "%%0%dd", length), number));
            }
        }
        m.appendTail(s);
        return s.toString();
    }

    /**
     * Types 1 and 4 always print and type 5 never prints. For any other type, printing depends
     * only on the status being 1 or 8.
     */
    public static boolean shouldPrint(int status, int type) {
        if (type == 1) {
            return true;
        } else if (type == 4) {
            return true;
        } else if (type == 5) {
            return false;
        } else {
            return status == 1 || status == 8;
        }
    }

    /**
     * Counts merged lines, not raw rows. Two active rows of the same item at the same price fold
     * into one line and count once, and cancelled lines are left out.
     */
    public static int countActiveItems(List<OrderItem> orderItems) {
        int count = 0;
        for (OrderItem item : mergeItemsIgnoringStatus(orderItems)) {
            if (item.getStatus() != 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * A row with a unit counts as 1 whatever its quantity, and a row without a unit contributes
     * its qty. For example, qty 3 with no unit plus a row with unit "kg" gives 4. Cancelled rows
     * are skipped.
     */
    public static double sumQuantity(List<OrderItem> orderItems) {
        double quantity = 0;
        for (OrderItem item : orderItems) {
            if (item.getStatus() != 1) {
                quantity += TextUtils.isEmpty(item.getUnit()) ? item.getQty() : 1;
            }
        }
        return quantity;
    }

    /**
     * Groups rows by a composite string key and returns one clone per key, in the order each key
     * was first seen. The input rows themselves are not changed. The key is built from the item id
     * and price, then the remark when validateStatus is set, then the row index when the row has
     * modifiers (so rows with modifiers never merge), then a status marker, then the discount
     * amount when it is non-zero.
     */
    private static List<OrderItem> mergeItems(List<OrderItem> items, boolean validateStatus) {
        Map<String, OrderItem> map = new HashMap<>();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            OrderItem item = items.get(i);
            String key = item.getItemId() + "-" + item.getPrice();
            if (validateStatus) {
                if (!TextUtils.isEmpty(item.getRemark())) {
                    key += item.getRemark();
                }
            }
            if (!item.getOrderModifiers().isEmpty()) {
                key += i;
            }

            // With validateStatus every status value splits groups. Without it, only status 1
            // ("C") and status 5 ("R") are kept apart, and all other statuses merge together.
            if (validateStatus) {
                key += item.getStatus();
            } else {
                if (item.getStatus() == 1) {
                    key += "C";
                } else if (item.getStatus() == 5) {
                    key += "R";
                }
            }

            if (item.getDiscountAmt() != 0) {
                key += item.getDiscountAmt();
            }

            OrderItem temp = map.get(key);
            // The first row for a key is cloned so that the summed qty and discount build up on
            // the copy, not on the caller's row. For example, rows qty 1 and qty 2 of item 7 at
            // price 5.0 give one clone with qty 3.
            if (temp == null) {
                temp = item.clone();
                map.put(key, temp);
                list.add(key);
            } else {
                temp.setQty(item.getQty() + temp.getQty());
                temp.setDiscountAmt(item.getDiscountAmt() + temp.getDiscountAmt());
            }
            // Runs for the first row too, so the combine list of a merged line includes the id of
            // every source row.
            temp.getCombineItemIds().add(item.getId());
        }

        List<OrderItem> orderItems = new ArrayList<>();
        for (String key : list) {
            orderItems.add(map.get(key));
        }
        return orderItems;
    }

    public static List<OrderItem> mergeItemsByStatus(List<OrderItem> items) {
        return mergeItems(items, true);
    }


    /**
     * The returned list is new and holds one clone per element, in the same order.
     */
    public static List<OrderItem> cloneItems(List<OrderItem> items) {
        List<OrderItem> list = new ArrayList<>();
        for (OrderItem item : items) {
            list.add(item.clone());
        }
        return list;
    }

    public static List<OrderModifier> cloneModifiers(List<OrderModifier> modifiers) {
        List<OrderModifier> list = new ArrayList<>();
        for (OrderModifier item : modifiers) {
            list.add(item.clone());
        }
        return list;
    }

    public static List<Field> cloneFields(List<Field> fieldList) {
        List<Field> list = new ArrayList<>();
        for (Field field : fieldList) {
            list.add(field.clone());
        }
        return list;
    }

    /**
     * Depends on OrderItem.equals through indexOf. Later equal rows are added into the first kept
     * object itself, not into a copy, and that object takes the current order time of the last row
     * merged. The caller's list is then replaced with the survivors.
     */
    public static void mergeEqualItems(List<OrderItem> orderItems) {
        List<OrderItem> list = new ArrayList<>();
        for (OrderItem item : orderItems) {
            int position = list.indexOf(item);
            if (position >= 0) {
                OrderItem tempItem = list.get(position);
                tempItem.setQty(tempItem.getQty() + item.getQty());
                tempItem.setDiscountAmt(tempItem.getDiscountAmt() + item.getDiscountAmt());
                tempItem.setCurrentOrderTime(item.getCurrentOrderTime());
            } else {
                list.add(item);
            }
        }
        orderItems.clear();
        orderItems.addAll(list);
    }

    /**
     * Merges rows sharing an id into the first one seen, adding qty and the qty of modifiers with
     * matching ids. A modifier found only on a later duplicate is not carried over. The scan is
     * quadratic in the number of rows.
     */
    public static void mergeItemsById(List<OrderItem> orderItems) {
        List<OrderItem> list = new ArrayList<>();
        for (OrderItem item : orderItems) {
            boolean isExist = false;
            for (OrderItem item1 : list) {
                if (item.getId() == item1.getId()) {
                    item1.setQty(item1.getQty() + item.getQty());
                    for (OrderModifier mod1 : item1.getOrderModifiers()) {
                        for (OrderModifier mod2 : item.getOrderModifiers()) {
                            if (mod2.getId() == mod1.getId()) {
                                mod1.setQty(mod1.getQty() + mod2.getQty());
                            }
                        }
                    }
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                list.add(item);
            }
        }
        orderItems.clear();
        orderItems.addAll(list);
    }

    public static List<OrderItem> mergeItemsIgnoringStatus(List<OrderItem> items) {
        return mergeItems(items, false);
    }

    /**
     * The returned array follows the list order, so an index chosen from it maps back to the same
     * department.
     */
    public static String[] getDepartmentNames(List<Department> departments) {
        String[] array = new String[departments.size()];
        for (int i = 0; i < departments.size(); i++) {
            array[i] = departments.get(i).getName();
        }
        return array;
    }

    /**
     * Joins the item ids of rows with a positive warn qty, separated by commas. The result is an
     * empty string when no row qualifies.
     */
    public static String joinWarnItemIds(List<OrderItem> items) {
        StringBuilder str = new StringBuilder();
        for (OrderItem item : items) {
            if (item.getWarnQty() > 0) {
                if (str.length() == 0) {
                    str.append(item.getItemId());
                } else {
                    str.append(",");
                    str.append(item.getItemId());
                }
            }
        }

        return str.toString();
    }

    /**
     * Returns the same payment object only when its method type is 1 and it has a gateway id;
     * otherwise returns null. filterOnlinePayments applies the same test to a whole list.
     */
    public static OrderPayment asOnlinePayment(OrderPayment onlineTable) {
        if (onlineTable.getPaymentMethodType() == 1) {
            if (onlineTable.getPaymentGatewayId() != 0) {
                return onlineTable;
            }
        }
        return null;
    }

    public static List<OrderPayment> filterOnlinePayments(List<OrderPayment> onlineTables) {
        List<OrderPayment> methods = new ArrayList<>();
        for (OrderPayment onlineTable : onlineTables) {
            if (onlineTable.getPaymentMethodType() == 1) {
                if (onlineTable.getPaymentGatewayId() != 0) {
                    methods.add(onlineTable);
                }
            }
        }
        return methods;
    }


    /**
     * Id 0 short-circuits to null without scanning. An id that is not found also gives null.
     */
    public static String getDepartmentName(List<Department> departments, int departmentId) {
        if (departmentId == 0) {
            return null;
        }
        for (Department department : departments) {
            if (department.getId() == departmentId) {
                return department.getName();
            }
        }
        return null;
    }

    public static OrderItem findItemById(List<OrderItem> items, OrderItem orderItem) {
        for (OrderItem item : items) {
            if (item.getId() == orderItem.getId()) {
                return item;
            }
        }
        return null;
    }

    /**
     * A gateway whose id matches but which is disabled is treated as absent.
     */
    public static PaymentGateway findEnabledGateway(List<PaymentGateway> gateways, int gatewayId) {
        for (PaymentGateway gateway : gateways) {
            if (gateway.getId() == gatewayId && gateway.isEnable()) {
                return gateway;
            }
        }
        return null;
    }

    /**
     * For each payment, takes the first method with the same name and non-zero rounding. The break
     * exits only the inner loop, so a later payment's match replaces an earlier one, and the
     * result belongs to the last payment that has such a method. The result is null if none does.
     */
    public static PaymentMethod findRoundingMethod(List<PaymentMethod> paymentMethods, List<OrderPayment> onlineTables) {
        PaymentMethod method = null;
        for (OrderPayment onlineTable : onlineTables) {
            for (PaymentMethod method1 : paymentMethods) {
                if (method1.getName().equals(onlineTable.getPaymentMethodName())) {
                    if (method1.getRounding() != 0) {
                        method = method1;
                        break;
                    }
                }
            }
        }
        return method;
    }

    /**
     * Joins catalogue item ids, unlike joinOrderItemIds, which joins the ids of the order rows.
     */
    public static String joinItemIds(List<OrderItem> orderItems) {
        StringBuilder str = new StringBuilder();
        for (OrderItem item : orderItems) {
            if (str.length() == 0) {
                str.append(item.getItemId());
            } else {
                str.append(",");
                str.append(item.getItemId());
            }
        }

        return str.toString();
    }

    /**
     * Returns an empty string rather than null when no field matches.
     */
    public static String getFieldName(int fieldId, List<Field> fields) {
        for (Field field : fields) {
            if (field.getId() == fieldId) {
                return field.getName();
            }
        }
        return "";
    }

    /**
     * Never returns null: id 0 or an unknown id gives a freshly built MemberType, so callers can
     * read it without a null check.
     */
    public static MemberType getMemberType(List<MemberType> memberTypes, int memberTypeId) {
        MemberType memberType = new MemberType();

        if (memberTypeId == 0) {
            return memberType;
        }
        for (MemberType type : memberTypes) {
            if (type.getId() == memberTypeId) {
                return type;
            }
        }
        return memberType;
    }

    public static String joinOrderItemIds(List<OrderItem> orderItems) {
        StringBuilder str = new StringBuilder();
        for (OrderItem item : orderItems) {
            if (str.length() == 0) {
                str.append(item.getId());
            } else {
                str.append(",");
                str.append(item.getId());
            }
        }
        return str.toString();
    }

    /**
     * Adds each modifier's price once, whatever its qty: price 10 with modifiers 1.5 and 2 gives
     * 13.5.
     */
    public static double getTotalPrice(OrderItem orderItem) {
        double price = orderItem.getPrice();
        double sum = 0;

        for (OrderModifier mod : orderItem.getOrderModifiers()) {
            sum += mod.getPrice();
        }
        return price + sum;
    }

    /**
     * Clears every discount whose type is at or below the threshold. With discountType 2, items of
     * type 0, 1 or 2 are reset and type 3 is kept. Resetting the base promotion qty to the full
     * qty makes the whole row eligible for promotions again.
     */
    public static void resetDiscounts(boolean isCalTax, List<OrderItem> items, int discountType) {
        for (OrderItem item : items) {
            if (item.getDiscountType() <= discountType) {
                item.setDiscountName(null);
                item.setDiscountAmt(0);
                item.setDiscountPercentage(0);
                item.setDiscountType(0);
                item.setBasePromotionQty(item.getQty());
            }
        }
    }
}
