/*
 * Builds the starting data for a fresh setup from string resources and fixed values: a company, a
 * sample order, users and their role types, per-role permissions, discounts, payment methods,
 * printer settings and maps of display flags. The methods keep no shared state, and each call
 * builds new objects. createDefaultRolePermissions passes one restriction table per role to
 * buildRolePermissions, which walks the role ids from createUserTypes. The public display-option
 * builders other than createMinimalDisplayOptions start from the all-false map of
 * createHiddenDisplayOptions and overwrite keys. createPrinterSetting stores the kitchen map on
 * every new printer. applyCountryDefaults changes a company that already exists and writes
 * preferences as it goes.
 */
package com.dormevo.ixvovex.util;

import android.content.Context;
import android.content.res.Resources;

import app.order.util.IdNameFormatter;
import app.order.util.SettingsStore;
import resources.ResourceIds;
import app.ui.helpers.ValueParser;
import app.util.TimeUtils;
import app.util2.FinanceLocale;
import app.util2.FinanceLocaleProvider;
import app.util2.PreferenceStore;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;
import com.dormevo.ixvovex.PrinterArrayRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only static factory methods, so every caller gets objects it owns and can change without
 * affecting other callers.
 */
public class DefaultDataFactory {

    /**
     * Returns a new array one row longer, with newElement as the last row. The rows are copied by
     * reference, so the caller's array is left unchanged. For example, adding {1012, 0} to a
     * 21-row table gives 22 rows. A null original throws NullPointerException. A null newElement
     * returns the same original array rather than a copy.
     */
    private static Integer[][] addElement(Integer[] newElement, Integer[][] original) {
        Integer[][] finalArray;
        if (original == null)
            throw new NullPointerException("can not null");
        if (newElement == null)
            return original;

        finalArray = new Integer[original.length + 1][];
        System.arraycopy(original, 0, finalArray, 0, original.length);
        finalArray[original.length] = newElement;
        return finalArray;
    }

    /**
     * Applies locale-driven tax, currency and preference defaults to the given company, then
     * applies per-country overrides on top. The company is changed in place, and the preference
     * writes happen at once instead of being returned.
     */
    public static void applyCountryDefaults(Company company, Context context) {
        PreferenceStore settings = new AppPreferences(context);
        FinanceLocale locale = FinanceLocaleProvider.getFinanceLocale(context);

        // A locale tax rate of zero leaves the company's tax fields as they were, so the defaults
        // from createDefaultCompany stay in place and tax is not switched on here.
        if (locale.getTaxRate() != 0) {
            company.setTaxEnable(true);
            company.setTaxNumber("T000123456789");
            company.setTax1Name(locale.getTaxName());
            company.setTax1(locale.getTaxRate());
            company.setItemPriceIncludeTax(locale.isPriceIncludeTax());
        }

        // These three values are written for every locale, whatever its tax rate.
        company.setCurrencyPosition(locale.getCurrencyFormat());
        settings.putBoolean("prefEUReceipt", locale.isEU());
        settings.putString("prefDateFormat", locale.getDateFormat());

        // This runs after the generic tax block, so its values win. For "US", a locale with rate 8
        // first sets tax1 to 8, and then this switch replaces it with 4 and adds tax2 at 4.875.
        // Codes not listed leave everything from the steps above. Because this is a switch on a
        // String, a null country code throws NullPointerException.
        switch (locale.getCountryCode()) {
            case "US":
                company.setTax1Name("State Rate");
                company.setTax2Name("Local Rate");
                company.setTax1(4d);
                company.setTax2(4.875);
                company.setIncludeServiceFeeDineIn(false);
                company.setServiceFeeIdDineIn(0);
                break;
            case "CN":
                // All three gratuity percentages are set to zero along with the enable flag, so
                // the gratuity values from createDefaultCompany do not carry over.
                company.setGratuityEnable(false);
                company.setGratuityPercentage1(0);
                company.setGratuityPercentage2(0);
                company.setGratuityPercentage3(0);
                settings.putBoolean("prefBarTab", false);
                settings.putBoolean("prefDelivery", false);
                settings.putBoolean("prefCourse", false);
                settings.putBoolean("prefHold", false);
                break;
            case "CH":
                company.setTax1Name("TVA");
                company.setTax2Name("TVA");
                company.setTax1(7.7);
                company.setTax2(2.5);
                company.setIncludeServiceFeeDineIn(false);
                company.setServiceFeeIdDineIn(0);
                break;
            case "HK":
            case "TW":
                company.setGratuityEnable(false);
                company.setGratuityPercentage1(0);
                company.setGratuityPercentage2(0);
                company.setGratuityPercentage3(0);
                // Unlike "US" and "CH", which clear the dine-in service fee, these regions turn it
                // on with fee id 1.
                company.setIncludeServiceFeeDineIn(true);
                company.setServiceFeeIdDineIn(1);
                settings.putBoolean("prefBarTab", false);
                settings.putBoolean("prefCourse", false);
                settings.putBoolean("prefHold", false);
                break;
        }
        company.toString();
    }

    /**
     * Produces one RolePermission for each pair of role and function. Roles form the outer loop
     * and function ids the inner loop, so five role types and n resource ids give 5·n rows. The
     * sequence is the function's index in the resource array and repeats for each role. Each role
     * table lists rows of {functionId, flags…} whose flags are cleared from a full mask.
     */
    private static List<RolePermission> buildRolePermissions(Context context, Integer[][] role1,
            Integer[][] role2, Integer[][] role3) {
        List<RolePermission> list = new ArrayList<>();
        Resources res = context.getResources();
        int[] majorFunctionValues = res.getIntArray(PrinterArrayRes.roleFunctionIds);
        List<UserType> roles = createUserTypes(context);
        for (UserType type : roles) {
            for (int i = 0; i < majorFunctionValues.length; i++) {
                // Every pair starts from the full mask. A role id that matches no case below, such
                // as id 0 from createUserTypes, keeps all flags for every function.
                int permission = FunctionDetailFactory.MAX_FLAG_MASK;
                int functionId = majorFunctionValues[i];
                Integer[][] current = null;
                switch (type.getId()) {
                    case 1:
                        current = role1;
                        break;
                    case 2:
                        current = role2;
                        break;
                    case 3:
                        current = role3;
                        break;
                    case 4:
                        // this role only keeps value 4 of function 1006
                        permission = functionId == 1006 ? 4 : 0;
                        break;
                }

                if (current != null) {
                    // Every row whose first value matches the function is applied, not just the
                    // first. In the supervisor table, function 1019 has two rows: the first clears
                    // 1|2|4|8|16|32|64|128|256 and the second clears 1024. The result is
                    // MAX_FLAG_MASK with all ten of those bits off. Repeated identical rows just
                    // clear the same bits again.
                    for (Integer[] functions : current) {
                        if (functions[0] == functionId) {
                            for (int j = 1; j < functions.length; j++) {
                                // A 0 flag zeroes the permission and leaves the rest of that row.
                                // A later row for the same function can only clear bits from 0, so
                                // the result stays 0.
                                if (functions[j] == 0) {
                                    permission = 0;
                                    break;
                                }

                                // Only bits present in the flag are removed. With {1014, 1, 2, 4},
                                // the result is MAX_FLAG_MASK & ~7.
                                permission &= ~functions[j];
                            }
                        }
                    }
                }

                RolePermission rolePermission = new RolePermission();
                rolePermission.setRole(type.getId());
                rolePermission.setFunctionId(functionId);
                rolePermission.setFunctionValue(permission);
                rolePermission.setSequence(i);
                list.add(rolePermission);
            }
        }
        return list;
    }

    /**
     * Builds a filled-in order that is not saved anywhere. Its text comes from resources and its
     * figures are fixed and add up to each other.
     */
    public static Order createSampleOrder(Context context) {
        Resources res = context.getResources();
        Order o = new Order();
        o.setId(1L);
        o.setWaiterName(res.getString(ResourceIds.titleWaiterDefault));
        o.setInvoiceNum("A-00001");
        o.setOrderNum("001");
        o.setTableId(1L);
        o.setOrderType(0);
        o.setTableName(res.getString(ResourceIds.tableGroup1Name1));
        // The order figures are consistent. Items give 1×50 + 2×38 + 1×0 = 126, which matches the
        // subtotal. Then 126 − 10 discount + 10 service + 7 tax = 133, which matches the amount
        // and the tax total.
        o.setAmount(133.0);
        o.setPersonNum(2);
        // The order's own times come from the clock, while the item times below are fixed strings.
        o.setOrderTime(TimeUtils.getCurrentDateTime());
        o.setEndTime(TimeUtils.getCurrentDateTime());
        o.setSubTotal(126.00);
        o.setDiscountAmt(10.0);
        o.setDiscountReason(res.getString(ResourceIds.sampleDiscount));
        o.setTax1Amt(7.0);
        o.setTax1TotalAmt(133.0);
        o.setTax1Name(context.getString(ResourceIds.includeTax));
        o.setTaxStatus(1);
        o.setServiceAmt(10.0);
        o.setKitchenBarcode("6934168921");
        o.setServiceFeeName(res.getString(ResourceIds.customName_3));

        List<OrderItem> orderItems = new ArrayList<>();

        OrderItem item = new OrderItem();
        item.setCategoryName(res.getString(ResourceIds.menuCategoryName1));
        item.setItemName(res.getString(ResourceIds.sampleItemName));
        item.setKitchenItemName(res.getString(ResourceIds.sampleItemKitchenName));
        item.setItemId(1L);
        item.setQty(1.0);
        item.setPrice(50.00);
        item.setSequence(0);
        item.setOrderTime("2013-09-11 09:01");
        item.setEndTime("2013-09-11 10:01");
        item.setKitchenBarcode("6934168921");
        item.setPrintSeparate("21:0");
        orderItems.add(item);

        // The item is already in the list, but the list holds a reference to it, so these later
        // setters still show up on the stored item.
        item.setCourseId(0);
        item.setCourseName(item.getCategoryName());
        item.setRemark(res.getString(ResourceIds.sampleOrderRemark));

        OrderItem item2 = new OrderItem();
        item2.setCategoryName(res.getString(ResourceIds.menuCategoryName1));
        item2.setItemName(res.getString(ResourceIds.sampleItem2Name));
        item2.setKitchenItemName(res.getString(ResourceIds.sampleItem2KitchenName));
        item2.setItemId(2L);
        item2.setQty(2.0);
        item2.setPrice(38.00);
        item2.setSequence(0);
        item2.setCourseId(0);
        // The course name is read from the first item. All three items use the same category
        // resource, so the value is the same as this item's own category name.
        item2.setCourseName(item.getCategoryName());
        item2.setOrderTime("2013-09-11 09:02");
        item2.setEndTime("2013-09-11 10:02");
        item2.setKitchenBarcode("6934168921");
        item2.setPrintSeparate("21:0");
        orderItems.add(item2);

        OrderItem item3 = new OrderItem();
        item3.setCategoryName(res.getString(ResourceIds.menuCategoryName1));
        item3.setItemName(res.getString(ResourceIds.sampleItem3Name));
        item3.setKitchenItemName(res.getString(ResourceIds.sampleItem3KitchenName));
        item3.setItemId(2L);
        item3.setQty(1.0);
        // An item priced at zero; it is what the displayItemZeroPrice flag in the display maps
        // acts on.
        item3.setPrice(0.00);
        item3.setSequence(0);
        item3.setCourseId(0);
        item3.setCourseName(item.getCategoryName());
        item3.setOrderTime("2013-09-11 09:02");
        item3.setEndTime("2013-09-11 10:02");
        item3.setKitchenBarcode("6934168921");
        item3.setPrintSeparate("21:0");
        orderItems.add(item3);

        o.setOrderItems(orderItems);

        OrderPayment samplePayment = new OrderPayment();
        samplePayment.setAmount(133.0);
        samplePayment.setPaidAmt(200.0);
        // The change equals the paid amount minus the order amount: 200 − 133 = 67.
        samplePayment.setChangeAmt(67.0);
        samplePayment.setCashierName(context.getString(ResourceIds.titleManagerDefault));
        samplePayment.setPaymentMethodName(context.getString(ResourceIds.payCashDefault));

        List<OrderPayment> payments = new ArrayList<>();
        payments.add(samplePayment);
        o.setOrderPayments(payments);

        Customer customer = new Customer();
        customer.setAddress1(res.getString(ResourceIds.customerAddress1));
        customer.setAddress2(res.getString(ResourceIds.customerAddress2));
        customer.setName(res.getString(ResourceIds.customerName1));
        customer.setTel("12345678");
        o.setCustomer(customer);
        // The customer name is copied onto the order as well as kept inside the attached Customer,
        // so both places hold the same value.
        o.setCustomerName(customer.getName());
        return o;
    }

    /**
     * Builds a company that is open all day, with two decimal places, gratuity choices of 10, 15
     * and 20 percent, and a tax rate of 10 under the include-tax label. The tax enable flag is not
     * set here; applyCountryDefaults sets it when the locale's rate is nonzero.
     */
    public static Company createDefaultCompany(Context context) {
        Company c = new Company();
        Resources res = context.getResources();
        c.setId(1);
        c.setName(res.getString(ResourceIds.menuName));
        c.setAddress1("");
        c.setAddress2("");
        c.setEmail("");
        c.setTel("");
        c.setTimeIn("00:00");
        c.setTimeOut("23:59");
        c.setTax1(10);
        c.setTax1Name(res.getString(ResourceIds.includeTax));
        c.setTax2Name("");
        c.setTax3Name("");
        c.setDecimalPlace(2);
        c.setGratuityEnable(true);
        c.setGratuityPercentage1(10);
        c.setGratuityPercentage2(15);
        c.setGratuityPercentage3(20);
        return c;
    }

    /**
     * Each resource entry is split on commas into a name, a boolean and a number, which are parsed
     * through ValueParser. For example, "A,true,5" gives the fields "A", "true" and "5". An entry
     * with fewer than three fields throws ArrayIndexOutOfBoundsException. Any fields after the
     * third are ignored. An empty resource array gives an empty list.
     */
    public static List<Discount> createDiscounts(Context context) {
        List<Discount> data = new ArrayList<>();
        Resources res = context.getResources();
        String[] rateArray = res.getStringArray(PrinterArrayRes.defaultDiscounts);
        for (String aRateArray : rateArray) {

            String[] type = aRateArray.split(",");
            Discount d = new Discount(
                    type[0],
                    ValueParser.parseBoolean(type[1]),
                    ValueParser.parseDouble(type[2]));
            data.add(d);
        }
        return data;
    }

    /**
     * Starts from the all-false map and sets true only for order number, staff name, order time,
     * kitchen amount and print separate. displayOrderPrice is not rewritten here, so it keeps
     * false from the hidden map.
     */
    public static Map<String, Boolean> createDefaultDisplayOptions() {
        Map<String, Boolean> settings = createHiddenDisplayOptions();
        settings.put("displayCustomer", false);
        settings.put("displayTableName", false);
        settings.put("displayGuestNumber", false);
        settings.put("displayInvoiceNumber", false);
        settings.put("displayOrderNumber", true);
        settings.put("displayStaffName", true);
        settings.put("displayOrderTime", true);
        settings.put("displayTaxNumber", false);
        settings.put("displayBarcode", false);
        settings.put("displayTipGuide", false);
        settings.put("displayItemZeroPrice", false);
        settings.put("displaySequenceOrder", false);
        settings.put("displayQtyBeforeItem", false);
        settings.put("displayCustomerName", false);
        settings.put("displayCustomerDetail", false);
        settings.put("displayKitchenAmount", true);
        settings.put("displayPrintSeparate", true);
        settings.put("displayBothName", false);
        settings.put("displayCategoryName", false);
        settings.put("displaySinglePrice", false);
        settings.put("displayItemQty", false);
        settings.put("displayTotalQty", false);
        return settings;
    }

    /**
     * Has the full set of 23 flag keys, all false. The public builders copy from this map so any
     * key they leave out still ends up present and false.
     */
    private static Map<String, Boolean> createHiddenDisplayOptions() {
        Map<String, Boolean> displayOptions = new HashMap<>();
        displayOptions.put("displayCustomer", false);
        displayOptions.put("displayTableName", false);
        displayOptions.put("displayGuestNumber", false);
        displayOptions.put("displayInvoiceNumber", false);
        displayOptions.put("displayOrderNumber", false);
        displayOptions.put("displayStaffName", false);
        displayOptions.put("displayOrderTime", false);
        displayOptions.put("displayTaxNumber", false);
        displayOptions.put("displayBarcode", false);
        displayOptions.put("displayTipGuide", false);
        displayOptions.put("displayOrderPrice", false);
        displayOptions.put("displayItemZeroPrice", false);
        displayOptions.put("displaySequenceOrder", false);
        displayOptions.put("displayQtyBeforeItem", false);
        displayOptions.put("displayCustomerName", false);
        displayOptions.put("displayCustomerDetail", false);
        displayOptions.put("displayKitchenAmount", false);
        displayOptions.put("displayPrintSeparate", false);
        displayOptions.put("displayBothName", false);
        displayOptions.put("displayCategoryName", false);
        displayOptions.put("displaySinglePrice", false);
        displayOptions.put("displayItemQty", false);
        displayOptions.put("displayTotalQty", false);
        return displayOptions;
    }

    /**
     * Builds a printer setting for the given device type. The type picks the default name, and the
     * types checked below change the font, paper size, margins and an extra type code. Any other
     * type keeps no printer name but gets all the shared defaults.
     */
    public static POSPrinterSetting createPrinterSetting(Context context, int deviceType) {
        PreferenceStore settings = new SettingsStore(context);
        POSPrinterSetting printer = new POSPrinterSetting();
        printer.setHeader(context.getString(ResourceIds.defaultReceiptHeader));
        printer.setPrintType(deviceType);
        printer.setFooter(context.getString(ResourceIds.defaultReceiptFooter));
        if (printer.getPrintType() == 1) {
            printer.setPrinterName(context.getString(ResourceIds.printerUSB));
            // Only type 1 turns the drawer off; the other types leave the drawer flag as the
            // setting's constructor left it.
            printer.setEnableDrawer(false);
        } else if (printer.getPrintType() == 7) {
            printer.setPrinterName(context.getString(ResourceIds.printerBluetoothCOM));
        } else if (printer.getPrintType() == 8) {
            // Type 8 is the only type whose header is replaced, using the same resource string as
            // its printer name.
            printer.setHeader(context.getString(ResourceIds.printReceiptCustomer));
            printer.setPrinterName(
                    context.getString(ResourceIds.printReceiptCustomer));
        } else if (printer.getPrintType() == 3) {
            printer.setPrinterName(context.getString(ResourceIds.printerLPT1));
        } else if (printer.getPrintType() == 2) {
            printer.setPrinterName(context.getString(ResourceIds.printerWifiIP));
        }  else if (printer.getPrintType() == 9) {
            printer.setPrinterName(context.getString(ResourceIds.labelDefaultName));
        }
        // The port and the four command strings are the same for every device type.
        printer.setPort(9100);
        printer.setCommInitial("1b,40");
        printer.setCommCut("1d,56,00");
        printer.setCommDrawer("1b,70,00,19,fa");
        printer.setCommBeep("1b,42,05,05");

        // This font size is final for every type except 9. The type-9 block below overwrites it
        // with 38.
        if (printer.getPrintType() == 2) {
            printer.setFontSize(25);
        } else {
            printer.setFontSize(23);
        }
        printer.setConnType(0);
        printer.setPrintNum(1);
        printer.setMarginTop(4);
        printer.setMarginBottom(10);
        printer.setMarginLeft(2);
        printer.setMarginRight(2);
        // This block must stay after the shared font and margin setters, or those setters would
        // overwrite the label values. For type 9 the result is 280×30 paper, font 38 and margins
        // 2/2/80/2. Every other type gets paper width 48 with the shared margins.
        if (printer.getPrintType() == 9) {
            // Label printer defaults
            printer.setPaperWidth(280);
            printer.setPaperHeight(30);
            printer.setFontSize(38);
            printer.setMarginTop(2);
            printer.setMarginBottom(2);
            printer.setMarginLeft(80);
            printer.setMarginRight(2);
        } else {
            printer.setPaperWidth(48);
        }
        if (printer.getPrintType() == 9) {
            printer.setPrinterType(30);
        } else {
            printer.setPrinterType(31);
        }
        printer.setIp("");
        printer.setModel("");
        // The saved language id becomes a string through concatenation with an empty string.
        printer.setLang(settings.getSavedLanguageId() + "");
        // Every new printer, whatever its type, starts with the kitchen display map rather than
        // the receipt or bill map.
        Map<String, Boolean> kitchenSettings = createKitchenDisplayOptions();
        IdNameFormatter.savePrinterSettings(kitchenSettings, printer);
        return printer;
    }

    /**
     * Builds its own map with the same 23 keys and all-false values as the hidden map. Each call
     * returns a new HashMap that the caller can change.
     */
    public static Map<String, Boolean> createMinimalDisplayOptions() {
        Map<String, Boolean> settings = new HashMap<>();
        settings.put("displayCustomer", false);
        settings.put("displayTableName", false);
        settings.put("displayGuestNumber", false);
        settings.put("displayInvoiceNumber", false);
        settings.put("displayOrderNumber", false);
        settings.put("displayStaffName", false);
        settings.put("displayOrderTime", false);
        settings.put("displayTaxNumber", false);
        settings.put("displayBarcode", false);
        settings.put("displayTipGuide", false);
        settings.put("displayItemZeroPrice", false);
        settings.put("displaySequenceOrder", false);
        settings.put("displayOrderPrice", false);
        settings.put("displayQtyBeforeItem", false);
        settings.put("displayCustomerName", false);
        settings.put("displayCustomerDetail", false);
        settings.put("displayKitchenAmount", false);
        settings.put("displayPrintSeparate", false);
        settings.put("displayBothName", false);
        settings.put("displayCategoryName", false);
        settings.put("displaySinglePrice", false);
        settings.put("displayItemQty", false);
        settings.put("displayTotalQty", false);
        return settings;
    }

    /**
     * Starts from the all-false map and turns on table name, guest number, order number, staff
     * name, order time and category name. Order price stays false from the hidden map.
     */
    public static Map<String, Boolean> createReceiptDisplayOptions() {
        Map<String, Boolean> settings = createHiddenDisplayOptions();
        settings.put("displayCustomer", false);
        settings.put("displayTableName", true);
        settings.put("displayGuestNumber", true);
        settings.put("displayInvoiceNumber", false);
        settings.put("displayOrderNumber", true);
        settings.put("displayStaffName", true);
        settings.put("displayOrderTime", true);
        settings.put("displayTaxNumber", false);
        settings.put("displayBarcode", false);
        settings.put("displayTipGuide", false);
        settings.put("displayItemZeroPrice", false);
        settings.put("displaySequenceOrder", false);
        settings.put("displayQtyBeforeItem", false);
        settings.put("displayCustomerName", false);
        settings.put("displayCustomerDetail", false);
        settings.put("displayKitchenAmount", false);
        settings.put("displayPrintSeparate", false);
        settings.put("displayBothName", false);
        settings.put("displayCategoryName", true);
        settings.put("displaySinglePrice", false);
        settings.put("displayItemQty", false);
        settings.put("displayTotalQty", false);
        return settings;
    }

    /**
     * Shows the invoice number and hides the order number, which is the reverse of the receipt
     * map. It is the only map here besides the kitchen one that shows order prices and zero-price
     * items.
     */
    public static Map<String, Boolean> createBillDisplayOptions() {
        Map<String, Boolean> settings = createHiddenDisplayOptions();
        settings.put("displayCustomer", false);
        settings.put("displayTableName", true);
        settings.put("displayGuestNumber", true);
        settings.put("displayInvoiceNumber", true);
        settings.put("displayOrderNumber", false);
        settings.put("displayStaffName", true);
        settings.put("displayOrderTime", true);
        settings.put("displayTaxNumber", false);
        settings.put("displayBarcode", false);
        settings.put("displayTipGuide", false);
        settings.put("displayOrderPrice", true);
        settings.put("displayItemZeroPrice", true);
        settings.put("displaySequenceOrder", false);
        settings.put("displayQtyBeforeItem", false);
        settings.put("displayCustomerName", false);
        settings.put("displayCustomerDetail", false);
        settings.put("displayKitchenAmount", false);
        settings.put("displayPrintSeparate", false);
        settings.put("displayBothName", false);
        settings.put("displayCategoryName", false);
        settings.put("displaySinglePrice", false);
        settings.put("displayItemQty", false);
        settings.put("displayTotalQty", false);
        return settings;
    }

    /**
     * Adds displayKitchenNote, a key the hidden map does not have, so this map holds 24 keys
     * against the others' 23. Most header fields are on, as are the total quantity and zero-price
     * items.
     */
    public static Map<String, Boolean> createKitchenDisplayOptions() {
        Map<String, Boolean> settings = createHiddenDisplayOptions();
        settings.put("displayCustomer", true);
        settings.put("displayTableName", true);
        settings.put("displayGuestNumber", true);
        settings.put("displayInvoiceNumber", true);
        settings.put("displayOrderNumber", true);
        settings.put("displayStaffName", true);
        settings.put("displayOrderTime", true);
        settings.put("displayTaxNumber", true);
        settings.put("displayBarcode", true);
        settings.put("displayOrderPrice", true);
        settings.put("displayTipGuide", false);
        settings.put("displayItemZeroPrice", true);
        settings.put("displayKitchenNote", false);
        settings.put("displaySequenceOrder", false);
        settings.put("displayQtyBeforeItem", false);
        settings.put("displayCustomerName", false);
        settings.put("displayCustomerDetail", false);
        settings.put("displayKitchenAmount", false);
        settings.put("displayPrintSeparate", false);
        settings.put("displayBothName", false);
        settings.put("displayCategoryName", false);
        settings.put("displaySinglePrice", false);
        settings.put("displayItemQty", false);
        settings.put("displayTotalQty", true);
        return settings;
    }

    /**
     * Maps the three tables to role ids 1, 2 and 3 in buildRolePermissions. Role 0 keeps every
     * flag, and role 4 is handled inside buildRolePermissions.
     */
    public static List<RolePermission> createDefaultRolePermissions(Context context) {
        // Each row: a function id, then the flags taken away from the role; a 0 takes away all of them.
        Integer[][] manager = new Integer[][]{{1006, 4}, {1016, 0}, {1031, 0}, {1019, 1024}, {1015, 1}};
        Integer[][] supervisor = new Integer[][]{{1001, 0}, {1002, 0}, {1003, 0}, {1006, 0}, {1004, 0},
                {1007, 0}, {1014, 1, 2, 4}, {1013, 0}, {1016, 0}, {1018, 0}, {1018, 0}, {1028, 2},
                {1019, 1, 2, 256, 4, 8, 128, 16, 32, 64}, {1022, 0}, {1023, 0}, {1031, 0}, {1011, 0},
                {1017, 0}, {1017, 0}, {1019, 1024}, {1015, 0}};
        Integer[][] waiter = new Integer[][]{{1006, 0}, {1008, 0}, {1009, 0}, {1010, 0}, {1016, 0},
                {1013, 0}, {1014, 1, 2, 4}, {1018, 0}, {1022, 0}, {1023, 0}, {1028, 1, 2, 8},
                {1012, 4, 2, 64, 8, 128}, {1020, 0}, {1011, 0}, {1019, 1, 2, 256, 4, 8, 128, 16},
                {1005, 1}, {1031, 0}, {1017, 0}, {1017, 0}, {1019, 1024}, {1015, 0}};
        // The supervisor table gets an extra {1012, 0} row here, so role 2 also loses every flag
        // of function 1012. In manager terms, {1019, 1024} clears only bit 1024 of function 1019.
        List<RolePermission> permissions = buildRolePermissions(context, manager,
                addElement(new Integer[]{1012, 0}, supervisor), waiter);
        return permissions;
    }

    /**
     * Builds five enabled users with ids 1 to 5 and roles 0 to 4. Each role value matches a
     * UserType id from createUserTypes, so each user lines up with one set of permission rows.
     */
    public static List<User> createSampleUsers(Context context) {
        List<User> users = new ArrayList<>();

        User user1 = new User();
        user1.setId(1);
        user1.setAccount(context.getString(ResourceIds.titleAdminDefault));
        user1.setPassword("000000");
        user1.setRole(0);
        user1.setEnable(true);
        users.add(user1);

        User user2 = new User();
        user2.setId(2);
        user2.setAccount(context.getString(ResourceIds.titleManagerDefault));
        user2.setPassword("111111");
        user2.setRole(1);
        user2.setEnable(true);
        users.add(user2);

        User user3 = new User();
        user3.setId(3);
        user3.setAccount(context.getString(ResourceIds.titleSupervisorDefault));
        user3.setPassword("222222");
        user3.setRole(2);
        user3.setEnable(true);
        users.add(user3);

        User user4 = new User();
        user4.setId(4);
        user4.setAccount(context.getString(ResourceIds.titleWaiterDefault));
        user4.setPassword("333333");
        user4.setRole(3);
        user4.setEnable(true);
        users.add(user4);

        User user5 = new User();
        user5.setId(5);
        user5.setAccount(context.getString(ResourceIds.titleCashierDefault));
        user5.setRole(4);
        user5.setEnable(true);
        user5.setPassword("444444");
        users.add(user5);
        return users;
    }

    /**
     * Ids 0 to 4 here drive the outer loop of buildRolePermissions. A new id added here gets the
     * full mask for every function unless buildRolePermissions gets a case for it.
     */
    public static List<UserType> createUserTypes(Context context) {
        List<UserType> userType = new ArrayList<>();

        UserType type1 = new UserType();
        type1.setId(0);
        type1.setName(context.getString(ResourceIds.roleAdminDefault));
        type1.setFirstPage(1);
        userType.add(type1);

        UserType type2 = new UserType();
        type2.setId(1);
        type2.setName(context.getString(ResourceIds.titleManagerDefault));
        type2.setFirstPage(1);
        userType.add(type2);

        UserType type3 = new UserType();
        type3.setId(2);
        type3.setName(context.getString(ResourceIds.titleSupervisorDefault));
        type3.setFirstPage(1);
        userType.add(type3);

        UserType type4 = new UserType();
        type4.setId(3);
        type4.setName(context.getString(ResourceIds.titleWaiterDefault));
        type4.setFirstPage(1);
        userType.add(type4);

        UserType type5 = new UserType();
        type5.setId(4);
        type5.setName(context.getString(ResourceIds.titleCashierDefault));
        type5.setFirstPage(1);
        userType.add(type5);
        return userType;
    }

    /**
     * The country comes from the device's default Locale, not from the FinanceLocale used by
     * applyCountryDefaults, so the two can disagree. Cash is always first. "CN" adds WeChat and
     * other. Every other code, including "US", "DE" and an empty country, adds credit card, debit
     * card and other in that order.
     */
    public static List<PaymentMethod> createPaymentMethods(Context context) {
        String countryCode = Locale.getDefault().getCountry();
        List<PaymentMethod> pms = new ArrayList<>();
        PaymentMethod cash = new PaymentMethod(1, context.getString(ResourceIds.payCashDefault), 0,
                true, true, true);
        PaymentMethod creditCard = new PaymentMethod(2, context.getString(ResourceIds.payCreditCardDefault), 1,
                false, true, false);
        PaymentMethod debit = new PaymentMethod(3,context.getString(ResourceIds.payDebitCardName), 1,
                false, true, false);
        new PaymentMethod(4, context.getString(ResourceIds.payCheckDefault), 2,
                false, true, false);
        new PaymentMethod(5, context.getString(ResourceIds.payGiftCertificateDefault),3,
                true, true, false);
        PaymentMethod weChat = new PaymentMethod(6, context.getString(ResourceIds.payWeChatDefault),2,
                false, true, false);
        PaymentMethod other = new PaymentMethod(7, context.getString(ResourceIds.payOther),6,
                false, true, false);

        pms.add(cash);
        switch (countryCode) {
            case "CN":
                pms.add(weChat);
                pms.add(other);
                break;
            case "US":
            case "DE":
                pms.add(creditCard);
                pms.add(debit);
                pms.add(other);
                break;
            default:
                pms.add(creditCard);
                pms.add(debit);
                pms.add(other);
        }

        return pms;
    }

    /**
     * Only constructs a SettingsStore and keeps nothing from it, so any effect comes from that
     * constructor.
     */
    public static void initPrinterHelper(Context context) {
        new SettingsStore(context);
    }
}
