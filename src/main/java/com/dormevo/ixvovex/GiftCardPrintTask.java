/*
 * Prints a gift card receipt as a background task. doInBackground prints through ReceiptPrinter
 * and stores the result as a message id, and onPostExecute shows that id in a long toast when it
 * is not zero. Before printing, the cash drawer flag is switched off on a clone of the configured
 * printer setting.
 */
package com.dormevo.ixvovex;

import android.content.Context;
import android.widget.Toast;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.POSPrinterSetting;

import app.util2.CrashReporter;

import task.TaskCallback;

import app.print.ReceiptPrinter;
import print.ErrorCodes;

public class GiftCardPrintTask  implements TaskCallback {


    /**
     * 0 means success. Any other value is a string resource id from ErrorCodes, which
     * Toast.makeText accepts directly.
     */
    private int errorCode;

    private final Context context;
    private final POSPrinterSetting printerSetting;
    private final GiftCard giftCard;
    private final GiftCardLog giftCardLog;
    private final String password;
    private final ReceiptPrinter cardPrinter;

    public GiftCardPrintTask(Context context, POSPrinterSetting printerSetting, GiftCard giftCard, GiftCardLog giftCardLog, String password) {
        this.giftCardLog = giftCardLog;
        this.giftCard = giftCard;
        this.context = context;
        this.password = password;
        this.printerSetting = printerSetting;

        cardPrinter = new ReceiptPrinter(context);

    }

    @Override
    public void onPostExecute() {
        if (errorCode != 0) {
            Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void doInBackground() {

        try {
            POSPrinterSetting sitePrinter = printerSetting.clone();
            sitePrinter.setEnableDrawer(false);
            cardPrinter.printGiftCard(sitePrinter, giftCard, giftCardLog, password);

            errorCode = 0;
        } catch (Exception e) {
            errorCode = ErrorCodes.getErrorMessageId(e);
            CrashReporter.recordError(e);
        }
    }
}
