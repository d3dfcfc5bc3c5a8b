package com.dormevo.ixvovex.print;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.printer.PrinterException;
import com.dormevo.ixvovex.POSApp;

import app.dao.DatabaseManager;
import app.dao.OrderDao;
import app.dao.OrderItemDao;
import app.print.ReceiptPrinter;

import java.util.List;

/**
 * Prints a queued print job again: its order and the order's lines are read back from the database
 * and sent through ReceiptPrinter to the kitchen printers the lines name, as the kitchen print
 * does; lines for the local printer go to the printer given.
 */
public class PrinterHelper {

    private final ReceiptPrinter printer;

    public PrinterHelper(Context context) {
        this.printer = new ReceiptPrinter(context);
    }

    public void print(POSPrinterSetting posPrinter, long orderId) throws PrinterException {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Order order;
        List<OrderItem> items;
        try {
            order = new OrderDao(db).getOrder(orderId);
            items = new OrderItemDao(db).getOrderItems(orderId);
        } finally {
            DatabaseManager.getInstance().release();
        }
        printer.printOrderToKitchens(posPrinter, POSApp.getInstance().getPrinterSettings(), order, items, false);
    }
}
