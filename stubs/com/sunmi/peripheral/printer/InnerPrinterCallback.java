package com.sunmi.peripheral.printer;

/**
 * Stand-in for the connection callback of the Sunmi printer library, which no public repository
 * serves.
 */
public abstract class InnerPrinterCallback {

    protected abstract void onConnected(SunmiPrinterService service);

    protected abstract void onDisconnected();
}
