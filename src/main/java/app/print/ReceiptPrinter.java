/*
 * Front door for printing: each print method turns a domain record into a Bitmap through its own
 * renderer and hands the result to printBitmap, which forwards it to PrinterDispatch.printImage.
 * Most methods return without rendering when the POSPrinterSetting is null, and a PrinterException
 * from the dispatcher propagates to the caller. Kitchen routing groups order items by the printer
 * ids stored on each item, then prints for each printer a combined receipt, one receipt per item,
 * or one label per unit. The share methods render the same way but save a PNG in the cache
 * directory and pass it to an email share instead of printing.
 */
package app.print;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.printer.PrinterException;
import com.dormevo.ixvovex.ResIdsSetL;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.PosUtils;
import app.order.util.OrderItemUtils;
import app.printer.driver.PrinterDispatch;
import app.printer.driver.SunmiPrinterManager;
import resources.ResourceIds;
import app.util.BitmapUtils;
import app.util.TimeUtils;
import app.util2.FileNameUtil;
import app.util2.CrashReporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * To handle all printing to Printer.
 */
public class ReceiptPrinter {

    /**
     * Used for rendering, resources, file paths and dispatch; the share methods cast it to
     * Activity, so sharing needs an Activity context.
     */
    private final Context context;

    public ReceiptPrinter(Context context) {
        this.context = context;
        // Binds the printer-manager singleton's service with this context each time a
        // ReceiptPrinter is constructed.
        SunmiPrinterManager.getInstance().bindService(context);
    }

    public void printCashCloseOut(POSPrinterSetting posPrinter,
                                  CashCloseOut cashCloseOut, String shopName) throws PrinterException {
        // A null setting means no printer is configured; the method returns without rendering or
        // throwing.
        if (posPrinter == null) return;
        // shopName is passed as the renderer's title argument.
        Bitmap bitmap = CashCloseOutReceipt.createBitmap(context, posPrinter, cashCloseOut, shopName);
        printBitmap(posPrinter, bitmap);
    }

    public void printCashInOut(POSPrinterSetting posPrinter,
                               CashInOut cashInOut, String shopName) throws PrinterException {
        if (posPrinter == null) return;
        Bitmap bitmap = CashInOutReceipt.createBitmap(context, posPrinter, cashInOut, shopName);
        printBitmap(posPrinter, bitmap);
    }

    public void printWorkTime(POSPrinterSetting posPrinter, WorkTime workTime) throws PrinterException {
        if (posPrinter == null) return;
        Bitmap bitmap = WorkTimeReceipt.createBitmap(context, posPrinter, workTime);
        printBitmap(posPrinter, bitmap);
    }

    public void printReport(POSPrinterSetting posPrinter, String title, List<Order> orders,
                            String posTill, String fromDate, String endDate, String fromTime,
                            String endTime)
            throws PrinterException {
        if (posPrinter == null) return;
        // The till and the date and time bounds are handed to the renderer as given; nothing here
        // parses or checks them.
        Bitmap bitmap = OrderReceipt.render(context, posPrinter, title, orders,
                posTill, fromDate, endDate, fromTime, endTime);
        printBitmap(posPrinter, bitmap);
    }

    public void printBitmap(POSPrinterSetting posPrinter, Bitmap bitmap) throws PrinterException {
        // Every print path ends here; a null setting is a silent no-op at this point too.
        if (posPrinter != null) {
            PrinterDispatch.printImage(context, posPrinter, bitmap);
        }
    }

    public void printExpense(POSPrinterSetting posPrinter, Expense expense, String shopName) throws PrinterException {
        if (posPrinter == null) return;
        Bitmap bitmap = ExpenseReceipt.render(context, posPrinter, expense, shopName);
        printBitmap(posPrinter, bitmap);
    }

    public void printGiftCard(POSPrinterSetting posPrinter,
                              GiftCard giftCard, GiftCardLog giftCardLog, String shopName)
            throws PrinterException {
        if (posPrinter == null) return;
        Bitmap bitmap = GiftCardReceipt.render(context, posPrinter, giftCard, giftCardLog, shopName);
        printBitmap(posPrinter, bitmap);
    }

    public void printInventoryAdjust(POSPrinterSetting posPrinter,
                                     InventoryAdjust inventoryAdjust, List<InventoryOperationItem> inventoryOperationItems)
            throws PrinterException {
        if (posPrinter != null) {
            Bitmap bitmap = InventoryAdjustReceipt.render(context, posPrinter,
                    inventoryAdjust, inventoryOperationItems);
            printBitmap(posPrinter, bitmap);
        }
    }

    public void printInventoryCheck(POSPrinterSetting posPrinter,
                                    InventoryCheck inventoryCheck, List<InventoryOperationItem> inventoryOperationItems)
            throws PrinterException {
        if (posPrinter != null) {
            Bitmap bitmap = InventoryCheckReceipt.render(context, posPrinter,
                    inventoryCheck, inventoryOperationItems);
            printBitmap(posPrinter, bitmap);
        }
    }

    public void printInventoryPurchase(POSPrinterSetting posPrinter,
                                    InventoryPurchase inventoryPurchase, List<InventoryOperationItem> inventoryOperationItems)
            throws PrinterException {
        if (posPrinter != null) {
            Bitmap bitmap = InventoryPurchaseReceipt.render(context, posPrinter,
                    inventoryPurchase, inventoryOperationItems);
            printBitmap(posPrinter, bitmap);
        }
    }

    public void printInventoryReturn(POSPrinterSetting posPrinter,
                                    InventoryReturn inventoryReturn, List<InventoryOperationItem> inventoryOperationItems)
            throws PrinterException {
        if (posPrinter != null) {
            Bitmap bitmap = InventoryReturnReceipt.render(context, posPrinter,
                    inventoryReturn, inventoryOperationItems);
            printBitmap(posPrinter, bitmap);
        }
    }

    /* Kitchen */

    public void printOrderToKitchens(POSPrinterSetting posPrinter,
                                     List<POSPrinterSetting> kitchens, Order order,
                                     List<OrderItem> orderItems, boolean simpleFormat)
            throws PrinterException {
        // Maps printer id to the items routed to that printer; the SparseArray keys are the int
        // ids from getId().
        SparseArray<List<OrderItem>> itemsPerKitchen = new SparseArray<>();
        // Holds the printers in the order their first item arrived. This list, not the map, drives
        // printing, so each printer prints once.
        List<POSPrinterSetting> targets = new ArrayList<>();
        // With no kitchen printers configured nothing prints, not even items flagged for the local
        // printer.
        if (kitchens.isEmpty()) {
            return;
        }
        for (OrderItem item : orderItems) {
            String printerIds = item.getPrinterIds();
            // Local-printer items go to posPrinter; addItemToPrinter ignores it when it is null or
            // disabled.
            if (item.isLocalPrinter()) {
                addItemToPrinter(targets, posPrinter, itemsPerKitchen, item);
            } else if (!TextUtils.isEmpty(printerIds) && !printerIds.equals("0")) {
                for (String id : printerIds.split(",")) {
                    if (!TextUtils.isEmpty(id)) {
                        // Integer.parseInt throws NumberFormatException for a non-numeric or
                        // space-padded id, which ends the whole call; an unknown or disabled id
                        // yields null and is skipped.
                        POSPrinterSetting k = findEnabledSetting(kitchens, Integer.parseInt(id));
                        addItemToPrinter(targets, k, itemsPerKitchen, item);
                    }
                }
            }
        }
        for (POSPrinterSetting k : targets) {
            // Never null here, because a printer enters targets only in the same step that stores
            // its list.
            List<OrderItem> items = itemsPerKitchen.get(k.getId());
            // Separate and label printers print item by item; every other printer gets one
            // combined receipt.
            if (k.isPrintSeparate() || k.isLabelFormat()) {
                List<OrderItem> singleItem = new ArrayList<>();
                int label = 0;
                int copy = 0;
                // Label numbers run across all of this printer's items: if totalQty gives 3 for
                // items with quantities 2 and 1, the tickets print as 1, 2 and 3 of 3.
                int total = OrderItemUtils.totalQty(items);
                for (int j = 0; j < items.size(); j++) {
                    OrderItem item = items.get(j);
                    if (k.isLabelFormat()) {
                        // One ticket per unit of quantity; an item with quantity 0 prints nothing.
                        for (int i = 0; i < item.getQty(); i++) {
                            label++;
                            Bitmap bitmap = ItemTicket.render(context, order, item, k, label, total);
                            printBitmap(k, bitmap);
                        }
                    } else {
                        // One list is reused for every item, cleared and refilled so each receipt
                        // shows exactly one item, while copy counts 1, 2, 3 across this printer's
                        // items.
                        singleItem.clear();
                        singleItem.add(item);
                        copy++;
                        Bitmap bitmap = KitchenReceipt.renderWithIndex(context, order,
                                singleItem, k, simpleFormat, "", copy);
                        printBitmap(k, bitmap);
                    }
                }
            } else {
                // Joins the names of the other target printers for this order and passes them to
                // renderWithNote with this printer's combined item list.
                String otherName = PosUtils.joinOtherPrinterNames(targets, k);
                Bitmap bitmap = KitchenReceipt.renderWithNote(context, order,
                        items, k, simpleFormat, "", otherName);
                printBitmap(k, bitmap);
            }
        }

    }

    public void printOrderReceipt(POSPrinterSetting posPrinter, Order order, List<OrderItem> items) throws PrinterException {
        if (posPrinter == null) return;
        // Prints the given items through the item-list renderer rather than the full order receipt
        // used by printOrderDetail.
        Bitmap bitmap = ItemListReceiptPrinter.renderItems(context, order, items, posPrinter);
        printBitmap(posPrinter, bitmap);
    }

    public void printOrderDetail(POSPrinterSetting posPrinter, Order order, List<OrderItem> items) throws PrinterException {
        if (posPrinter == null) return;
        Bitmap bitmap = OrderReceiptPrinter.renderOrder(context, order, items, posPrinter);
        printBitmap(posPrinter, bitmap);
    }

    /**
     * Adds the item under the printer's id and registers the printer in targets the first time its
     * id appears, so it is listed once; null or disabled printers are ignored.
     */
    private void addItemToPrinter(List<POSPrinterSetting> targets,
                                  POSPrinterSetting srcPrinter, SparseArray<List<OrderItem>> itemsPerKitchen,
                                  OrderItem orderItem) {
        if (srcPrinter != null && srcPrinter.isEnable()) {
            List<OrderItem> items = itemsPerKitchen.get(srcPrinter.getId());
            if (items == null) {
                items = new ArrayList<>();
                itemsPerKitchen.put(srcPrinter.getId(), items);
                targets.add(srcPrinter);
            }
            items.add(orderItem);
        }
    }

    /**
     * Linear search that returns the first setting with the given id that is also enabled, or null
     * when none qualifies.
     */
    private POSPrinterSetting findEnabledSetting(List<POSPrinterSetting> kitchens, int id) {
        for (POSPrinterSetting k : kitchens) {
            if (k.getId() == id && k.isEnable()) {
                return k;
            }
        }
        return null;
    }

    /**
     * Applies the same empty-or-"0" rule as printOrderToKitchens and returns null when the item
     * names no printers, so callers can skip it.
     */
    private String[] splitPrinterIds(OrderItem item) {
        String printerIds = item.getPrinterIds();
        if (TextUtils.isEmpty(printerIds) || printerIds.equals("0")) {
            return null;
        }
        return printerIds.split(",");
    }

    /* Kitchen */

    // Connect and Disconnect for UsbPrinter
    public UsbDevice findUsbPrinter(Context context) {
        // Uses the context argument, not the stored field.
        return PrinterDispatch.findUsbDevice(context);
    }

    public void connectPrinter(POSPrinterSetting posPrinter) throws PrinterException {
        // No null check here; the setting goes straight to the dispatcher.
        PrinterDispatch.connect(context, posPrinter);
    }

    public void disconnectPrinter(POSPrinterSetting posPrinter) throws PrinterException {
        if (posPrinter == null) return;
        PrinterDispatch.print(context, posPrinter);
    }

    public void printOrderImage(POSPrinterSetting posPrinter, Order order,
                                List<OrderItem> orderItems, boolean printOrder)
            throws PrinterException {
        if (posPrinter == null) return;
        Bitmap bitmap = createOrderBitmap(order, orderItems, posPrinter, printOrder);
        printBitmap(posPrinter, bitmap);
    }

    public void printOrderByType(POSPrinterSetting posPrinter, Order order, List<OrderItem> orderItems)
            throws PrinterException {
        if (posPrinter == null) return;
        Bitmap bitmap;
        // printType picks the renderer. Types 1, 3, 8, 7 and 9 have their own branches, and any
        // other value falls through to label or kitchen rendering.
        if(posPrinter.getPrintType() == 1) {
            bitmap = createOrderBitmap(order, orderItems, posPrinter, false);
        } else if (posPrinter.getPrintType() == 3) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled false keeps the resource at its stored pixel size instead of scaling it for
            // screen density.
            options.inScaled = false;
            bitmap = BitmapFactory.decodeResource(context.getResources(), ResIdsSetL.resLg, options);
        } else if (posPrinter.getPrintType() == 8) {
            // Type 8 reads the separate-print flag from app preferences, not from the setting, and
            // renders from order.getOrderItems() instead of the orderItems argument; in separate
            // mode only the first item is printed and it must exist.
            AppPreferences preferences = new AppPreferences(context);
            if (preferences.isTakeOutPrintSeparate()) {
                List<OrderItem> items = new ArrayList<>();
                items.add(order.getOrderItems().get(0));
                bitmap = ItemListReceiptPrinter.renderItems(context, order, items, posPrinter);
            } else {
                bitmap = ItemListReceiptPrinter.renderItems(context, order, order.getOrderItems(), posPrinter);
            }
        } else if(posPrinter.getPrintType() == 7) {
            bitmap = OrderReceiptPrinter.renderOrder(context, order, orderItems, posPrinter);
        }
        else if(posPrinter.getPrintType() == 9) {
            // Type 9, like label format, prints one ticket for the first passed item, numbered 1
            // of 1; an empty list throws IndexOutOfBoundsException.
            bitmap = ItemTicket.render(context, order, orderItems.get(0), posPrinter, 1, 1);
        } else {
            if (posPrinter.isLabelFormat()) {
                bitmap = ItemTicket.render(context, order, orderItems.get(0), posPrinter, 1, 1);
            } else {
                // Separate mode prints only the order's first item here, so one call yields one
                // receipt.
                if (posPrinter.isPrintSeparate()) {
                    List<OrderItem> items = new ArrayList<>();
                    items.add(order.getOrderItems().get(0));
                    bitmap = KitchenReceipt.render(context, order, items, posPrinter);
                } else {
                    bitmap = KitchenReceipt.render(context, order, order.getOrderItems(), posPrinter);
                }
            }
        }
        printBitmap(posPrinter, bitmap);
    }

    public void printPaymentSettlement(POSPrinterSetting posPrinter, PaymentSettlement summary) throws PrinterException {
        if (posPrinter == null) return;
        Bitmap bitmap = SettlementReceiptPrinter.renderSettlement(context, posPrinter, summary);
        printBitmap(posPrinter, bitmap);
    }

    public void printReportSummary(POSPrinterSetting posPrinter, List<Report> reports,
                                   String posTill, String fromDate, String endDate,
                                   String fromTime, String endTime) throws PrinterException {
        if (posPrinter == null) return;

        // The reports and the till and range strings go to the summary renderer unchanged.
        Bitmap bitmap = ReportReceiptRenderer.renderToBitmap(context, posPrinter, reports, posTill, fromDate, endDate, fromTime, endTime);
        printBitmap(posPrinter, bitmap);
    }

    public void printInventorySiItems(POSPrinterSetting posPrinter, List<InventorySIOperationItem> inventorySIOperationItems)
            throws PrinterException {
        if (posPrinter == null) {
            return;
        }
        Bitmap bitmap = StockReceiptRenderer.renderToBitmap(context, posPrinter, inventorySIOperationItems);
        printBitmap(posPrinter, bitmap);
    }

    public void printInventorySiSheet(POSPrinterSetting posPrinter, List<InventorySIOperationItem> inventorySIOperationItems)
            throws PrinterException {
        if (posPrinter == null) {
            return;
        }
        Bitmap bitmap = StockCheckReceiptRenderer.renderToBitmap(context, posPrinter, inventorySIOperationItems);
        printBitmap(posPrinter, bitmap);
    }

    public void printInventorySi(POSPrinterSetting posPrinter, List<InventorySIOperationItem> inventorySIOperationItems)
            throws PrinterException {
        if (posPrinter == null) {
            return;
        }
        Bitmap bitmap = StockTransferReceiptRenderer.renderToBitmap(context, posPrinter, inventorySIOperationItems);
        printBitmap(posPrinter, bitmap);
    }

    public void printInventorySiSummary(POSPrinterSetting posPrinter, List<InventorySIOperationItem> inventorySIOperationItems)
            throws PrinterException {
        if (posPrinter == null) {
            return;
        }
        Bitmap bitmap = StockSummaryReceiptRenderer.renderToBitmap(context, posPrinter, inventorySIOperationItems);
        printBitmap(posPrinter, bitmap);
    }

    public void shareReportImage(String toEmail, POSPrinterSetting posPrinter, List<Report> reports,
                                 String posTill, String fromDate, String endDate,
                                 String fromTime, String endTime) {
        try {
            // Without a printer setting a toast tells the user and nothing is shared, since the
            // renderer takes the setting.
            if (posPrinter == null) {
                Toast.makeText(context, ResourceIds.msgNoPrinter, Toast.LENGTH_LONG).show();
                return;
            }
            Bitmap bitmap = ReportReceiptRenderer.renderToBitmap(context, posPrinter, reports, posTill, fromDate, endDate, fromTime, endTime);
            // The file is Report_ plus TimeUtils.now() plus .png in the cache directory, and
            // prepareFile runs before the bitmap is saved there.
            String filename = context.getCacheDir().getPath() + "/" + "Report_" + TimeUtils.now() + ".png";
            FileNameUtil.prepareFile(filename);
            // A non-Activity context makes this cast throw ClassCastException, which is not an
            // IOException and so reaches the caller.
            ActivityUtils.shareFileByEmail((Activity) context, BitmapUtils.saveToFile(bitmap, filename).getPath(), new String[]{toEmail}, posTill);
        } catch (IOException e) {
            // IO failures are only recorded, and the user gets no message.
            CrashReporter.recordException2(e);
        }
    }

    public void shareOrderImage(POSPrinterSetting posPrinter, Order order, List<OrderItem> orderItems,
                                String title, boolean printOrder) {
        try {
            if (posPrinter == null) {
                Toast.makeText(context, ResourceIds.msgNoPrinter, Toast.LENGTH_LONG).show();
                return;
            }
            Bitmap bitmap = createOrderBitmap(order, orderItems, posPrinter, printOrder);
            Customer customer = order.getCustomer();
            // Without a customer the recipient array is null; with one it holds that customer's
            // email.
            String[] arrays = (customer != null) ? new String[]{customer.getEmail()} : null;

            // The sanitized resource name plus the invoice number, such as name_1024.png, so
            // sharing the same invoice again writes the same file.
            String filename = context.getCacheDir().getPath() + "/" + FileNameUtil.sanitize(context.getString(ResourceIds.orderFileName)) +
                    "_" + order.getInvoiceNum() + ".png";
            FileNameUtil.prepareFile(filename);
            ActivityUtils.shareFileByEmail((Activity) context, BitmapUtils.saveToFile(bitmap, filename).getPath(), arrays, title);
        } catch (Exception e) {
            // Catches every Exception, including a failed Activity cast, and only records it.
            CrashReporter.recordException2(e);
        }
    }

    public void printTestSuccess(POSPrinterSetting posPrinter, List<WorkTime> workTimes) {
        if (posPrinter == null) return;
        System.out.println("********************************");
        System.out.println("**********打印成功************");
        System.out.println("********************************");
    }

    private Bitmap createOrderBitmap(Order order, List<OrderItem> orderItems,
                                     POSPrinterSetting posPrinter, boolean printOrder) {
        return ReceiptBitmap.render(context, order, orderItems, posPrinter, printOrder);
    }

    public void printOrder(POSPrinterSetting posPrinter, Order order, List<OrderItem> orderItems) throws PrinterException {
        if (posPrinter == null) return;
        // Separate mode sends one receipt per item, in list order, through a single list that is
        // cleared and refilled each time.
        if(posPrinter.isPrintSeparate()) {
            List<OrderItem> items = new ArrayList<>();
            for(int i=0; i<orderItems.size(); i++) {
                OrderItem item = orderItems.get(i);
                items.clear();
                items.add(item);
                printBitmap(posPrinter, ItemListReceiptPrinter.renderItems(context, order, items, posPrinter));
            }
        }
        else {
            // Otherwise all passed items go on one receipt.
            printBitmap(posPrinter, ItemListReceiptPrinter.renderItems(context, order, orderItems, posPrinter));
        }
    }

    public void printOrderPayment(POSPrinterSetting posPrinter, Order order,
                                  OrderPayment latestPayment, List<OrderItem> allItems,
                                  boolean printOrder) throws PrinterException {
        if (posPrinter == null) return;
        // The latest payment is passed alongside the order and the full item list.
        Bitmap bitmap = OrderReceiptRenderer.renderToBitmap(
                context, order, latestPayment, allItems, posPrinter, printOrder);
        printBitmap(posPrinter, bitmap);
    }

    public void printOrderItemsByPrinter(List<POSPrinterSetting> printers, Order order,
                                         List<OrderItem> orderItems, boolean printOrder)
            throws PrinterException {
        // Built for every printer in the list, enabled or not; disabled printers are filtered out
        // only at print time.
        Map<POSPrinterSetting, List<OrderItem>> itemsByPrinter = new HashMap<>();
        for (POSPrinterSetting printer : printers) {
            List<OrderItem> items = new ArrayList<>();
            for (OrderItem orderItem : orderItems) {
                // get items that match the printer
                String[] ids = splitPrinterIds(orderItem);
                if (ids == null) {      // item has no printer ids
                    continue;
                }

                for (String id : ids) {
                    // parseInt throws on a non-numeric id, and break stops at the first match, so
                    // an item listing one printer twice is added only once.
                    int printerId = Integer.parseInt(id);
                    if (printerId == printer.getId()) {
                        items.add(orderItem);
                        break;
                    }
                }
            }
            itemsByPrinter.put(printer, items);
        }

        // HashMap iteration order is unspecified, so printers may print in a different order from
        // the list.
        for (POSPrinterSetting printer : itemsByPrinter.keySet()) {
            if (!printer.isEnable()) {
                continue;
            }
            List<OrderItem> items = itemsByPrinter.get(printer);
            for (OrderItem orderItem : items) {
                // One ticket per item regardless of quantity, always numbered 1 of 1.
                Bitmap bitmap = ItemTicket.render(
                        context, order, orderItem, printer, 1, 1);
                printBitmap(printer, bitmap);
            }
        }
    }
}
