package com.sunmi.peripheral.printer;

import android.graphics.Bitmap;
import android.os.RemoteException;

/**
 * Stand-in for the built-in printer service interface of the Sunmi printer library, which no public
 * repository serves. Only a Sunmi device provides an implementation; see InnerPrinterManager.
 */
public interface SunmiPrinterService {

    void printerInit(InnerResultCallback callback) throws RemoteException;

    void lineWrap(int lines, InnerResultCallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, InnerResultCallback callback) throws RemoteException;

    void cutPaper(InnerResultCallback callback) throws RemoteException;

    void openDrawer(InnerResultCallback callback) throws RemoteException;

    void commitPrinterBufferWithCallback(InnerResultCallback callback) throws RemoteException;
}
