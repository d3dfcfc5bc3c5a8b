/*
 * Checked exception for print job failures that can also carry the printer setting involved.
 */
package com.dormevo.printer;

import com.dormevo.pos.bean.PrinterSetting;

/**
 * Exception raised when an error occurs during a print job.
 */
public class PrinterException extends Exception {
    /**
     * No constructor sets this, so it stays null until setPrinterSetting is called.
     */
    private PrinterSetting printerSetting;


    public PrinterException(String detailMessage) {
        super(detailMessage);
    }

    public PrinterException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public PrinterException(Throwable throwable) {
        super(throwable);
    }

    public PrinterSetting getPrinterSetting() {
        return printerSetting;
    }

    public void setPrinterSetting(PrinterSetting printerSetting) {
        this.printerSetting = printerSetting;
    }

}
